// Stand-in for Brigadier: parses a command line against the registered tree, runs the matching
// node's command, and lists completions.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, null, s -> true, null);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public CommandNode<S> getRoot() {
        return root;
    }

    /**
     * Parses nothing and just keeps the input and source; Brigadier's parse walks the tree and
     * builds the context, while here execute does the walk.
     */
    public ParseResults<S> parse(String command, S source) {
        return new ParseResults<>(command, source);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        return execute(parse(input, source));
    }

    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        StringReader reader = new StringReader(parse.input());
        Map<String, Object> arguments = new HashMap<>();
        CommandNode<S> node = root;
        while (true) {
            node = descend(node, reader, parse.source(), arguments);
            if (!reader.canRead()) {
                break;
            }
            if (reader.peek() != ' ') {
                throw new CommandSyntaxException("Incorrect argument for command at position " + reader.getCursor());
            }
            reader.skip();
        }
        if (node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + parse.input());
        }
        return node.getCommand().run(new CommandContext<>(parse.source(), arguments));
    }

    /**
     * Moves to the child that the next word matches: a literal first, then an argument. An
     * argument's own parse error is reported when no child matches.
     */
    private CommandNode<S> descend(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments)
            throws CommandSyntaxException {
        int start = reader.getCursor();
        String word = reader.readUnquotedString();
        reader.setCursor(start);
        for (CommandNode<S> child : node.getChildren()) {
            if (child.getType() == null && child.getName().equals(word) && child.getRequirement().test(source)) {
                reader.setCursor(start + word.length());
                return child;
            }
        }
        CommandSyntaxException error = null;
        // The first argument child that parses is taken, with no backtracking if later words fail,
        // whereas Brigadier's parser tries every relevant child and keeps the best result.
        for (CommandNode<S> child : node.getChildren()) {
            if (child.getType() != null && child.getRequirement().test(source)) {
                try {
                    arguments.put(child.getName(), child.getType().parse(reader));
                    return child;
                } catch (CommandSyntaxException e) {
                    reader.setCursor(start);
                    error = e;
                }
            }
        }
        if (error != null) {
            throw error;
        }
        throw new CommandSyntaxException("Unknown or incomplete command at position " + start + ": " + reader.getString());
    }

    /** Completes the last word of the input from literal names and argument suggestions. */
    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
        String input = parse.input();
        int lastSpace = input.lastIndexOf(' ');
        Map<String, Object> arguments = new HashMap<>();
        CommandNode<S> node = root;
        if (lastSpace >= 0) {
            StringReader reader = new StringReader(input.substring(0, lastSpace));
            try {
                while (true) {
                    node = descend(node, reader, parse.source(), arguments);
                    if (!reader.canRead()) {
                        break;
                    }
                    reader.skip();
                }
            } catch (CommandSyntaxException e) {
                return CompletableFuture.completedFuture(new Suggestions(List.of()));
            }
        }
        SuggestionsBuilder builder = new SuggestionsBuilder(input, lastSpace + 1);
        List<String> texts = new ArrayList<>();
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.getRequirement().test(parse.source())) {
                continue;
            }
            if (child.getType() == null) {
                if (child.getName().startsWith(builder.getRemaining())) {
                    builder.suggest(child.getName());
                }
            } else if (child.getSuggestions() != null) {
                try {
                    SuggestionsBuilder sub = new SuggestionsBuilder(input, lastSpace + 1);
                    child.getSuggestions().getSuggestions(new CommandContext<>(parse.source(), arguments), sub)
                            .join().getList().forEach(s -> texts.add(s.getText()));
                } catch (CommandSyntaxException e) {
                    // A failing provider offers nothing.
                }
            }
        }
        texts.forEach(builder::suggest);
        return builder.buildFuture();
    }
}

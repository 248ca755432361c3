// Example host: loads the mod on the stand-in engine as NeoForge would (through StandInGame, the
// same code the tests use), starts the paintings website stand-in, and lets one player use the
// mod from a console. Type "help" for the commands.
package example;

import com.mojang.brigadier.suggestion.Suggestion;

import obrivia.custompaintings.Config;
import obrivia.custompaintings.DreamcraftNetworksCustomPaintings;
import obrivia.custompaintings.client.DreamcraftNetworksCustomPaintingsClient;
import obrivia.custompaintings.entity.CustomPaintingEntity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RecordingSubmitNodeCollector;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Util;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.GlowInkSacItem;
import net.minecraft.world.item.InkSacItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.StandInGame;

import standin.website.PaintingsWebsite;

/**
 * A console loop around one game. main starts the website and the game, then hands each typed line
 * to run. After each line it calls game.settle(600) and then printOutput. lastScreen and
 * seenSounds persist between lines, so printOutput reports only what changed since the previous
 * command.
 */
public final class ExampleHost {
    /**
     * Text printed by the help command. Each word here matches a case in run, except quit, which
     * main's read loop handles before run is reached.
     */
    private static final String HELP = """
            /<command>            run a command as the player      console <command>  run it from the server console
            suggest <partial>     list completions                 use <x> <y> <z> <face>  use the held item on a block face
            slot <0-8>            choose the hotbar slot           give <slot> <color>_dye|glow_ink_sac|ink_sac
            look <x> <y> <z>      look at a point                  rightclick [sneak]  right-click the entity looked at
            pick                  pick block on the looked-at painting
            op | deop             give or take the player's operator rights (get and delete need them)
            screen                show the open screen             press <label> [n]  press the n-th visible button with that label
            type <n> <text>       set the n-th visible text box    clicktext <text>  click where that text is drawn
            send                  send the chat screen's line      close              close the screen
            paintings | inventory | render <id> | save | load | help | quit""";

    /**
     * The one game that every command acts on; it owns the server, the client, the player and
     * their message queues.
     */
    private final StandInGame game;
    /**
     * paintings.json under the game directory, written by save and read back by load.
     */
    private final Path saveFile;
    /**
     * The screen printOutput last reported. It is compared by identity, so an open or a close is
     * announced once, not after every command.
     */
    private Screen lastScreen;
    /**
     * Index of the next unprinted entry in the overworld's sound log. The log is never cleared
     * here, so this counter is what keeps each sound from printing twice.
     */
    private int seenSounds;

    private ExampleHost(StandInGame game, Path saveFile) {
        this.game = game;
        this.saveFile = saveFile;
    }

    public static void main(String[] args) throws Exception {
        Path gameDir = Path.of("run");
        String playerName = "Steve";
        // "--player name" consumes the following argument as the player name. Any other argument
        // becomes the game directory, and the last one given wins.
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--player")) {
                playerName = args[++i];
            } else {
                gameDir = Path.of(args[i]);
            }
        }
        // The website stand-in goes first: it sets the trust store before any HTTPS client exists.
        PaintingsWebsite website = PaintingsWebsite.start(gameDir);
        StandInGame game = StandInGame.start(gameDir, playerName,
                DreamcraftNetworksCustomPaintings.class, DreamcraftNetworksCustomPaintingsClient.class);
        // The allowed hosts are copied into a new list, changed, and then set and saved as a
        // whole.
        List<String> hosts = new ArrayList<>(Config.ALLOWED_HOSTS.get());
        // localhost is added only when missing, so repeated runs with the same game directory do
        // not grow the saved list.
        if (!hosts.contains("localhost")) {
            // A browse row's Create downloads from the website stand-in on this machine.
            hosts.add("localhost");
            Config.ALLOWED_HOSTS.set(hosts);
            Config.ALLOWED_HOSTS.save();
        }
        System.out.println("Game directory " + gameDir.toAbsolutePath() + ", website stand-in at " + website.baseUrl());
        System.out.println(playerName + " stands at 3.5 64 4.5 before a stone wall: x 0..7, y 64..68, z 0 (its south face). Type help.");
        ExampleHost host = new ExampleHost(game, gameDir.resolve("paintings.json"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        System.out.print("> ");
        System.out.flush();
        // The loop ends at end of input or on a line that trims to "quit". A command that throws,
        // for example "use" with too few words (ArrayIndexOutOfBoundsException), is printed as "!
        // ..." and the loop goes on.
        while ((line = in.readLine()) != null && !line.trim().equals("quit")) {
            try {
                host.run(line.stripLeading());
            } catch (Exception e) {
                System.out.println("! " + e);
            }
            // printOutput runs after settle, so the messages, sounds and screens it reports
            // include whatever the game did during settle.
            game.settle(600);
            host.printOutput();
            System.out.print("> ");
            System.out.flush();
        }
        // System.exit ends the process even while the website or game threads are still running.
        System.exit(0);
    }

    /**
     * Dispatches on the first word. Words are split on single spaces, so arguments must be
     * separated by exactly one space; a double space shifts every later argument. rest is
     * everything after the first space, with inner spaces kept.
     */
    private void run(String untrimmed) throws Exception {
        // Only suggest keeps a trailing space: it asks for the next word.
        String line = untrimmed.trim();
        String[] words = line.split(" ");
        String rest = line.contains(" ") ? line.substring(line.indexOf(' ') + 1) : "";
        // The screen is read before the command runs, so screen, press, type, clicktext, send and
        // close all act on the screen that was open when the line was entered.
        Screen screen = game.client.gui.screen();
        switch (words[0]) {
            case "" -> { }
            case "help" -> System.out.println(HELP);
            case "console" -> game.consoleCommand(rest);
            case "op" -> game.server.operators.add(game.player.getGameProfile().name());
            case "deop" -> game.server.operators.remove(game.player.getGameProfile().name());
            case "suggest" -> {
                // Works from the untrimmed line, so "suggest /custompainting " asks the dispatcher
                // for the next word rather than completing the last one. The leading slash is
                // dropped because the dispatcher parses commands without it.
                String partial = untrimmed.substring(untrimmed.indexOf(' ') + 1).replaceFirst("^/", "");
                var parse = game.server.getCommands().getDispatcher().parse(partial, game.player.createCommandSourceStack());
                // join blocks until the completion future finishes, so the list prints in this
                // same round.
                List<String> texts = game.server.getCommands().getDispatcher().getCompletionSuggestions(parse).join()
                        .getList().stream().map(Suggestion::getText).toList();
                System.out.println("suggestions: " + texts);
            }
            case "use" -> System.out.println("use: " + game.useItemOn(
                    new BlockPos(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3])),
                    Direction.byName(words[4])));
            case "slot" -> game.player.getInventory().selected = Integer.parseInt(words[1]);
            case "give" -> {
                String name = words[2];
                ItemStack stack;
                // A name like "red_dye" loses its last four characters and is upper-cased, giving
                // DyeColor.RED; an unknown colour makes valueOf throw. Any name not ending in
                // _dye, other than glow_ink_sac, becomes an ink sac.
                if (name.endsWith("_dye")) {
                    stack = new ItemStack(new DyeItem(new Item.Properties()));
                    stack.set(DataComponents.DYE, DyeColor.valueOf(name.substring(0, name.length() - 4).toUpperCase()));
                } else {
                    stack = new ItemStack(name.equals("glow_ink_sac") ? new GlowInkSacItem(new Item.Properties())
                            : new InkSacItem(new Item.Properties()));
                }
                // The new stack replaces whatever the given slot held.
                game.player.getInventory().setItem(Integer.parseInt(words[1]), stack);
            }
            case "look" -> game.player.lookAt(new Vec3(Double.parseDouble(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3])));
            // Only the exact word "sneak" makes the interaction a sneaking one; any other trailing
            // word counts as not sneaking.
            case "rightclick" -> System.out.println("interact: " + game.interactLookedAt(rest.equals("sneak")));
            case "pick" -> {
                // lookedAt gives null when no entity is under the player's view; this case then
                // prints instead of picking.
                EntityHitResult hit = game.lookedAt();
                if (hit != null) {
                    ItemStack picked = hit.getEntity().getPickResult();
                    game.player.getInventory().add(picked);
                    System.out.println("picked: " + picked);
                } else {
                    System.out.println("nothing looked at");
                }
            }
            case "screen" -> printScreen(screen);
            case "press" -> {
                // A trailing number counts as the button index only when there are more than two
                // words. So "press Create 2" presses the second Create button, while "press 2"
                // presses a button labelled "2". The index counts from 1 among visible buttons
                // with that exact label.
                boolean numbered = words.length > 2 && words[words.length - 1].matches("\\d+");
                int n = numbered ? Integer.parseInt(words[words.length - 1]) : 1;
                String label = numbered ? rest.substring(0, rest.lastIndexOf(' ')) : rest;
                visible(screen, Button.class).stream().filter(b -> b.getMessage().getString().equals(label))
                        .skip(n - 1).findFirst().ifPresentOrElse(Button::onPress, () -> System.out.println("no such button"));
            }
            // The number is a 1-based index into the visible text boxes in renderables order. The
            // text is everything after it, inner spaces kept, and "type 2" alone clears the second
            // box.
            case "type" -> visible(screen, EditBox.class).get(Integer.parseInt(words[1]) - 1)
                    .setValue(words.length > 2 ? rest.substring(rest.indexOf(' ') + 1) : "");
            case "clicktext" -> {
                // Renders the screen to learn where each text was drawn, then clicks one pixel
                // inside the first exact match's origin so the click lands on it.
                GuiGraphicsExtractor drawn = game.renderScreen();
                drawn.drawn.stream().filter(d -> d.kind().equals("text") && d.text().equals(rest)).findFirst()
                        .ifPresentOrElse(d -> screen.mouseClicked(new MouseButtonEvent(d.x() + 1, d.y() + 1, 0), false),
                                () -> System.out.println("no such text on screen"));
            }
            case "send" -> {
                if (screen instanceof ChatScreen chat) {
                    // Sends the first visible text box's value as the chat line, then clears the
                    // screen. Other screen types are left alone.
                    chat.handleChatInput(visible(chat, EditBox.class).get(0).getValue(), true);
                    game.client.setScreenAndShow(null);
                }
            }
            case "close" -> {
                if (screen != null) {
                    screen.onClose();
                }
            }
            case "paintings" -> {
                // Lists every overworld entity except players. Custom paintings show their image,
                // size, facing, anchor and frame; other entities show type and position.
                for (Entity entity : game.server.overworld().getAllEntities()) {
                    if (entity instanceof CustomPaintingEntity p) {
                        System.out.println("#" + p.getId() + " '" + p.getImageName() + "' " + p.getWidthBlocks() + "x"
                                + p.getHeightBlocks() + " facing " + p.getPaintingFacing().getName() + " anchor "
                                + p.getAnchorBlockPos() + " frame " + p.getPaintingFrameData());
                    } else if (!(entity instanceof net.minecraft.world.entity.player.Player)) {
                        System.out.println("#" + entity.getId() + " " + entity.getType().getKey().identifier() + " at " + entity.position());
                    }
                }
            }
            case "inventory" -> {
                Inventory inventory = game.player.getInventory();
                for (int i = 0; i < Inventory.SIZE; i++) {
                    // The selected slot is printed even when empty and is marked with *, so the
                    // current hand is always visible.
                    if (!inventory.getItem(i).isEmpty() || i == inventory.selected) {
                        ItemStack stack = inventory.getItem(i);
                        Component name = stack.get(DataComponents.ITEM_NAME);
                        System.out.println((i == inventory.selected ? "*" : " ") + "slot " + i + ": "
                                + (name != null ? name.getString() + " " : "") + stack);
                    }
                }
            }
            case "render" -> {
                // Takes an entity id as printed by the paintings command and looks it up in the
                // client's level.
                Entity entity = game.client.level.getEntity(Integer.parseInt(words[1]));
                RecordingSubmitNodeCollector collector = new RecordingSubmitNodeCollector();
                // Both a missing entity and a dispatcher that submitted nothing print the same
                // message.
                if (entity == null || !game.client.getEntityRenderDispatcher().submit(entity, collector)) {
                    System.out.println("nothing to render");
                    return;
                }
                for (RecordingSubmitNodeCollector.Submission s : collector.submissions) {
                    System.out.println(s.renderType().name() + " " + s.renderType().texture() + " ("
                            + (game.client.getTextureManager().getTexture(s.renderType().texture()) != null ? "dynamic texture" : "no dynamic texture: a resource or the fallback")
                            + "): " + s.quads() + " quads");
                    // At most five quads are printed per submission. Quad q uses vertices 4q to
                    // 4q+3, so quad 1 reads vertices 4 through 7.
                    for (int q = 0; q < Math.min(s.quads(), 5); q++) {
                        StringBuilder out = new StringBuilder("  quad");
                        for (int v = q * 4; v < q * 4 + 4; v++) {
                            var vertex = s.vertices().get(v);
                            out.append(String.format(" (%.3f %.3f %.3f uv %.0f,%.0f)", vertex.x, vertex.y, vertex.z, vertex.u, vertex.v));
                        }
                        // The colour comes from the quad's first vertex with the alpha byte masked
                        // off, so opaque white 0xFFFFFFFF prints as #FFFFFF.
                        System.out.println(out + String.format(" colour #%06X", s.vertices().get(q * 4).color & 0xFFFFFF));
                    }
                }
            }
            case "save" -> System.out.println("saved " + game.saveEntities(saveFile) + " entities to " + saveFile);
            case "load" -> System.out.println("loaded " + game.loadEntities(saveFile) + " entities from " + saveFile);
            default -> {
                // Any other line starting with / runs as a player command, passed with its slash.
                if (line.startsWith("/")) {
                    game.playerCommand(line);
                } else {
                    System.out.println("unknown; type help");
                }
            }
        }
    }

    /**
     * Visible widgets of one type, in renderables order, which is the order press and type count
     * in. A null screen gives an empty list, so press reports no such button and type throws
     * IndexOutOfBoundsException.
     */
    private static <T extends AbstractWidget> List<T> visible(Screen screen, Class<T> type) {
        if (screen == null) {
            return List.of();
        }
        return screen.renderables().stream().filter(w -> w.visible && type.isInstance(w)).map(type::cast).toList();
    }

    /**
     * Prints the title, every drawn item except fills, then visible buttons (marked when inactive)
     * and text boxes; other widget kinds are skipped.
     */
    private void printScreen(Screen screen) {
        if (screen == null) {
            System.out.println("no screen open");
            return;
        }
        System.out.println("[screen] " + screen.getTitle().getString());
        for (GuiGraphicsExtractor.Drawn drawn : game.renderScreen().drawn) {
            if (!drawn.kind().equals("fill")) {
                System.out.println("  " + drawn.kind() + " '" + drawn.text() + "' at " + drawn.x() + "," + drawn.y());
            }
        }
        for (AbstractWidget widget : visible(screen, AbstractWidget.class)) {
            if (widget instanceof Button button) {
                System.out.println("  button [" + button.getMessage().getString() + "]" + (button.active ? "" : " (inactive)"));
            } else if (widget instanceof EditBox box) {
                System.out.println("  box " + box.getMessage().getString() + " = '" + box.getValue() + "'");
            }
        }
    }

    /**
     * Drains chat and action-bar messages, console messages and opened URIs, clearing each so it
     * prints once. The sound log is read from seenSounds on, and a screen change is reported last.
     */
    private void printOutput() {
        for (Gui.Message message : game.client.gui.messages) {
            // Only the message's sibling components are searched for a click event, and only the
            // first one found counts; just an OpenUrl click is shown.
            ClickEvent click = message.text().getSiblings().stream().map(c -> c.getStyle().getClickEvent())
                    .filter(c -> c != null).findFirst().orElse(null);
            System.out.println((message.actionBar() ? "[action bar] " : "[chat] ") + message.text().getString()
                    + (click instanceof ClickEvent.OpenUrl url ? "  (click opens " + url.uri() + ")" : ""));
        }
        game.client.gui.messages.clear();
        for (Component message : game.server.consoleMessages) {
            System.out.println("[server console] " + message.getString());
        }
        game.server.consoleMessages.clear();
        ServerLevel level = game.server.overworld();
        for (; seenSounds < level.soundLog.size(); seenSounds++) {
            System.out.println("[sound] " + level.soundLog.get(seenSounds));
        }
        for (String uri : Util.getPlatform().openedUris) {
            System.out.println("[browser opens] " + uri);
        }
        Util.getPlatform().openedUris.clear();
        Screen screen = game.client.gui.screen();
        // Identity comparison, so replacing a screen with a new instance of the same kind is still
        // reported as opened.
        if (screen != lastScreen) {
            System.out.println(screen == null ? "[screen closed]" : "[screen opened] " + screen.getTitle().getString() + " (type screen)");
            lastScreen = screen;
        }
    }
}

/*
 * Registers the /custompainting command tree and runs each branch: help text, a clickable website
 * link, opening the painting browser on the caller's client, downloading an image into the shared
 * image store, giving a painting item for a stored image, and deleting an image along with the
 * placed paintings that show it. Brigadier routes each parsed command to one private handler,
 * which returns 1 for success and 0 for failure. Network work (the profile lookup and the image
 * download) runs off the server thread, and its results are handed back with the server as
 * executor, so chat messages and packets go out on the server thread. Storage goes through
 * PaintingImageStore, and images and GUI requests reach clients through CustomPaintingPayloads.
 */
package obrivia.custompaintings.command;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import obrivia.custompaintings.Config;
import obrivia.custompaintings.entity.CustomPaintingEntity;
import obrivia.custompaintings.image.PaintingImageStore;
import obrivia.custompaintings.item.CustomPaintingItem;
import obrivia.custompaintings.network.CustomPaintingPayloads;
import obrivia.custompaintings.registry.ModItems;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/**
 * Handles all /custompainting commands including get, create, delete, browse
 */
public class CustomPaintingCommand {
    /**
     * Shown by the website command as a clickable link; the same string is parsed into the click
     * event's URI, so it must stay a valid absolute URI or URI.create throws.
     */
    private static final String WEBSITE_URL = "https://paintings.example/";

    /**
     * Only feeds the suggestions for /custompainting help <command>; sendCommandHelp has its own
     * switch, so a name added here without a matching case there answers with the unknown-command
     * failure.
     */
    private static final List<String> HELP_COMMANDS = List.of(
            "help",
            "website",
            "browse",
            "get",
            "create",
            "delete"
    );

    /**
     * Shared JSON parser used by the profile lookup on background threads.
     */
    private static final Gson gson = new Gson();
    /**
     * One HTTP client reused for each profile lookup; java.net.http clients are immutable once
     * built and can be shared across the pool threads that run the lookups.
     */
    private static final HttpClient httpClient = HttpClient.newHttpClient();

    /**
     * Re-reads the stored image names each time completions are requested, so newly downloaded or
     * deleted images show up without a restart; used by both create and delete.
     */
    private static final SuggestionProvider<CommandSourceStack> SAVED_IMAGE_SUGGESTIONS =
            (context, builder) -> SharedSuggestionProvider.suggest(
                    PaintingImageStore.listImageNames(),
                    builder
            );

    /**
     * Completes the help topic from HELP_COMMANDS; the argument itself still accepts any single
     * word.
     */
    private static final SuggestionProvider<CommandSourceStack> HELP_COMMAND_SUGGESTIONS =
            (context, builder) -> SharedSuggestionProvider.suggest(
                    HELP_COMMANDS,
                    builder
            );

    /**
     * Completes usernames from the players online when suggestions are asked for; browse still
     * accepts any word, since the lookup goes to the profile service and not to the player list.
     */
    private static final SuggestionProvider<CommandSourceStack> ONLINE_PLAYER_SUGGESTIONS =
            (context, builder) -> {
                MinecraftServer server = context.getSource().getServer();
                // With no server on the source, offers no names instead of failing.
                if (server != null) {
                    List<String> names = new ArrayList<>();
                    for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                        names.add(player.getGameProfile().name());
                    }
                    return SharedSuggestionProvider.suggest(names, builder);
                }
                return SharedSuggestionProvider.suggest(Collections.emptyList(), builder);
            };

    /**
     * Called from the command-registration event. The width and height bounds are read from Config
     * here, while the tree is built, so a changed limit only reaches the argument parser once
     * commands are registered again.
     */
    public static void register(RegisterCommandsEvent event) {
        // Bare /custompainting and help both print the general help, help <command> gives
        // per-topic help, browse has four forms (optional username, optional nsfw), and get,
        // create and delete print their usage and return 0 when arguments are missing.
        event.getDispatcher().register(
                Commands.literal("custompainting")
                        .requires(src -> true)
                        .executes(ctx -> sendGeneralHelp(ctx.getSource()))
                        .then(
                                Commands.literal("help")
                                        .executes(ctx -> sendGeneralHelp(ctx.getSource()))
                                        .then(
                                                Commands.argument("command", StringArgumentType.word())
                                                        .suggests(HELP_COMMAND_SUGGESTIONS)
                                                        .executes(ctx -> {
                                                            // StringArgumentType.word() stops at the first
                                                            // space, so the help topic is a single token; its
                                                            // case is ignored later in sendCommandHelp.
                                                            String helpTarget = StringArgumentType.getString(ctx, "command");
                                                            return sendCommandHelp(ctx.getSource(), helpTarget);
                                                        })
                                        )
                        )
                        .then(
                                Commands.literal("website")
                                        .executes(ctx -> sendWebsite(ctx.getSource()))
                        )
                        .then(
                                Commands.literal("browse")
                                        // /browse — safe, public
                                        .executes(ctx -> openBrowseGui(ctx.getSource(), false, null))
                                        // /browse nsfw — nsfw, public
                                        .then(
                                                Commands.literal("nsfw")
                                                        .executes(ctx -> openBrowseGui(ctx.getSource(), true, null))
                                        )
                                        // /browse <user> — safe, filtered to user
                                        .then(
                                                Commands.argument("username", StringArgumentType.word())
                                                        .suggests(ONLINE_PLAYER_SUGGESTIONS)
                                                        .executes(ctx -> {
                                                            // The username goes straight to the profile lookup;
                                                            // it need not belong to an online player.
                                                            String username = StringArgumentType.getString(ctx, "username");
                                                            return openBrowseGuiForUser(ctx.getSource(), username, false);
                                                        })
                                                        // /browse <user> nsfw
                                                        .then(
                                                                Commands.literal("nsfw")
                                                                        .executes(ctx -> {
                                                                            String username = StringArgumentType.getString(ctx, "username");
                                                                            return openBrowseGuiForUser(ctx.getSource(), username, true);
                                                                        })
                                                        )
                                        )
                        )
                        .then(
                                Commands.literal("get")
                                        // Downloads run on the server and fill its shared image
                                        // folder, so they are for operators only.
                                        .requires(src -> src.hasPermission(2))
                                        .executes(ctx -> {
                                            // Reached when get is typed with no arguments;
                                            // returning 0 marks the command as failed.
                                            ctx.getSource().sendFailure(Component.literal(
                                                    "Usage: /custompainting get <url> <saveimagename>"
                                            ));
                                            return 0;
                                        })
                                        .then(
                                                Commands.argument("url_and_name", StringArgumentType.greedyString())
                                                        .executes(ctx -> {
                                                            // greedyString captures the rest of the line, spaces
                                                            // included, so the URL and the save name arrive as
                                                            // one string and are split at the last space by
                                                            // getImageFromGreedy.
                                                            String input = StringArgumentType.getString(ctx, "url_and_name");
                                                            return getImageFromGreedy(ctx.getSource(), input);
                                                        })
                                        )
                        )
                        .then(
                                Commands.literal("create")
                                        .executes(ctx -> {
                                            ctx.getSource().sendFailure(Component.literal(
                                                    "Usage: /custompainting create <saveimagefilename> <W> <H>"
                                            ));
                                            return 0;
                                        })
                                        .then(
                                                Commands.argument("saveimagefilename", StringArgumentType.word())
                                                        .suggests(SAVED_IMAGE_SUGGESTIONS)
                                                        .then(
                                                                Commands.argument(
                                                                                "W",
                                                                                IntegerArgumentType.integer(
                                                                                        1,
                                                                                        Config.MAX_PAINTING_WIDTH_BLOCKS.get()
                                                                                )
                                                                        )
                                                                        .then(
                                                                                Commands.argument(
                                                                                                "H",
                                                                                                IntegerArgumentType.integer(
                                                                                                        1,
                                                                                                        Config.MAX_PAINTING_HEIGHT_BLOCKS.get()
                                                                                                )
                                                                                        )
                                                                                        .executes(ctx -> createItem(
                                                                                                ctx.getSource(),
                                                                                                StringArgumentType.getString(ctx, "saveimagefilename"),
                                                                                                IntegerArgumentType.getInteger(ctx, "W"),
                                                                                                IntegerArgumentType.getInteger(ctx, "H")
                                                                                        ))
                                                                        )
                                                        )
                                        )
                        )
                        .then(
                                Commands.literal("delete")
                                        // Deleting removes everyone's placed paintings, so it is
                                        // for operators only.
                                        .requires(src -> src.hasPermission(2))
                                        .executes(ctx -> {
                                            ctx.getSource().sendFailure(Component.literal(
                                                    "Usage: /custompainting delete <saveimagefilename> confirm"
                                            ));
                                            return 0;
                                        })
                                        .then(
                                                Commands.argument("saveimagefilename", StringArgumentType.word())
                                                        .suggests(SAVED_IMAGE_SUGGESTIONS)
                                                        .executes(ctx -> {
                                                            String imageName = StringArgumentType.getString(ctx, "saveimagefilename");
                                                            // Naming an image without confirm only prints this
                                                            // warning and returns 0; nothing is deleted until
                                                            // the confirm literal is added.
                                                            ctx.getSource().sendFailure(Component.literal(
                                                                    "This will permanently delete '" + imageName + "' and remove placed paintings using it. "
                                                                            + "Run: /custompainting delete " + imageName + " confirm"
                                                            ));
                                                            return 0;
                                                        })
                                                        .then(
                                                                Commands.literal("confirm")
                                                                        .executes(ctx -> {
                                                                            // Read from the same argument as the warning stage,
                                                                            // so the confirmed name is exactly the one warned
                                                                            // about.
                                                                            String imageName = StringArgumentType.getString(ctx, "saveimagefilename");
                                                                            return deleteImage(ctx.getSource(), imageName);
                                                                        })
                                                        )
                                        )
                        )
        );
    }

    /**
     * Looks up the player's UUID, then sends the calling player an open gui packet filtered to it.
     */
    private static int openBrowseGuiForUser(CommandSourceStack source, String username, boolean showNsfw) {
        try {
            // Non-player sources make getPlayerOrException throw CommandSyntaxException, caught
            // below before any lookup starts.
            ServerPlayer player = source.getPlayerOrException();

            // Only the lookup notice is sent now; whether the browser opens is reported later from
            // the callback.
            source.sendSuccess(() -> Component.literal(
                    "§7Looking up UUID for §f" + username + "§7..."), false);

            // Resolve username → UUID asynchronously so we don't block the server thread
            // Messages and packets go out on the server thread, as the game's state is only touched
            // there.
            resolveUuidForUsername(username).thenAcceptAsync(uuid -> {
                // A null UUID stands for each failure resolveUuidForUsername absorbs: unknown
                // names, non-200 replies, replies without an id and I/O errors.
                if (uuid == null) {
                    source.getPlayer().sendSystemMessage(
                            Component.literal("§cCould not find UUID for player: " + username)
                                    .withStyle(ChatFormatting.RED));
                    return;
                }
                source.getPlayer().sendSystemMessage(Component.literal("§7Found UUID, opening paintings...")
                        .withStyle(ChatFormatting.GRAY));
                // The player captured before the lookup receives the packet, with the lowercased
                // UUID as the browse filter.
                CustomPaintingPayloads.sendOpenBrowseGui(player, showNsfw, uuid);
            }, source.getServer()).exceptionallyAsync(ex -> {
                source.getPlayer().sendSystemMessage(
                        Component.literal("§cError resolving UUID: " + ex.getMessage())
                                .withStyle(ChatFormatting.RED));
                // Returning null completes the recovered future with no value; nothing further
                // reads it.
                return null;
            }, source.getServer());

            // Returns 1 as soon as the lookup starts, so the command counts as a success even if
            // no user is later found.
            return 1;
        } catch (CommandSyntaxException e) {
            // Non-player caller
            source.sendFailure(Component.literal("This command must be run by a player."));
            return 0;
        }
    }

    /**
     * Hits the Mojang API in a background thread.
     * Returns the lowercased UUID, or null if it was not found or the lookup failed.
     */
    private static CompletableFuture<String> resolveUuidForUsername(String username) {
        // supplyAsync with no executor runs on the common ForkJoinPool, so the blocking send below
        // stays off the server thread.
        return CompletableFuture.supplyAsync(() -> {
            try {
                // The base URL can be replaced through the custompaintings.profileApiUrl system
                // property; the username is appended directly after it, so the base must end with
                // whatever separator the path needs.
                HttpRequest request = HttpRequest.newBuilder()
                        .uri(URI.create(System.getProperty("custompaintings.profileApiUrl", "https://api.mojang.com/users/profiles/minecraft/") + username))
                        .header("Accept", "application/json")
                        .GET()
                        .build();

                HttpResponse<String> response = httpClient.send(request,
                        HttpResponse.BodyHandlers.ofString());

                // Any status other than 200 is treated as not found and yields null, without
                // reading the body.
                if (response.statusCode() != 200) {
                    return null;
                }

                JsonObject json = gson.fromJson(response.body(), JsonObject.class);
                // fromJson returns null for an empty body; that or a reply without an id field
                // yields null.
                if (json == null || !json.has("id")) return null;

                // Lowercasing makes the filter string independent of the case the service replies
                // in.
                return json.get("id").getAsString().toLowerCase();

            } catch (IOException | InterruptedException e) {
                // Catching InterruptedException clears the thread's interrupt flag, so it is set
                // again for the pool thread to see.
                if (e instanceof InterruptedException) {
                    Thread.currentThread().interrupt();
                }
                // Failures are logged to standard error and turned into null, so callers see a
                // failed lookup rather than an exceptional future.
                System.err.println("[CustomPaintings] UUID lookup failed: " + e.getMessage());
                return null;
            }
        });
    }

    /**
     * Sends the open-browser packet at once, with targetUuid as the optional owner filter, then
     * tells the caller which view is opening; returns 0 for non-player sources.
     */
    private static int openBrowseGui(CommandSourceStack source, boolean nsfw, String targetUuid) {
        try {
            ServerPlayer player = source.getPlayerOrException();
            CustomPaintingPayloads.sendOpenBrowseGui(player, nsfw, targetUuid);

            String msg;
            // A non-null targetUuid picks the per-user wording, null the public one.
            if (targetUuid != null) {
                msg = nsfw
                        ? "Opening NSFW paintings for user..."
                        : "Opening safe paintings for user...";
            } else {
                msg = nsfw
                        ? "Opening NSFW painting browser..."
                        : "Opening public painting browser...";
            }

            // false keeps the message to the caller instead of also broadcasting it to operators.
            source.sendSuccess(() -> Component.literal(msg).withStyle(ChatFormatting.GRAY), false);
            return 1;

        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.literal("This command must be run by a player."));
            return 0;
        }
    }

    /**
     * Prints one message per command form and returns 1; reached from the bare command and from
     * help with no topic.
     */
    private static int sendGeneralHelp(CommandSourceStack source) {
        source.sendSuccess(
                () -> Component.literal("Custom Painting Commands:"),
                false
        );

        source.sendSuccess(
                () -> Component.literal("/custompainting help <command> - Shows help for a command."),
                false
        );

        source.sendSuccess(
                () -> Component.literal("/custompainting website - Shows the custom painting website URL."),
                false
        );

        source.sendSuccess(
                () -> Component.literal("/custompainting browse - Opens the public painting browser (safe)."),
                false
        );

        source.sendSuccess(
                () -> Component.literal("/custompainting browse nsfw - Opens the public NSFW browser."),
                false
        );

        source.sendSuccess(
                () -> Component.literal("/custompainting browse <username> - Browse a player's SAFE paintings."),
                false
        );

        source.sendSuccess(
                () -> Component.literal("/custompainting browse <username> nsfw - Browse a player's NSFW paintings (requires website permission)."),
                false
        );

        source.sendSuccess(
                () -> Component.literal("/custompainting get <url> <saveimagename> - Downloads and saves an image."),
                false
        );

        source.sendSuccess(
                () -> Component.literal("/custompainting create <saveimagefilename> <W> <H> - Gives a custom painting item."),
                false
        );

        source.sendSuccess(
                () -> Component.literal("/custompainting delete <saveimagefilename> confirm - Deletes a saved image."),
                false
        );

        return 1;
    }

    /**
     * Builds an underlined aqua link whose click event opens WEBSITE_URL, appends it to a plain
     * label and returns 1; sendCommandHelp also calls it for the website topic.
     */
    private static int sendWebsite(CommandSourceStack source) {
        Component clickableUrl = Component.literal(WEBSITE_URL)
                .withStyle(style -> style
                        .withColor(ChatFormatting.AQUA)
                        .withUnderlined(true)
                        .withClickEvent(new ClickEvent.OpenUrl(URI.create(WEBSITE_URL)))
                );

        source.sendSuccess(
                () -> Component.literal("Custom Painting Website: ").append(clickableUrl),
                false
        );

        return 1;
    }

    private static int sendCommandHelp(CommandSourceStack source, String command) {
        // Lowercasing makes the topic case-insensitive, so GET and get reach the same case; any
        // word without a case falls to default.
        switch (command.toLowerCase()) {
            case "help":
                source.sendSuccess(() -> Component.literal("Usage: /custompainting help <command>"), false);
                source.sendSuccess(
                        () -> Component.literal("Shows detailed help for a /custompainting subcommand."),
                        false
                );
                break;

            case "website":
                source.sendSuccess(() -> Component.literal("Usage: /custompainting website"), false);
                source.sendSuccess(
                        () -> Component.literal("Shows a clickable link to the custom painting website."),
                        false
                );
                // Appends the same clickable link the website command prints; its return value is
                // not used here.
                sendWebsite(source);
                break;

            case "browse":
                source.sendSuccess(() -> Component.literal("Usage: /custompainting browse"), false);
                source.sendSuccess(() -> Component.literal("Usage: /custompainting browse nsfw"), false);
                source.sendSuccess(() -> Component.literal("Usage: /custompainting browse <username>"), false);
                source.sendSuccess(() -> Component.literal("Usage: /custompainting browse <username> nsfw"), false);
                source.sendSuccess(
                        () -> Component.literal("Opens the in-game painting browser GUI."),
                        false
                );
                break;

            case "get":
                source.sendSuccess(() -> Component.literal("Usage: /custompainting get <url> <saveimagename>"), false);
                source.sendSuccess(
                        () -> Component.literal("Downloads an image from an allowed HTTPS host."),
                        false
                );
                break;

            case "create":
                source.sendSuccess(() -> Component.literal("Usage: /custompainting create <saveimagefilename> <W> <H>"), false);
                source.sendSuccess(
                        () -> Component.literal("Creates a custom painting item from a saved image."),
                        false
                );
                break;

            case "delete":
                source.sendSuccess(() -> Component.literal("Usage: /custompainting delete <saveimagefilename> confirm"), false);
                source.sendSuccess(
                        () -> Component.literal("Permanently deletes the saved image file."),
                        false
                );
                break;

            default:
                // An unknown topic is a failure, so this returns 0 directly instead of breaking to
                // the shared return 1.
                source.sendFailure(Component.literal("Unknown custompainting command: " + command));
                return 0;
        }

        return 1;
    }

    /**
     * Splits the greedy argument at its last space: the text after it is the save name, everything
     * before it the URL, so a URL may contain spaces. For example the input "x y" cat gives the
     * URL "x y" with quotes, which are then stripped to x y, and the save name cat.
     */
    private static int getImageFromGreedy(CommandSourceStack source, String input) {
        // Trimming first keeps a leading or trailing space from being taken as the separator.
        input = input.trim();
        int lastSpace = input.lastIndexOf(' ');

        // lastSpace is -1 when there is only one token; after the trim it cannot be 0 or the last
        // index, so in practice this rejects input without a space.
        if (lastSpace <= 0 || lastSpace >= input.length() - 1) {
            source.sendFailure(Component.literal(
                    "Usage: /custompainting get <url> <saveimagename>"
            ));
            return 0;
        }

        // The inner trim drops extra spaces between the parts, so url followed by three spaces and
        // cat gives url and cat.
        String url = input.substring(0, lastSpace).trim();
        String saveName = input.substring(lastSpace + 1).trim();

        // Quotes are stripped only when both ends have one; the length check of at least 2 stops a
        // lone quote from counting as both ends.
        if (url.length() >= 2 && url.startsWith("\"") && url.endsWith("\"")) {
            url = url.substring(1, url.length() - 1);
        }

        return getImage(source, url, saveName);
    }

    /**
     * Checks the download switch, acknowledges at once, then downloads on a background thread and
     * reports back on the server thread; returns 1 as soon as the download is queued, so a later
     * failure is reported only by message.
     */
    private static int getImage(CommandSourceStack source, String url, String saveName) {
        // ALLOW_DOWNLOADS is read on each call, so changing it applies without re-registering
        // commands.
        if (!Config.ALLOW_DOWNLOADS.get()) {
            source.sendFailure(Component.literal(
                    "Custom painting downloads are disabled in the config."
            ));
            return 0;
        }

        source.sendSuccess(
                () -> Component.literal("Downloading custom painting..."),
                false
        );

        // runAsync uses the common ForkJoinPool, keeping downloadImage's blocking work off the
        // server thread.
        CompletableFuture.runAsync(() -> {
            try {
                PaintingImageStore.DownloadedImage downloaded =
                        PaintingImageStore.downloadImage(url, saveName);

                // server.execute queues the follow-up on the server thread, where chat and packet
                // sending take place.
                source.getServer().execute(() -> {
                    // Passing true broadcasts this result to operators as well as the caller.
                    source.sendSuccess(
                            () -> Component.literal(
                                    "Saved painting '"
                                            + downloaded.name()
                                            + "' as "
                                            + downloaded.pixelWidth()
                                            + "x"
                                            + downloaded.pixelHeight()
                                            + " PNG."
                            ),
                            true
                    );

                    // Each player online at that moment receives the bytes under the name returned
                    // by downloadImage rather than the raw saveName, so connected clients have the
                    // image before any painting of it is placed.
                    for (ServerPlayer player : source.getServer().getPlayerList().getPlayers()) {
                        CustomPaintingPayloads.sendImageToClient(
                                player,
                                downloaded.name(),
                                downloaded.bytes()
                        );
                    }
                });

            } catch (Exception e) {
                // Any exception from the download, runtime ones included, is reported to the
                // caller with its message, again from the server thread.
                source.getServer().execute(() -> {
                    source.sendFailure(Component.literal(
                            "Failed to download image: " + e.getMessage()
                    ));
                });
            }
        });

        return 1;
    }

    /**
     * Throws CommandSyntaxException for non-player sources, which Brigadier shows as an error;
     * otherwise validates the name, builds the item, gives or drops it and syncs the image to the
     * caller's client.
     */
    private static int createItem(
            CommandSourceStack source,
            String imageName,
            int widthBlocks,
            int heightBlocks
    ) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();

        String safeName;
        try {
            // normalizeName may reject the input by throwing, and its message is shown to the
            // caller; the normalized form is then used for the existence check, the item data and
            // the sync alike.
            safeName = PaintingImageStore.normalizeName(imageName);
        } catch (Exception e) {
            source.sendFailure(Component.literal(
                    "Invalid painting name: " + e.getMessage()
            ));
            return 0;
        }

        // No item is made for a name that has no stored image.
        if (!PaintingImageStore.exists(safeName)) {
            source.sendFailure(Component.literal(
                    "No saved painting named '" + safeName + "'."
            ));
            return 0;
        }

        ItemStack stack = new ItemStack(ModItems.CUSTOM_PAINTING.get());
        // Width and height arrive already bounded by the argument parser, from 1 up to the
        // configured maximums read at registration.
        CustomPaintingItem.setPaintingData(stack, safeName, widthBlocks, heightBlocks);
        // ITEM_NAME sets the stack's base display name, here carrying the normalized image name.
        stack.set(DataComponents.ITEM_NAME, Component.literal("Custom Painting: " + safeName));

        // A full inventory cannot take the item, so it is dropped at the player's feet instead.
        if (!player.getInventory().add(stack)) {
            player.drop(stack, false);
        }

        // Send the image to the player's client.
        try {
            // A failed read or send does not take the item back; the caller gets a failure message
            // and the command still returns 1.
            byte[] bytes = PaintingImageStore.readBytes(safeName);
            CustomPaintingPayloads.sendImageToClient(player, safeName, bytes);
        } catch (Exception e) {
            source.sendFailure(Component.literal(
                    "Item was created, but failed to sync image to client: " + e.getMessage()
            ));
        }

        source.sendSuccess(
                () -> Component.literal(
                        "Gave custom painting '"
                                + safeName
                                + "' "
                                + widthBlocks
                                + "x"
                                + heightBlocks
                                + "."
                ),
                false
        );

        return 1;
    }

    /**
     * Validates and normalizes the name, deletes the stored file, then discards placed paintings
     * that use it and broadcasts the count; returns 0 at the first step that fails.
     */
    private static int deleteImage(CommandSourceStack source, String imageName) {
        String safeName;

        try {
            // Normalizing here gives the same form createItem puts on items, which
            // removePlacedPaintingsUsingImage compares with exact string equality.
            safeName = PaintingImageStore.normalizeName(imageName);
        } catch (Exception e) {
            source.sendFailure(Component.literal(
                    "Invalid painting name: " + e.getMessage()
            ));
            return 0;
        }

        // Checking existence first lets an unknown name get its own message, separate from a
        // failed delete.
        if (!PaintingImageStore.exists(safeName)) {
            source.sendFailure(Component.literal(
                    "No saved painting named '" + safeName + "'."
            ));
            return 0;
        }

        MinecraftServer server = source.getServer();

        try {
            // delete can fail by returning false or by throwing; both end the command with 0 and
            // leave placed paintings untouched.
            boolean deleted = PaintingImageStore.delete(safeName);

            if (!deleted) {
                source.sendFailure(Component.literal(
                        "Failed to delete image file for '" + safeName + "'."
                ));
                return 0;
            }
        } catch (Exception e) {
            source.sendFailure(Component.literal(
                    "Failed to delete image '" + safeName + "': " + e.getMessage()
            ));
            return 0;
        }

        // Placed paintings are removed only once the image is gone, so a failed delete keeps them.
        int removedPaintings = removePlacedPaintingsUsingImage(server, safeName);

        // Passing true broadcasts the result to operators; with two matching paintings the message
        // ends with removed 2 placed painting(s).
        source.sendSuccess(
                () -> Component.literal(
                        "Deleted custom painting image '"
                                + safeName
                                + "' and removed "
                                + removedPaintings
                                + " placed painting(s)."
                ),
                true
        );

        return 1;
    }

    /**
     * Walks each level the server holds, discards each loaded CustomPaintingEntity whose image
     * name equals imageName, and returns how many were discarded.
     */
    private static int removePlacedPaintingsUsingImage(
            MinecraftServer server,
            String imageName
    ) {
        int removed = 0;

        for (ServerLevel level : server.getAllLevels()) {
            // Matches are collected first and discarded afterwards, so the entity collection is
            // not changed while getAllEntities is being iterated.
            List<CustomPaintingEntity> paintingsToRemove = new ArrayList<>();

            for (Entity entity : level.getAllEntities()) {
                // The comparison is exact and case-sensitive, so imageName must already be in
                // normalized form, as deleteImage passes it.
                if (entity instanceof CustomPaintingEntity painting
                        && painting.getImageName().equals(imageName)) {
                    paintingsToRemove.add(painting);
                }
            }

            for (CustomPaintingEntity painting : paintingsToRemove) {
                painting.discard();
                removed++;
            }
        }

        // The total covers all levels together and is 0 when nothing matched.
        return removed;
    }
}

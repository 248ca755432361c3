/*
 * Runs the mod's plain commands through the shared StandInGame that GameFixture boots once and
 * each test resets. Assertions read player chat through messages() and console output through
 * console(). Both helpers clear what they return, so each check sees only the lines written since
 * the previous read. The suggest helper asks the Brigadier dispatcher for completions as the
 * player would get them. The config test swaps in an edited file and must load the real one back
 * afterwards, because the Config values are static and every later test reads them.
 */
package obrivia.custompaintings;

import static obrivia.custompaintings.GameFixture.console;
import static obrivia.custompaintings.GameFixture.messages;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obrivia.custompaintings.registry.ModEntities;
import obrivia.custompaintings.registry.ModItems;

import com.mojang.brigadier.suggestion.Suggestion;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.StandInGame;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Loading (J1), the config file (J2) and the plain commands (J3, J4, J5, J22). */
class CommandTest {
    private StandInGame game;

    @BeforeEach
    void setUp() throws Exception {
        // Every test starts from a reset game with no leftover entities, screen, items or chat, so
        // messages() returns only what that test caused.
        game = GameFixture.reset();
    }

    /**
     * Parses the partial input with the player's command source, so the completions honour the
     * player's permissions. It then waits on the dispatcher's future with join and keeps only each
     * suggestion's text, in the order the dispatcher gives.
     */
    private List<String> suggest(String input) {
        var dispatcher = game.server.getCommands().getDispatcher();
        return dispatcher.getCompletionSuggestions(dispatcher.parse(input, game.player.createCommandSourceStack()))
                .join().getList().stream().map(Suggestion::getText).toList();
    }

    @Test
    void modLoadsItsRegistrationsConfigAndCommands() {
        // The item and the entity type must both carry this exact id; comparing the whole string
        // checks the namespace and the path together.
        assertEquals("dreamcraftnetworkscustompaintings:custom_painting", ModItems.CUSTOM_PAINTING.get().toString());
        assertEquals("dreamcraftnetworkscustompaintings:custom_painting",
                ModEntities.CUSTOM_PAINTING.get().getKey().identifier().toString());
        // The first config the mod registers must be COMMON, which is the file the next test reads
        // from the config folder.
        assertEquals(ModConfig.Type.COMMON, game.mods.get(0).getConfigs().get(0).type());
        // A partial root has to complete to this single command, so the dispatcher knows the root
        // and no other root shares the prefix.
        assertEquals(List.of("custompainting"), suggest("custompaint"));
    }

    @Test
    void configFileIsWrittenWithDefaultsAndReadBack() throws Exception {
        // The file exists because the mod wrote it on boot with every key at its default; the test
        // reads it rather than building one.
        String toml = Files.readString(GameFixture.GAME_DIR.resolve("config/dreamcraftnetworkscustompaintings-common.toml"));
        assertTrue(toml.contains("[custom_paintings]"));
        for (String key : List.of("allowDownloads", "allowedHosts", "maxImageBytes", "maxPixelWidth", "maxPixelHeight",
                "maxPaintingWidthBlocks", "maxPaintingHeightBlocks")) {
            assertTrue(toml.contains(key + " ="), key);
        }
        // The default byte limit is 2 * 1024 * 1024 = 2097152. The other tests restore exactly
        // this value after lowering it.
        assertEquals(2 * 1024 * 1024, Config.MAX_IMAGE_BYTES.get());

        // An edited value is read back; an out-of-range one falls back to its default.
        Path edited = Files.createTempDirectory("config").resolve("common.toml");
        // The replace calls only take effect if the file holds those default lines verbatim, so
        // this also pins the defaults 16 and 8192. A width of 4 is in range and should be kept,
        // while 0 pixels is out of range.
        Files.writeString(edited, toml.replace("maxPaintingWidthBlocks = 16", "maxPaintingWidthBlocks = 4")
                .replace("maxPixelWidth = 8192", "maxPixelWidth = 0"));
        Path original = GameFixture.GAME_DIR.resolve("config/dreamcraftnetworkscustompaintings-common.toml");
        try {
            Config.SPEC.load(edited);
            assertEquals(4, Config.MAX_PAINTING_WIDTH_BLOCKS.get());
            // The out-of-range 0 did not survive the load; the spec put the default 8192 back in
            // its place.
            assertEquals(8192, Config.MAX_PIXEL_WIDTH.get());
        } finally {
            // Loading the original file again in finally restores the 16-block width for the later
            // tests, whose size checks rely on that limit even when an assertion fails.
            Config.SPEC.load(original);
        }
    }

    @Test
    void generalHelpListsEveryCommand() {
        game.playerCommand("/custompainting");
        String bare = messages();
        game.playerCommand("/custompainting help");
        // The bare root and the help subcommand must print identical text; messages() cleared the
        // chat in between, so only the second output is compared.
        assertEquals(bare, messages());
        // Ten lines of help text in all.
        assertEquals(10, bare.lines().count());
        assertTrue(bare.contains("/custompainting delete <saveimagefilename> confirm - Deletes a saved image."));
    }

    @Test
    void commandHelpShowsUsageSuggestsNamesAndRefusesUnknown() {
        game.playerCommand("/custompainting help create");
        assertEquals("Usage: /custompainting create <saveimagefilename> <W> <H>\n"
                + "Creates a custom painting item from a saved image.", messages());
        game.playerCommand("/custompainting help bogus");
        assertEquals("Unknown custompainting command: bogus", messages());
        // Completion after "help " lists every subcommand name in the order the help code offers
        // them. A one-letter prefix narrows the list to the single match.
        assertEquals(List.of("help", "website", "browse", "get", "create", "delete"), suggest("custompainting help "));
        assertEquals(List.of("get"), suggest("custompainting help g"));
        assertEquals(List.of("browse"), suggest("custompainting b"));
    }

    @Test
    void websiteIsAClickableLink() {
        game.playerCommand("/custompainting website");
        Component link = game.client.gui.messages.get(0).text().getSiblings().get(0);
        assertEquals("https://paintings.example/", link.getString());
        assertEquals("https://paintings.example/",
                assertInstanceOf(ClickEvent.OpenUrl.class, link.getStyle().getClickEvent()).uri().toString());
    }

    @Test
    void consoleCannotBrowseOrCreate() {
        // Browse checks for a player itself and prints its own message, both with and without a
        // name argument.
        game.consoleCommand("custompainting browse");
        assertEquals("This command must be run by a player.", console());
        game.consoleCommand("custompainting browse Nova");
        assertEquals("This command must be run by a player.", console());
        game.consoleCommand("custompainting create sunset 1 1");
        // Create fails with a different text, so its player check comes from the command source
        // rather than from the mod's own message.
        assertEquals("A player is required to run this command here", console());
    }

    @Test
    void sizeOutsideConfigRangeAndMissingArgumentsFail() {
        // The width argument's upper bound comes from maxPaintingWidthBlocks (16 by default), so
        // 17 is refused by Brigadier's integer parser before the command runs. The lower bound is
        // 1, so a height of 0 fails the same way.
        game.playerCommand("/custompainting create sunset 17 1");
        assertEquals("Integer must not be more than 16, found 17", messages());
        game.playerCommand("/custompainting create sunset 1 0");
        assertEquals("Integer must not be less than 1, found 0", messages());
        // Leaving out the height leaves the command unfinished, and the dispatcher reports it as
        // unknown or incomplete.
        game.playerCommand("/custompainting create sunset 2");
        assertTrue(messages().startsWith("Unknown or incomplete command"));
        // A bare create, and a get with only a URL, reach branches that print the usage line
        // instead of a parser error.
        game.playerCommand("/custompainting create");
        assertEquals("Usage: /custompainting create <saveimagefilename> <W> <H>", messages());
        game.playerCommand("/custompainting get https://localhost/x.png");
        assertEquals("Usage: /custompainting get <url> <saveimagename>", messages());
    }
}

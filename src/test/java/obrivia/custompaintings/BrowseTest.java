/*
 * Tests the painting browser opened by /custompainting browse, against the paintings website that
 * GameFixture starts. Each test gets a fresh game from GameFixture.reset and runs the command as
 * the player. It then polls the rendered screen with runUntil, because the list and previews
 * arrive after the command returns. The checks cover search filtering, preview caching, the Create
 * button's download and prefilled chat line, Refresh and Close, the NSFW refusal overlay with its
 * website link, and lookups by username.
 */
package obrivia.custompaintings;

import static obrivia.custompaintings.GameFixture.messages;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obrivia.custompaintings.client.gui.BrowsePaintings;

import java.nio.file.Files;
import java.util.List;
import java.util.Set;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.util.Util;
import net.neoforged.fml.loading.StandInGame;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The painting browser against the website stand-in (J19, J20, J21). */
class BrowseTest {
    /**
     * Replaced before every test, so no screen, message or thread state carries over between
     * tests.
     */
    private StandInGame game;

    @BeforeEach
    void setUp() throws Exception {
        game = GameFixture.reset();
    }

    /**
     * Renders the open screen and keeps only text draws, in drawing order.
     */
    private List<String> texts() {
        return game.renderScreen().drawn.stream().filter(d -> d.kind().equals("text")).map(GuiGraphicsExtractor.Drawn::text).toList();
    }

    /**
     * Matches whole drawn texts exactly, so a visible "harbour" does not count as showing "harb".
     */
    private boolean shows(String text) {
        return texts().contains(text);
    }

    @Test
    void publicListLoadsFiltersAndCreatesFromARow() throws Exception {
        game.playerCommand("/custompainting browse");
        assertTrue(game.runUntil(() -> shows("harbour"), 10_000));
        // Without the nsfw word, afterdark stays hidden even though the Alex nsfw test shows it
        // exists.
        assertTrue(shows("sunset") && shows("forest") && !shows("afterdark"));
        // Previews are fetched once and kept in the cache folder.
        assertTrue(game.runUntil(() -> game.renderScreen().drawn.stream().filter(d -> d.kind().equals("image")).count() == 3, 10_000));
        assertTrue(Files.exists(GameFixture.GAME_DIR.resolve("obrivia/custompaintings/cache/3_harbour.png")));

        // Assumes the search box is the screen's first renderable.
        EditBox search = (EditBox) game.client.gui.screen().renderables().get(0);
        // Upper-case "NOVA" still keeps forest and harbour, the two rows the "browse Nova" test
        // shows for that user, so the filter ignores case.
        search.setValue("NOVA");
        assertTrue(shows("forest") && shows("harbour") && !shows("sunset"));
        // The ruins image is gone from the website: its error page is never kept as its preview.
        search.setValue("ruins");
        // Expected to stay false for the whole two seconds: the ruins preview file must never
        // appear in the cache.
        assertFalse(game.runUntil(() -> !texts().isEmpty()
                && Files.exists(GameFixture.GAME_DIR.resolve("obrivia/custompaintings/cache/5_ruins.png")), 2_000));
        search.setValue("harb");
        // Only the three painting names are compared, so button labels and other texts do not
        // disturb the check.
        assertEquals(List.of("harbour"), texts().stream().filter(t -> List.of("sunset", "forest", "harbour").contains(t)).toList());

        var create = game.renderScreen().drawn.stream().filter(d -> d.text().equals("Create")).findFirst().orElseThrow();
        // Clicks one pixel inside the drawn Create text, as a player would.
        game.client.gui.screen().mouseClicked(new MouseButtonEvent(create.x() + 1, create.y() + 1, 0), false);
        assertTrue(game.runUntil(() -> game.client.gui.screen() instanceof ChatScreen, 10_000));
        assertTrue(game.runUntil(() -> game.client.gui.messages.stream().anyMatch(m -> m.text().getString().startsWith("Saved")), 10_000));
        assertTrue(messages().contains("Saved painting 'harbour' as 64x32 PNG."));
        ChatScreen chat = (ChatScreen) game.client.gui.screen();
        // After the download, the chat screen opens with the create command already typed, with
        // size 4 by 2 for the 64x32 image.
        assertEquals("/custompainting create harbour 4 2", ((EditBox) chat.renderables().get(0)).getValue());
        chat.handleChatInput("/custompainting create harbour 4 2", true);
        game.runTasks();
        assertEquals("Gave custom painting 'harbour' 4x2.", messages());
    }

    @Test
    void refreshReloadsAndCloseClosesAndEndsThePreviewThreads() throws Exception {
        // Snapshot taken before the browser opens, so the final check counts only threads started
        // after it.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        game.playerCommand("/custompainting browse");
        assertTrue(game.runUntil(() -> shows("harbour"), 10_000));
        game.client.gui.screen().renderables().stream().filter(w -> w.getMessage().getString().equals("Refresh"))
                .map(Button.class::cast).findFirst().orElseThrow().onPress();
        // Refresh empties the list at once; the rows come back only after the reload.
        assertTrue(!shows("harbour"));
        assertTrue(game.runUntil(() -> shows("harbour"), 10_000));
        game.client.gui.screen().renderables().stream().filter(w -> w.getMessage().getString().equals("Close"))
                .map(Button.class::cast).findFirst().orElseThrow().onPress();
        assertNull(game.client.gui.screen());
        // Passes once every non-daemon thread that is not in the snapshot has ended.
        assertTrue(game.runUntil(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(thread -> !thread.isDaemon() && !before.contains(thread)), 10_000));
    }

    @Test
    void nsfwRefusalShowsTheOverlayWithTheWebsiteLink() throws Exception {
        game.playerCommand("/custompainting browse nsfw");
        assertTrue(game.client.gui.screen() instanceof BrowsePaintings);
        assertTrue(game.runUntil(() -> texts().stream().anyMatch(t -> t.startsWith("NSFW paintings are hidden")), 10_000));
        Button website = game.client.gui.screen().renderables().stream().filter(w -> w.getMessage().getString().equals("Go to website"))
                .map(Button.class::cast).findFirst().orElseThrow();
        assertTrue(website.visible);
        // Earlier opened URIs are cleared so the assertion sees only what this press opened.
        Util.getPlatform().openedUris.clear();
        website.onPress();
        assertEquals(List.of(GameFixture.WEBSITE.baseUrl() + "/dashboard/"), Util.getPlatform().openedUris);
    }

    @Test
    void usernamesResolveToTheirFilteredListsOrAreReportedUnknown() throws Exception {
        game.playerCommand("/custompainting browse Nova");
        assertTrue(game.runUntil(() -> game.client.gui.screen() instanceof BrowsePaintings && shows("forest"), 10_000));
        assertTrue(shows("harbour") && !shows("sunset"));

        // A username with nsfw shows that user's NSFW painting afterdark but not another user's
        // sunset.
        game.playerCommand("/custompainting browse Alex nsfw");
        assertTrue(game.runUntil(() -> shows("afterdark"), 10_000));
        assertTrue(!shows("sunset"));

        messages();
        game.playerCommand("/custompainting browse Nobody");
        // An unknown name produces a red chat error and no list.
        assertTrue(game.runUntil(() -> game.client.gui.messages.stream()
                .anyMatch(m -> m.text().getString().equals("§cCould not find UUID for player: Nobody")), 10_000));
    }
}

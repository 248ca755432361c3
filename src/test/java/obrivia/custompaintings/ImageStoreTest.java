/*
 * Tests the image store and the commands that use it: download, create, delete, placing the item,
 * and sending images to clients. Images come from the website that GameFixture starts, whose host
 * the fixture adds to the allowed hosts. Files are looked for where the store keeps them: the
 * configured storage folder under the game directory, as the normalized name plus ".png". Tests
 * that lower Config limits put them back in finally blocks, because the static config is shared by
 * every test and by the client side in the same process.
 */
package obrivia.custompaintings;

import static obrivia.custompaintings.GameFixture.GAME_DIR;
import static obrivia.custompaintings.GameFixture.WEBSITE;
import static obrivia.custompaintings.GameFixture.download;
import static obrivia.custompaintings.GameFixture.messages;
import static obrivia.custompaintings.GameFixture.paintings;
import static obrivia.custompaintings.GameFixture.place;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obrivia.custompaintings.client.ClientPaintingTextureCache;
import obrivia.custompaintings.entity.CustomPaintingEntity;
import obrivia.custompaintings.image.PaintingImageStore;

import com.mojang.brigadier.suggestion.Suggestion;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.fml.loading.StandInGame;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Downloading, creating, deleting, placing and syncing images (J6 to J10), and the store's rules. */
class ImageStoreTest {
    private StandInGame game;

    @BeforeEach
    void setUp() throws Exception {
        // Reset also waits for earlier work to settle and discards placed paintings. Each test
        // therefore counts only its own paintings and chat lines.
        game = GameFixture.reset();
    }

    /**
     * Builds the path where a saved image should be: the storage folder named in Config, resolved
     * against the game directory, with the normalized name and ".png" added.
     */
    private Path stored(String name) {
        return GAME_DIR.resolve(Config.STORAGE_FOLDER.get()).resolve(name + ".png");
    }

    @Test
    void getStoresThePngAndSendsItToTheClient() throws Exception {
        // The requested name "Forest.PNG" is lowercased and loses its extension, so the file is
        // saved and reported as 'forest'.
        download("forest.png", "Forest.PNG");
        assertEquals("Downloading custom painting...\nSaved painting 'forest' as 32x32 PNG.", messages());
        assertTrue(Files.isRegularFile(stored("forest")));
        // The client cache's result for 'forest' differs from its result for the empty name. The
        // tracking test shows a stored but unsent image still gets that empty-name result, so a
        // difference means the bytes reached the client.
        assertNotEquals(ClientPaintingTextureCache.get(""), ClientPaintingTextureCache.get("forest"));
    }

    @Test
    void createGivesTheItemAndSuggestsSavedNames() throws Exception {
        download("sunset.png", "sunset");
        // Drains the download chatter so the later assertions see only the create command's reply.
        messages();
        var dispatcher = game.server.getCommands().getDispatcher();
        // The create command's name argument completes from the saved images; "su" matches only
        // the file just downloaded.
        List<String> names = dispatcher.getCompletionSuggestions(dispatcher.parse("custompainting create su",
                game.player.createCommandSourceStack())).join().getList().stream().map(Suggestion::getText).toList();
        assertEquals(List.of("sunset"), names);

        game.playerCommand("/custompainting create sunset 3 2");
        assertEquals("Gave custom painting 'sunset' 3x2.", messages());
        // The new item lands in slot 0 because reset emptied the inventory and selected slot 0.
        ItemStack stack = game.player.getInventory().getItem(0);
        assertEquals("Custom Painting: sunset", stack.get(DataComponents.ITEM_NAME).getString());
        // The item keeps the image name and block size in its custom data tag, under the keys
        // "image" and "widthBlocks". Placing the item reads these back later.
        assertEquals("sunset", stack.get(DataComponents.CUSTOM_DATA).copyTag().getStringOr("image", ""));
        assertEquals(3, stack.get(DataComponents.CUSTOM_DATA).copyTag().getIntOr("widthBlocks", 0));

        game.playerCommand("/custompainting create missing 1 1");
        assertEquals("No saved painting named 'missing'.", messages());
    }

    @Test
    void deleteWarnsIsForOperatorsAndRemovesFileAndPlacedPaintings() throws Exception {
        download("harbour.png", "harbour");
        place("harbour", 7, 64, 2, 1);
        place("harbour", 7, 66, 1, 1);
        messages();
        // Delete without the trailing "confirm" only prints a warning; both placed paintings are
        // still in the world afterwards.
        game.playerCommand("/custompainting delete harbour");
        assertTrue(messages().startsWith("This will permanently delete 'harbour'"));
        assertEquals(2, paintings().size());

        // Without operator rights neither delete nor get runs.
        game.server.operators.remove("Steve");
        try {
            game.playerCommand("/custompainting delete harbour confirm");
            game.playerCommand("/custompainting get " + WEBSITE.baseUrl() + "/images/forest.png unsaved");
            assertEquals(2, messages().lines().filter(line -> line.startsWith("Unknown or incomplete command")).count());
        } finally {
            game.server.operators.add("Steve");
        }
        assertEquals(2, paintings().size());
        // The refused get never downloaded, so no file named 'unsaved' was written.
        assertFalse(Files.exists(stored("unsaved")));

        game.playerCommand("/custompainting delete harbour confirm");
        // The confirmed delete removes the stored file and every placed painting that uses that
        // image, and it reports how many paintings it removed.
        assertEquals("Deleted custom painting image 'harbour' and removed 2 placed painting(s).", messages());
        assertTrue(paintings().isEmpty());
        assertFalse(Files.exists(stored("harbour")));
    }

    @Test
    void itemPlacesOnAWallAndIsRefusedOnSmallWallsAndFloors() throws Exception {
        download("sunset.png", "sunset");
        game.playerCommand("/custompainting create sunset 3 2");
        messages();

        // A 3-wide painting anchored at column 1, facing south, would cover columns 1, 0 and -1.
        // The message names -1 64 0, the first spot without a wall.
        assertEquals(InteractionResult.FAIL, game.useItemOn(new BlockPos(1, 64, 0), Direction.SOUTH));
        assertTrue(messages().contains("Wall check failed at -1 64 0."));
        // Clicking the top face of a block is refused outright, whatever the size; only side faces
        // are accepted.
        assertEquals(InteractionResult.FAIL, game.useItemOn(new BlockPos(3, 63, 2), Direction.UP));
        assertEquals("Custom paintings must be placed on the side of a block.", messages());
        assertTrue(paintings().isEmpty());

        // From column 6 the painting covers columns 6, 5 and 4. The anchor is the clicked block
        // itself, and the facing is the clicked face.
        assertEquals(InteractionResult.SUCCESS, game.useItemOn(new BlockPos(6, 64, 0), Direction.SOUTH));
        assertEquals("Placed custom painting 'sunset' 3x2", messages());
        CustomPaintingEntity painting = paintings().get(0);
        assertEquals(new BlockPos(6, 64, 0), painting.getAnchorBlockPos());
        assertEquals(Direction.SOUTH, painting.getPaintingFacing());
        // Reset turned instabuild off, so placing uses up the single item in slot 0.
        assertTrue(game.player.getInventory().getItem(0).isEmpty());
        assertTrue(game.server.overworld().soundLog.contains("minecraft:entity.painting.place at 6 64 0"));
    }

    @Test
    void badItemDataIsRefusedWithAMessage() {
        ItemStack stack = new ItemStack(obrivia.custompaintings.registry.ModItems.CUSTOM_PAINTING.get());
        game.player.getInventory().setItem(0, stack);
        // An item with no custom data at all is refused before any size or wall check.
        game.useItemOn(new BlockPos(6, 64, 0), Direction.SOUTH);
        assertEquals("This custom painting item has no image data.", messages());
        net.minecraft.nbt.CompoundTag tag = new net.minecraft.nbt.CompoundTag();
        tag.putString("image", "sunset");
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        // With an image but no size keys, both sizes read as 0, so the message reports 0x0 and
        // nothing is placed.
        game.useItemOn(new BlockPos(6, 64, 0), Direction.SOUTH);
        assertEquals("Invalid custom painting size: 0x0", messages());
        assertTrue(paintings().isEmpty());
    }

    @Test
    void aPlayerWhoStartsTrackingAPaintingReceivesItsImage() throws Exception {
        byte[] png = getClass().getResourceAsStream("/website-data/images/afterdark.png").readAllBytes();
        // Writing the PNG straight into the storage folder skips the download, so no client has
        // received this image yet, as the next assertion confirms.
        Files.createDirectories(stored("tracked").getParent());
        Files.write(stored("tracked"), png);
        assertEquals(ClientPaintingTextureCache.get(""), ClientPaintingTextureCache.get("tracked"));
        // Adding the painting entity makes the player start tracking it. The server then sends the
        // stored image, and the client builds a 32x48 texture from it.
        place("tracked", 2, 64, 1, 1);
        var texture = game.client.getTextureManager().getTexture(ClientPaintingTextureCache.get("tracked"));
        assertEquals("Custom painting 32x48", String.valueOf(texture));

        // The client refuses a transfer larger than its own maxImageBytes.
        Files.write(stored("toolarge"), png);
        try {
            // One byte below the file's length makes the client's size check fail. The default is
            // restored in finally, so later tests see the normal limit even if placing throws.
            Config.MAX_IMAGE_BYTES.set(png.length - 1);
            place("toolarge", 3, 64, 1, 1);
        } finally {
            Config.MAX_IMAGE_BYTES.set(2 * 1024 * 1024);
        }
        assertEquals(ClientPaintingTextureCache.get(""), ClientPaintingTextureCache.get("toolarge"));
    }

    @Test
    void namesAreNormalizedOrRefused() {
        // A null or blank name becomes the empty string instead of throwing.
        assertEquals("", PaintingImageStore.normalizeName(null));
        assertEquals("", PaintingImageStore.normalizeName("   "));
        // Surrounding spaces are trimmed, letters are lowercased and a ".png" ending is dropped,
        // while dashes and underscores are kept.
        assertEquals("my-art_2", PaintingImageStore.normalizeName("  My-Art_2.png "));
        // Path separators, inner spaces and a 65-character name each throw
        // IllegalArgumentException rather than being cleaned up.
        assertThrows(IllegalArgumentException.class, () -> PaintingImageStore.normalizeName("../secret"));
        assertThrows(IllegalArgumentException.class, () -> PaintingImageStore.normalizeName("two words"));
        assertThrows(IllegalArgumentException.class, () -> PaintingImageStore.normalizeName("a".repeat(65)));
    }

    @Test
    void downloadsAreRefusedWithReadableMessages() throws Exception {
        String base = WEBSITE.baseUrl();
        // Swapping the scheme to http is refused before any connection is made; the check looks at
        // the URL alone.
        assertEquals("Only https:// URLs are allowed.", assertThrows(Exception.class,
                () -> PaintingImageStore.downloadImage(base.replace("https", "http") + "/images/sunset.png", "a")).getMessage());
        // The fixture allows only localhost, so any other host is refused with its name in the
        // message.
        assertEquals("Host 'images.gallery.example' is not in the allowed hosts list.", assertThrows(Exception.class,
                () -> PaintingImageStore.downloadImage("https://images.gallery.example/a.png", "a")).getMessage());
        assertEquals("The server answered HTTP 404.", assertThrows(Exception.class,
                () -> PaintingImageStore.downloadImage(base + "/images/none.png", "a")).getMessage());
        // This API path answers with content that is not an image, and the decode step rejects it.
        assertEquals("The file is not a readable image.", assertThrows(Exception.class,
                () -> PaintingImageStore.downloadImage(base + "/api/paintings/", "a")).getMessage());
        // A bad save name throws the same IllegalArgumentException as normalizeName, even though
        // the URL is valid.
        assertThrows(IllegalArgumentException.class, () -> PaintingImageStore.downloadImage(base + "/images/sunset.png", "a b"));
        try {
            // The sunset file is over 3000 bytes, so the raw-size check refuses it.
            Config.MAX_IMAGE_BYTES.set(3000);
            assertEquals("The image is larger than 3000 bytes.", assertThrows(Exception.class,
                    () -> PaintingImageStore.downloadImage(base + "/images/sunset.png", "a")).getMessage());
            // The noise JPEG is 3098 bytes but its PNG is about 12 KB.
            Config.MAX_IMAGE_BYTES.set(5000);
            // The JPEG's 3098 bytes pass the 5000-byte check, but the stored PNG is about 12 KB.
            // The limit is therefore checked twice, once on the download and once on the PNG
            // encoding.
            assertEquals("The image is larger than 5000 bytes as PNG.", assertThrows(Exception.class,
                    () -> PaintingImageStore.downloadImage(base + "/images/noise.jpg", "a")).getMessage());
            Config.MAX_IMAGE_BYTES.set(2 * 1024 * 1024);
            Config.MAX_PIXEL_HEIGHT.set(31);
            // The sunset image is 48x32, so a height limit of 31 refuses it. The message gives the
            // full width and height limits, 8192x31.
            assertEquals("The image is 48x32 pixels; the limit is 8192x31.", assertThrows(Exception.class,
                    () -> PaintingImageStore.downloadImage(base + "/images/sunset.png", "a")).getMessage());
        } finally {
            // Both limits go back to their defaults in finally, so the successful download below,
            // and later tests, are not blocked.
            Config.MAX_IMAGE_BYTES.set(2 * 1024 * 1024);
            Config.MAX_PIXEL_HEIGHT.set(8192);
        }
        // None of the failed attempts, all of which asked for the name 'a', left a file behind.
        assertFalse(PaintingImageStore.exists("a"));
        var ok = PaintingImageStore.downloadImage(base + "/images/noise.jpg", "noise");
        // A good JPEG is accepted. The bytes returned by the download are exactly what the store
        // later reads back for that name, so what is sent and what is saved agree.
        assertArrayEquals(ok.bytes(), PaintingImageStore.readBytes("noise"));
    }
}

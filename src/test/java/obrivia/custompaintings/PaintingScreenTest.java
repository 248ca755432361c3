/*
 * Tests the painting's edit screen and the entity's behaviour: resizing, destroying, frame and
 * plaque settings, saving and pick-block. Every test starts from a fresh 3x2 'sunset' painting
 * anchored at 6 64 0 facing south, with the player looking at its middle column just in front of
 * the wall. Screen actions go through press, which runs queued tasks so the server has applied
 * each change before the entity or the redrawn screen is checked. Tests read the results both from
 * the entity's getters and from the text the screen draws.
 */
package obrivia.custompaintings;

import static obrivia.custompaintings.GameFixture.download;
import static obrivia.custompaintings.GameFixture.messages;
import static obrivia.custompaintings.GameFixture.paintings;
import static obrivia.custompaintings.GameFixture.place;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obrivia.custompaintings.client.CustomPaintingDestroyScreen;
import obrivia.custompaintings.entity.CustomPaintingEntity;
import obrivia.custompaintings.painting.PaintingFrameData;
import obrivia.custompaintings.registry.ModEntities;

import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.GlowInkSacItem;
import net.minecraft.world.item.InkSacItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.neoforged.fml.loading.StandInGame;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The edit screen and the painting entity (J12 to J18). */
class PaintingScreenTest {
    private StandInGame game;
    private CustomPaintingEntity painting;

    @BeforeEach
    void setUp() throws Exception {
        game = GameFixture.reset();
        download("sunset.png", "sunset");
        // Anchor 6 64 0 facing south: the painting covers columns 6, 5 and 4.
        painting = place("sunset", 6, 64, 3, 2);
        // The look target is x 5.5, the middle covered column, at z 1.0625, just outside the wall
        // face, so interactLookedAt hits this painting. Height 65.0 is in its upper half.
        game.player.lookAt(new Vec3(5.5, 65.0, 1.0625));
        // Clears the download and placement messages so the tests start with an empty chat.
        messages();
    }

    private String screenText() {
        // Renders the current screen and joins only its text draws with "|", so assertions can
        // check for several labels in one string.
        return game.renderScreen().drawn.stream().filter(d -> d.kind().equals("text")).map(d -> d.text())
                .collect(Collectors.joining("|"));
    }

    /**
     * Picks the nth visible button with an exact label, counting from 1, because the screen has
     * several ">" buttons; width is the first and height the second. Throws if no such button
     * exists.
     */
    private void press(String label, int nth) {
        game.client.gui.screen().renderables().stream()
                .filter(w -> w instanceof Button && w.visible && w.getMessage().getString().equals(label))
                .skip(nth - 1).map(Button.class::cast).findFirst().orElseThrow().onPress();
        game.runTasks();
    }

    private void openScreen() {
        assertEquals(InteractionResult.SUCCESS, game.interactLookedAt(true));
    }

    @Test
    void sneakRightClickOpensTheEditScreen() {
        // Without sneaking the interaction passes and opens nothing; the sneaking interaction
        // below opens the edit screen.
        assertEquals(InteractionResult.PASS, game.interactLookedAt(false));
        assertNull(game.client.gui.screen());
        openScreen();
        String text = screenText();
        assertTrue(game.client.gui.screen() instanceof CustomPaintingDestroyScreen);
        assertTrue(text.contains("Image: sunset") && text.contains("Width: 3 blocks") && text.contains("Height: 2 blocks"), text);
    }

    @Test
    void resizeShowsTheNewSizeAndARefusedResizeChangesNothing() {
        openScreen();
        // Each ">" press grows the width or height by one block, and the entity is checked after
        // the server has applied it.
        press(">", 1);
        assertEquals(4, painting.getWidthBlocks());
        assertTrue(screenText().contains("Width: 4 blocks"));
        press(">", 2);
        assertTrue(screenText().contains("Height: 3 blocks"));
        // Width 8 from column 6 westward would need column -1, which has no wall.
        for (int i = 0; i < 4; i++) {
            // Four more width presses would go 5, 6, 7 and then 8. Width w from column 6 covers
            // columns 6 down to 7 - w, so width 8 needs column -1. That last step is refused,
            // leaving the width at 7 and the anchor where it was.
            press(">", 1);
        }
        assertEquals(7, painting.getWidthBlocks());
        assertTrue(screenText().contains("Width: 7 blocks"));
        assertEquals(new BlockPos(6, 64, 0), painting.getAnchorBlockPos());
    }

    @Test
    void destroyDropsTheLinkedItemOnlyWithinEightBlocks() {
        openScreen();
        // From z 12.5 the player is more than eight blocks from the painting, so the destroy press
        // does nothing and the painting stays.
        game.player.setPos(3.5, 64, 12.5);
        press("Destroy Painting", 1);
        assertEquals(1, paintings().size());

        game.player.setPos(3.5, 64, 4.5);
        openScreen();
        press("Destroy Painting", 1);
        assertNull(game.client.gui.screen());
        assertTrue(paintings().isEmpty());
        // Reset discarded every non-player entity, so any item entity found here was dropped by
        // this destroy.
        ItemEntity drop = null;
        for (var entity : game.server.overworld().getAllEntities()) {
            if (entity instanceof ItemEntity item) {
                drop = item;
            }
        }
        // The dropped item is linked to the painting's image and carries the same name that create
        // gives.
        assertEquals("Custom Painting: sunset", drop.getItem().get(DataComponents.ITEM_NAME).getString());
    }

    @Test
    void frameSettingsAreStoredSanitizedAndShownOnTheScreen() {
        openScreen();
        // The frame style controls sit behind the gear button and the Frame Settings page, so
        // these presses have to happen in this order.
        press("⚙", 1);
        press("Frame Settings", 1);
        press("Style", 1);
        for (int i = 0; i < 10; i++) {
            press(">", 1);
        }
        var boxes = game.client.gui.screen().renderables().stream().filter(w -> w instanceof EditBox && w.visible)
                .map(EditBox.class::cast).toList();
        // The three boxes hold the red, green and blue values. Each value is forced into 0 to 255
        // and unreadable text becomes 0, so "300", "x" and "51" give 255, 0, 51, which is
        // 0xFF0033.
        boxes.get(0).setValue("300");
        boxes.get(1).setValue("x");
        boxes.get(2).setValue("51");
        press("Apply Color", 1);

        PaintingFrameData frame = painting.getPaintingFrameData();
        assertEquals("raised", frame.borderStyle());
        // The test expects a thickness of 8 after the ten presses, so the value stops rising
        // there.
        assertEquals(8, frame.borderThickness());
        assertEquals(0xFF0033, frame.borderColor());
        String text = screenText();
        assertTrue(text.contains("Border Style: raised") && text.contains("Border Thickness: 8")
                && text.contains("Current: 255, 0, 51"), text);
    }

    @Test
    void plaqueTakesDyeAndInkOnlyWhenEnabledAndLookedAt() {
        // Two red dyes let the test see whether each use takes one dye or none.
        ItemStack dye = new ItemStack(new DyeItem(new Item.Properties()), 2);
        dye.set(DataComponents.DYE, DyeColor.RED);
        game.player.setItemInHand(InteractionHand.MAIN_HAND, dye);
        game.player.lookAt(new Vec3(5.5, 64.2, 1.0625));
        game.interactLookedAt(false);
        // The plaque is off by default, so dyeing it changes nothing.
        assertEquals(PaintingFrameData.defaults().plaqueTextColor(), painting.getPaintingFrameData().plaqueTextColor());

        PaintingFrameData frame = painting.getPaintingFrameData();
        painting.setPaintingFrameData(new PaintingFrameData(frame.borderStyle(), frame.borderColor(), frame.borderThickness(),
                true, frame.plaqueShape(), "Hi", frame.plaqueColor(), frame.plaqueTextColor(), false));
        game.player.lookAt(new Vec3(5.5, 65.5, 1.0625));
        // Looking at the upper half, at height 65.5, misses the plaque, and no dye is used.
        game.interactLookedAt(false);
        assertEquals(2, dye.getCount());

        game.player.lookAt(new Vec3(5.5, 64.2, 1.0625));
        game.interactLookedAt(false);
        // At height 64.2 the dye hits the plaque: the text color becomes the red dye's 0xB02E26
        // and one dye is used.
        assertEquals(0xB02E26, painting.getPaintingFrameData().plaqueTextColor());
        assertEquals(1, dye.getCount());

        game.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(new InkSacItem(new Item.Properties())));
        game.interactLookedAt(false);
        assertFalse(painting.getPaintingFrameData().plaqueTextGlowing());
        // The text is not glowing, so a plain ink sac changes nothing and the sac is kept.
        assertEquals(1, game.player.getItemInHand(InteractionHand.MAIN_HAND).getCount());
        game.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(new GlowInkSacItem(new Item.Properties())));
        game.interactLookedAt(false);
        assertTrue(painting.getPaintingFrameData().plaqueTextGlowing());
        // Glow ink turns the glow on and uses up the single sac in hand.
        assertTrue(game.player.getItemInHand(InteractionHand.MAIN_HAND).isEmpty());
        game.player.getAbilities().instabuild = true;
        ItemStack ink = new ItemStack(new InkSacItem(new Item.Properties()));
        game.player.setItemInHand(InteractionHand.MAIN_HAND, ink);
        game.interactLookedAt(false);
        assertFalse(painting.getPaintingFrameData().plaqueTextGlowing());
        // With instabuild on, the ink sac turns the glow off but the stack keeps its count.
        assertEquals(1, ink.getCount());
    }

    @Test
    void savesLoadAndOlderOriginKeysFindTheWall() {
        painting.setPaintingFrameData(new PaintingFrameData("beveled", 0x123456, 3, false, "oval", "", 1, 2, false));
        CompoundTag tag = new CompoundTag();
        // A save and load round trip must give back the same anchor, frame data and bounding box,
        // so the box is rebuilt from the saved fields.
        painting.saveWithoutId(new ValueOutput(tag));
        CustomPaintingEntity loaded = new CustomPaintingEntity(ModEntities.CUSTOM_PAINTING.get(), game.server.overworld());
        loaded.load(new ValueInput(tag));
        assertEquals(painting.getAnchorBlockPos(), loaded.getAnchorBlockPos());
        assertEquals(painting.getPaintingFrameData(), loaded.getPaintingFrameData());
        assertEquals(painting.getBoundingBox(), loaded.getBoundingBox());

        CompoundTag old = new CompoundTag();
        old.putString("image", "sunset");
        old.putInt("widthBlocks", 2);
        old.putInt("heightBlocks", 1);
        old.putString("facing", "east");
        // Data that uses the older "originX/Y/Z" keys, facing east, still loads. The anchor comes
        // out one block west of the stored origin, at 7 64 5, and the missing frame data falls
        // back to the defaults.
        old.putInt("originX", 8);
        old.putInt("originY", 64);
        old.putInt("originZ", 5);
        CustomPaintingEntity older = new CustomPaintingEntity(ModEntities.CUSTOM_PAINTING.get(), game.server.overworld());
        older.load(new ValueInput(old));
        assertEquals(new BlockPos(7, 64, 5), older.getAnchorBlockPos());
        assertEquals(Direction.EAST, older.getPaintingFacing());
        assertEquals(PaintingFrameData.defaults(), older.getPaintingFrameData());
    }

    @Test
    void pickBlockGivesTheLinkedItem() {
        // Pick-block gives an item whose custom data holds the painting's image and its 3x2 size,
        // the same keys that create writes.
        ItemStack picked = painting.getPickResult();
        CompoundTag tag = picked.get(DataComponents.CUSTOM_DATA).copyTag();
        assertEquals("sunset", tag.getStringOr("image", ""));
        assertEquals(3, tag.getIntOr("widthBlocks", 0));
        assertEquals(2, tag.getIntOr("heightBlocks", 0));
    }
}

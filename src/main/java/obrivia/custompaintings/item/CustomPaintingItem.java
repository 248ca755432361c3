/*
 * Defines the placeable custom painting item, whose stack carries an image name and a width and
 * height in blocks as custom data. createPaintingData builds that data, and
 * getAndNormalizePaintingData reads it back, checks it and rewrites it. useOn runs when the item
 * is used on a block side. On the server only, it configures a CustomPaintingEntity at the clicked
 * block and face, sends the image bytes to the placing player, spawns the entity and takes one
 * item from non-creative players. Any rejection returns FAIL; every other path returns SUCCESS.
 */
package obrivia.custompaintings.item;

import obrivia.custompaintings.MessageCompat;
import obrivia.custompaintings.entity.CustomPaintingEntity;
import obrivia.custompaintings.image.PaintingImageStore;
import obrivia.custompaintings.network.CustomPaintingPayloads;
import obrivia.custompaintings.registry.ModEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

public class CustomPaintingItem extends Item {
    /**
     * Keys of the CompoundTag stored in the stack's CUSTOM_DATA component; every read and write in
     * this class uses these three.
     */
    public static final String TAG_IMAGE = "image";
    public static final String TAG_WIDTH_BLOCKS = "widthBlocks";
    public static final String TAG_HEIGHT_BLOCKS = "heightBlocks";

    public CustomPaintingItem(Properties properties) {
        super(properties);
    }

    /**
     * Validated values returned by getAndNormalizePaintingData: a normalized, non-blank image name
     * and sizes of at least 1.
     */
    public record PaintingData(String image, int widthBlocks, int heightBlocks) {}

    /**
     * Builds a new tag from scratch, so setting the result replaces whatever custom data the stack
     * had, including any other keys. The name goes through PaintingImageStore.normalizeName before
     * it is stored. A size of zero or less in either axis, e.g. 3x0, throws before any tag is
     * made.
     */
    public static CustomData createPaintingData(String image, int widthBlocks, int heightBlocks) {
        String safeImage = PaintingImageStore.normalizeName(image);

        if (widthBlocks <= 0 || heightBlocks <= 0) {
            throw new IllegalArgumentException("Invalid custom painting size: " + widthBlocks + "x" + heightBlocks);
        }

        CompoundTag tag = new CompoundTag();
        tag.putString(TAG_IMAGE, safeImage);
        tag.putInt(TAG_WIDTH_BLOCKS, widthBlocks);
        tag.putInt(TAG_HEIGHT_BLOCKS, heightBlocks);

        return CustomData.of(tag);
    }

    public static void setPaintingData(ItemStack stack, String image, int widthBlocks, int heightBlocks) {
        stack.set(DataComponents.CUSTOM_DATA, createPaintingData(image, widthBlocks, heightBlocks));
    }

    /**
     * Reads from a copy of the tag, using an empty string for a missing image and 0 for a missing
     * size, so a stack with only an image key fails with "Invalid custom painting size: 0x0". A
     * blank name after normalizing, or a non-positive size, throws IllegalArgumentException, and
     * useOn shows its message to the player. On success the normalized values are written back
     * into the stack, replacing its custom data.
     */
    public static PaintingData getAndNormalizePaintingData(ItemStack stack) {
        CustomData customData = stack.get(DataComponents.CUSTOM_DATA);

        if (customData == null) {
            throw new IllegalArgumentException("This custom painting item has no image data.");
        }

        CompoundTag tag = customData.copyTag();
        String image = PaintingImageStore.normalizeName(tag.getStringOr(TAG_IMAGE, ""));
        int width = tag.getIntOr(TAG_WIDTH_BLOCKS, 0);
        int height = tag.getIntOr(TAG_HEIGHT_BLOCKS, 0);

        if (image.isBlank()) {
            throw new IllegalArgumentException("This custom painting item has a blank image name.");
        }

        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException("Invalid custom painting size: " + width + "x" + height);
        }

        stack.set(DataComponents.CUSTOM_DATA, createPaintingData(image, width, height));
        return new PaintingData(image, width, height);
    }

    @Override
    public InteractionResult useOn(UseOnContext ctx) {
        Level level = ctx.getLevel();
        Player player = ctx.getPlayer();
        ItemStack stack = ctx.getItemInHand();
        Direction clickedFace = ctx.getClickedFace();

        // No horizontal paintings.
        if (clickedFace == Direction.UP || clickedFace == Direction.DOWN) {
            // Both sides return FAIL, but only the server sends the message, so the player sees it
            // once.
            if (!level.isClientSide() && player != null) {
                MessageCompat.display(
                        player,
                        Component.literal("Custom paintings must be placed on the side of a block."),
                        true
                );
            }

            return InteractionResult.FAIL;
        }

        PaintingData paintingData;
        // Validation runs on both sides and also rewrites the stack's data. On the client it
        // decides whether the use fails or succeeds, but placement itself happens only in the
        // server branch below.
        try {
            paintingData = getAndNormalizePaintingData(stack);
        } catch (Exception e) {
            if (!level.isClientSide() && player != null) {
                MessageCompat.display(
                        player,
                        Component.literal(e.getMessage()),
                        true
                );
            }

            return InteractionResult.FAIL;
        }

        String image = paintingData.image();
        int width = paintingData.widthBlocks();
        int height = paintingData.heightBlocks();

        // The client skips this whole block and returns SUCCESS with the stack unchanged, leaving
        // the entity, sound and item use to the server.
        if (!level.isClientSide()) {
            BlockPos clickedBlockPos = ctx.getClickedPos();

            CustomPaintingEntity entity = new CustomPaintingEntity(
                    ModEntities.CUSTOM_PAINTING.get(),
                    level
            );

            entity.configure(clickedBlockPos, clickedFace, image, width, height);

            // configure must run first so the entity has its position, face and size. On rejection
            // nothing is spawned or consumed, and the entity's last failure reason is appended to
            // the message.
            if (!entity.canPlaceAtOrigin()) {
                if (player != null) {
                    MessageCompat.display(
                            player,
                            Component.literal(
                                    "Cannot place custom painting here. It needs a flat "
                                            + width + "x" + height + " wall behind it. "
                                            + entity.getLastPlacementFailure()
                            ),
                            false
                    );
                }

                return InteractionResult.FAIL;
            }

            // The image bytes go to the placing player before the entity is added, so that
            // player's client can hold the texture when the entity arrives. A read or send failure
            // only shows a message, and placement still goes ahead.
            if (player instanceof ServerPlayer serverPlayer) {
                try {
                    byte[] bytes = PaintingImageStore.readBytes(image);
                    CustomPaintingPayloads.sendImageToClient(serverPlayer, image, bytes);
                } catch (Exception e) {
                    MessageCompat.display(
                            player,
                            Component.literal("Failed to sync custom painting texture: " + e.getMessage()),
                            true
                    );
                }
            }

            level.addFreshEntity(entity);
            level.playSound(
                    null,
                    clickedBlockPos,
                    SoundEvents.PAINTING_PLACE,
                    SoundSource.BLOCKS,
                    1.0F,
                    1.0F
            );

            // Creative players keep the item. The hand stack is shrunk by one and written back, as
            // ItemStack.EMPTY once it is empty. Marking the inventory changed and broadcasting the
            // inventory menu pushes the new count to the client.
            if (player != null && !player.isCreative()) {
                ItemStack handStack = player.getItemInHand(ctx.getHand());
                handStack.shrink(1);

                if (handStack.isEmpty()) {
                    player.setItemInHand(ctx.getHand(), ItemStack.EMPTY);
                } else {
                    player.setItemInHand(ctx.getHand(), handStack);
                }

                player.getInventory().setChanged();

                if (player instanceof ServerPlayer serverPlayer) {
                    serverPlayer.inventoryMenu.broadcastChanges();
                }
            }

            if (player != null) {
                MessageCompat.display(
                        player,
                        Component.literal("Placed custom painting '" + image + "' "
                                + width + "x" + height),
                        true
                );
            }
        }

        return InteractionResult.SUCCESS;
    }
}

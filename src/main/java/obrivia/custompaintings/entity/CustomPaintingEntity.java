/*
 * Implements a wall-hung painting entity. Its image name, size in blocks, wall anchor, facing and
 * frame and plaque styling live in synched entity data, so tracking clients read the same values.
 * configure stores the anchor and size, moves the HangingEntity position to the air block in front
 * of the wall, and rebuilds the bounding box from the synched anchor rather than from the base
 * position. canPlaceAtOrigin checks each wall block and the space in front of it, and tryResize
 * uses it to accept a new size or roll it back. Interaction sends plaque dye and ink items to the
 * plaque first, and otherwise lets a sneaking player open a destroy screen through a network
 * payload; destroyAndDrop drops the linked item and discards the entity, and save and load
 * round-trip every synched field.
 */
package obrivia.custompaintings.entity;

import obrivia.custompaintings.item.CustomPaintingItem;
import obrivia.custompaintings.network.CustomPaintingPayloads;
import obrivia.custompaintings.painting.PaintingFrame;
import obrivia.custompaintings.painting.PaintingFrameData;
import obrivia.custompaintings.registry.ModEntities;
import obrivia.custompaintings.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.decoration.HangingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.GlowInkSacItem;
import net.minecraft.world.item.InkSacItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Hits and support loss never remove this entity; the discard in destroyAndDrop is paired with its
 * item drop.
 */
public class CustomPaintingEntity extends HangingEntity {
    /**
     * Image name, empty by default; it is copied into the linked item's custom data and its
     * display name.
     */
    private static final EntityDataAccessor<String> DATA_IMAGE =
            SynchedEntityData.defineId(CustomPaintingEntity.class, EntityDataSerializers.STRING);

    /**
     * Width in blocks, clamped to at least 1 on every write in this class and again by
     * getWidthBlocks.
     */
    private static final EntityDataAccessor<Integer> DATA_WIDTH =
            SynchedEntityData.defineId(CustomPaintingEntity.class, EntityDataSerializers.INT);

    private static final EntityDataAccessor<Integer> DATA_HEIGHT =
            SynchedEntityData.defineId(CustomPaintingEntity.class, EntityDataSerializers.INT);

    /**
     * The anchor is the clicked wall block, not the entity's own position, and it is stored as
     * three ints so each axis syncs as a plain integer.
     */
    private static final EntityDataAccessor<Integer> DATA_ANCHOR_X =
            SynchedEntityData.defineId(CustomPaintingEntity.class, EntityDataSerializers.INT);

    private static final EntityDataAccessor<Integer> DATA_ANCHOR_Y =
            SynchedEntityData.defineId(CustomPaintingEntity.class, EntityDataSerializers.INT);

    private static final EntityDataAccessor<Integer> DATA_ANCHOR_Z =
            SynchedEntityData.defineId(CustomPaintingEntity.class, EntityDataSerializers.INT);

    /**
     * Facing is stored as the direction's name; getPaintingFacing turns unknown or vertical names
     * back into NORTH.
     */
    private static final EntityDataAccessor<String> DATA_FACING =
            SynchedEntityData.defineId(CustomPaintingEntity.class, EntityDataSerializers.STRING);

    /**
     * This and the following frame fields are written together by setPaintingFrameData after
     * sanitizing, so they always hold a sanitized set once set.
     */
    private static final EntityDataAccessor<String> DATA_BORDER_STYLE =
            SynchedEntityData.defineId(CustomPaintingEntity.class, EntityDataSerializers.STRING);

    private static final EntityDataAccessor<Integer> DATA_BORDER_COLOR =
            SynchedEntityData.defineId(CustomPaintingEntity.class, EntityDataSerializers.INT);

    private static final EntityDataAccessor<Integer> DATA_BORDER_THICKNESS =
            SynchedEntityData.defineId(CustomPaintingEntity.class, EntityDataSerializers.INT);

    /**
     * When false, tryApplyPlaqueItem ignores dye and ink, so those items fall through to the
     * normal interaction.
     */
    private static final EntityDataAccessor<Boolean> DATA_PLAQUE_ENABLED =
            SynchedEntityData.defineId(CustomPaintingEntity.class, EntityDataSerializers.BOOLEAN);

    private static final EntityDataAccessor<String> DATA_PLAQUE_SHAPE =
            SynchedEntityData.defineId(CustomPaintingEntity.class, EntityDataSerializers.STRING);

    private static final EntityDataAccessor<String> DATA_PLAQUE_TEXT =
            SynchedEntityData.defineId(CustomPaintingEntity.class, EntityDataSerializers.STRING);

    private static final EntityDataAccessor<Integer> DATA_PLAQUE_COLOR =
            SynchedEntityData.defineId(CustomPaintingEntity.class, EntityDataSerializers.INT);

    private static final EntityDataAccessor<Integer> DATA_PLAQUE_TEXT_COLOR =
            SynchedEntityData.defineId(CustomPaintingEntity.class, EntityDataSerializers.INT);

    /**
     * Toggled on by a glow ink sac and off by a plain ink sac in tryApplyPlaqueItem.
     */
    private static final EntityDataAccessor<Boolean> DATA_PLAQUE_TEXT_GLOWING =
            SynchedEntityData.defineId(CustomPaintingEntity.class, EntityDataSerializers.BOOLEAN);

    /**
     * Server-side message from the last canPlaceAtOrigin run; it is neither synched nor saved,
     * becomes empty after a passing check, and keeps this text until the first check.
     */
    private String lastPlacementFailure = "Unknown placement failure.";

    /**
     * Entity-type constructor; every synched field keeps its defineSynchedData default until
     * configure or readAdditionalSaveData runs.
     */
    public CustomPaintingEntity(EntityType<? extends HangingEntity> type, Level level) {
        super(type, level);
    }

    /**
     * Placement constructor: builds the entity with the registered type, then applies the clicked
     * wall, image and size through configure.
     */
    public CustomPaintingEntity(
            Level level,
            BlockPos clickedBlockPos,
            Direction clickedFace,
            String image,
            int widthBlocks,
            int heightBlocks
    ) {
        this(ModEntities.CUSTOM_PAINTING.get(), level);
        configure(clickedBlockPos, clickedFace, image, widthBlocks, heightBlocks);
    }

    /**
     * Vertical faces are replaced by NORTH so the painting always hangs on a horizontal facing.
     * Example: clicking block (10, 64, 5) on its EAST face sets the anchor to (10, 64, 5) and pos
     * to (11, 64, 5).
     */
    public void configure(
            BlockPos clickedBlockPos,
            Direction clickedFace,
            String image,
            int widthBlocks,
            int heightBlocks
    ) {
        if (clickedFace == Direction.UP || clickedFace == Direction.DOWN) {
            clickedFace = Direction.NORTH;
        }

        this.entityData.set(DATA_ANCHOR_X, clickedBlockPos.getX());
        this.entityData.set(DATA_ANCHOR_Y, clickedBlockPos.getY());
        this.entityData.set(DATA_ANCHOR_Z, clickedBlockPos.getZ());
        this.entityData.set(DATA_FACING, clickedFace.getName());
        this.entityData.set(DATA_IMAGE, image);
        this.entityData.set(DATA_WIDTH, Math.max(1, widthBlocks));
        this.entityData.set(DATA_HEIGHT, Math.max(1, heightBlocks));

        // pos must be updated before the box is rebuilt; recalculateBoundingBox is called
        // explicitly because calculateBoundingBox reads the synched anchor, facing and size just
        // written, not its arguments.
        this.pos = clickedBlockPos.relative(clickedFace);
        this.setDirection(clickedFace);
        this.recalculateBoundingBox();
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // The base Entity constructor calls this before any constructor body here runs, and each
        // accessor must be defined here or later get and set calls on it fail.
        super.defineSynchedData(builder);
        // Defaults give a 1x1 painting facing NORTH anchored at (0, 0, 0) with an empty image
        // name.
        builder.define(DATA_IMAGE, "");
        builder.define(DATA_WIDTH, 1);
        builder.define(DATA_HEIGHT, 1);
        builder.define(DATA_ANCHOR_X, 0);
        builder.define(DATA_ANCHOR_Y, 0);
        builder.define(DATA_ANCHOR_Z, 0);
        builder.define(DATA_FACING, Direction.NORTH.getName());
        builder.define(DATA_BORDER_STYLE, PaintingFrame.BorderStyle.FLAT.serializedName());
        builder.define(DATA_BORDER_COLOR, PaintingFrame.DEFAULT_BORDER_COLOR);
        builder.define(DATA_BORDER_THICKNESS, PaintingFrame.DEFAULT_BORDER_THICKNESS);
        builder.define(DATA_PLAQUE_ENABLED, PaintingFrame.DEFAULT_PLAQUE_ENABLED);
        builder.define(DATA_PLAQUE_SHAPE, PaintingFrame.PlaqueShape.RECTANGLE.serializedName());
        builder.define(DATA_PLAQUE_TEXT, PaintingFrame.DEFAULT_PLAQUE_TEXT);
        builder.define(DATA_PLAQUE_COLOR, PaintingFrame.DEFAULT_PLAQUE_COLOR);

        builder.define(DATA_PLAQUE_TEXT_COLOR, PaintingFrame.DEFAULT_PLAQUE_TEXT_COLOR);

        builder.define(DATA_PLAQUE_TEXT_GLOWING, false);
    }

    public String getImageName() {
        return this.entityData.get(DATA_IMAGE);
    }

    public int getWidthBlocks() {
        // A zero or negative stored value reads as 1, so loops and size math below never see a
        // width under 1.
        return Math.max(1, this.entityData.get(DATA_WIDTH));
    }

    public int getHeightBlocks() {
        return Math.max(1, this.entityData.get(DATA_HEIGHT));
    }

    public String getLastPlacementFailure() {
        return this.lastPlacementFailure;
    }

    public BlockPos getAnchorBlockPos() {
        // A new BlockPos is built from the three synched ints on each call.
        return new BlockPos(
                this.entityData.get(DATA_ANCHOR_X),
                this.entityData.get(DATA_ANCHOR_Y),
                this.entityData.get(DATA_ANCHOR_Z)
        );
    }

    public PaintingFrameData getPaintingFrameData() {
        // The argument order must match the PaintingFrameData record; sanitized() normalizes the
        // result on read as well as on write.
        return new PaintingFrameData(
                this.entityData.get(DATA_BORDER_STYLE),
                this.entityData.get(DATA_BORDER_COLOR),
                this.entityData.get(DATA_BORDER_THICKNESS),

                this.entityData.get(DATA_PLAQUE_ENABLED),
                this.entityData.get(DATA_PLAQUE_SHAPE),
                this.entityData.get(DATA_PLAQUE_TEXT),
                this.entityData.get(DATA_PLAQUE_COLOR),
                this.entityData.get(DATA_PLAQUE_TEXT_COLOR),
                this.entityData.get(DATA_PLAQUE_TEXT_GLOWING)
        ).sanitized();
    }

    public void setPaintingFrameData(PaintingFrameData data) {
        // Sanitizing happens before any field is stored, so clients never receive an out-of-range
        // value through this path.
        PaintingFrameData sanitized = data.sanitized();

        this.entityData.set(DATA_BORDER_STYLE, sanitized.borderStyle());
        this.entityData.set(DATA_BORDER_COLOR, sanitized.borderColor());
        this.entityData.set(DATA_BORDER_THICKNESS, sanitized.borderThickness());

        this.entityData.set(DATA_PLAQUE_ENABLED, sanitized.plaqueEnabled());
        this.entityData.set(DATA_PLAQUE_SHAPE, sanitized.plaqueShape());
        this.entityData.set(DATA_PLAQUE_TEXT, sanitized.plaqueText());
        this.entityData.set(DATA_PLAQUE_COLOR, sanitized.plaqueColor());
        this.entityData.set(DATA_PLAQUE_TEXT_COLOR, sanitized.plaqueTextColor());
        this.entityData.set(DATA_PLAQUE_TEXT_GLOWING, sanitized.plaqueTextGlowing());
    }

    public Direction getPaintingFacing() {
        // Direction.byName returns null for a name it does not know, which falls back to NORTH
        // along with UP and DOWN.
        Direction direction = Direction.byName(this.entityData.get(DATA_FACING));
        if (direction == null || direction == Direction.UP || direction == Direction.DOWN) {
            return Direction.NORTH;
        }
        return direction;
    }

    /**
     * The entity itself lives in the AIR block in FRONT of the clicked wall.
     * The anchor block is the clicked wall block.
     */
    public BlockPos getOriginAirPos() {
        // Example: anchor (10, 64, 5) facing EAST gives the origin air block (11, 64, 5).
        return getAnchorBlockPos().relative(getPaintingFacing());
    }

    /**
     * Returns whether all wall support blocks and the spaces in front of them are valid.
     *
     * The clicked block is treated as the bottom-right tile.
     * Each tile must be air or replaceable in front of a sturdy wall face.
     */
    public boolean canPlaceAtOrigin() {
        Direction facing = getPaintingFacing();

        if (facing == Direction.UP || facing == Direction.DOWN) {
            this.lastPlacementFailure = "Paintings can only be placed on wall faces.";
            return false;
        }

        // Tiles grow from the anchor toward the clockwise side and upward. Example: facing NORTH,
        // size 2x2, anchor (0, 64, 0) checks supports (0,64,0), (0,65,0), (1,64,0) and (1,65,0)
        // with their fronts one block north; the first failing tile ends the check.
        Direction right = getHorizontalExpansionDirection(facing);
        BlockPos anchorBlock = getAnchorBlockPos();

        for (int x = 0; x < getWidthBlocks(); x++) {
            for (int y = 0; y < getHeightBlocks(); y++) {
                BlockPos supportPos = anchorBlock
                        .relative(right, x)
                        .above(y);

                BlockPos frontAirPos = supportPos.relative(facing);

                BlockState supportState = this.level().getBlockState(supportPos);
                BlockState frontAirState = this.level().getBlockState(frontAirPos);

                // The face tested is the support block's face that points toward the painting,
                // i.e. the side the picture rests against.
                if (!supportState.isFaceSturdy(this.level(), supportPos, facing)) {
                    lastPlacementFailure =
                                    "Wall check failed at "
                                    + supportPos.getX()
                                    + " "
                                    + supportPos.getY()
                                    + " "
                                    + supportPos.getZ()
                                    + ". Block is '"
                                    + supportState.getBlock().builtInRegistryHolder().key().identifier()
                                    + "' and is not sturdy on face "
                                    + facing.getName()
                                    + ". Painting needs a "
                                    + getWidthBlocks()
                                    + "x"
                                    + getHeightBlocks()
                                    + " flat wall. "
                                    + "The clicked block is the bottom-right block.";
                    return false;
                }

                // A front block passes if it is air or replaceable; anything else blocks the tile
                // even when the wall behind it is sturdy.
                if (!frontAirState.isAir() && !frontAirState.canBeReplaced()) {
                    lastPlacementFailure =
                                    "Front space blocked at "
                                    + frontAirPos.getX()
                                    + " "
                                    + frontAirPos.getY()
                                    + " "
                                    + frontAirPos.getZ()
                                            + ". Block is '"
                                            + frontAirState.getBlock().builtInRegistryHolder().key().identifier()
                                            + "'. "
                                            + "The painting needs empty air in front of the wall.";
                    return false;
                }
            }
        }

        // An empty message marks a passing check, so getLastPlacementFailure returns "" after
        // success.
        lastPlacementFailure = "";
        return true;
    }

    public boolean tryResize(int newWidth, int newHeight) {
        // Resizing only happens on the server; on the client it returns false and changes nothing.
        if (this.level().isClientSide()) {
            return false;
        }

        newWidth = Math.max(1, newWidth);
        newHeight = Math.max(1, newHeight);

        int oldWidth = getWidthBlocks();
        int oldHeight = getHeightBlocks();

        // The new size is written before checking because canPlaceAtOrigin reads the size from
        // synched data, not from parameters.
        this.entityData.set(DATA_WIDTH, newWidth);
        this.entityData.set(DATA_HEIGHT, newHeight);

        // On failure the previous size is restored and the box rebuilt, so a rejected resize
        // leaves the painting as it was.
        if (!canPlaceAtOrigin()) {
            this.entityData.set(DATA_WIDTH, oldWidth);
            this.entityData.set(DATA_HEIGHT, oldHeight);
            this.recalculateBoundingBox();
            return false;
        }

        // Direction and pos are reapplied from the stored facing and anchor, then the box is
        // rebuilt for the new size; the base Entity flags needsSync and hurtMarked are set only on
        // this successful path.
        this.setDirection(getPaintingFacing());
        this.pos = getAnchorBlockPos().relative(getPaintingFacing());
        this.recalculateBoundingBox();

        this.needsSync = true;
        this.hurtMarked = true;

        return true;
    }

    public boolean changeWidth(int delta) {
        // The delta may be negative; tryResize clamps to 1, so width 1 with delta -1 rechecks a
        // width of 1 instead of going to 0.
        return tryResize(getWidthBlocks() + delta, getHeightBlocks());
    }

    public boolean changeHeight(int delta) {
        return tryResize(getWidthBlocks(), getHeightBlocks() + delta);
    }

    @Override
    public void dropItem(ServerLevel level, Entity breaker) {
        // Kept inert so only destroyAndDrop() drops the linked custom painting item.
    }

    @Override
    public boolean survives() {
        // Never auto-destroy; placement is validated against the anchor wall instead.
        return true;
    }

    @Override
    public boolean isPickable() {
        // Returning true lets the crosshair target the painting and lets isLookingAtPlaque's
        // Entity::isPickable filter include it.
        return true;
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Do not use super.hurtServer() here.
        //
        // Custom paintings are destroyed through the Shift + Right Click
        // screen, so ordinary hits do nothing.
        return true;
    }

    @Override
    public InteractionResult interact(Player player, InteractionHand hand, Vec3 hit) {
        ItemStack stack = player.getItemInHand(hand);

        // Plaque items and the destroy screen are handled only on the server, where the synched
        // data is authoritative.
        if (!this.level().isClientSide()) {
            /*
             * Apply plaque text-color/glow items FIRST.
             *
             * Shift + Right Click opens destroy. That check must not block
             * decorating the plaque with a held dye or ink sac.
             */
            if (tryApplyPlaqueItem(player, hand, stack)) {
                return InteractionResult.SUCCESS;
            }

            /*
             * Only open the destroy screen when the player is not
             * applying a plaque item.
             */
            if (player.isShiftKeyDown() && player instanceof ServerPlayer serverPlayer) {
                // The payload carries the entity id plus the current image, size and sanitized
                // frame data for the screen to show.
                CustomPaintingPayloads.sendOpenDestroyScreen(
                        serverPlayer,
                        this.getId(),
                        getImageName(),
                        getWidthBlocks(),
                        getHeightBlocks(),
                        getPaintingFrameData()
                );

                return InteractionResult.SUCCESS;
            }
        }

        // On both sides a sneaking player gets SUCCESS even when nothing was applied; without
        // sneaking the result is PASS so the held item can act normally.
        if (player.isShiftKeyDown()) {
            return InteractionResult.SUCCESS;
        }

        return InteractionResult.PASS;
    }

    private boolean tryApplyPlaqueItem(Player player, InteractionHand hand, ItemStack stack) {
        // Returns true only when the plaque actually changed and an item was used; every no-change
        // case returns false, so interact can still open the destroy screen for a sneaking player.
        PaintingFrameData frame = getPaintingFrameData();

        if (!frame.plaqueEnabled()) {
            return false;
        }

        /*
         * Strict interaction area:
         * dye/glow only works when the player is looking at the actual plaque.
         */
        if (!isLookingAtPlaque(player)) {
            return false;
        }

        /*
         * The dye color is read from the stack's DYE component,
         * falling back to white.
         */
        if (stack.getItem() instanceof DyeItem) {
            // The color is read from the stack's DYE component, and a stack without one is treated
            // as white.
            DyeColor dyeColor = stack.getOrDefault(DataComponents.DYE, DyeColor.WHITE);
            int newTextColor = getPlaqueTextColorFromDye(dyeColor);

            // Dyeing the text its current color changes nothing, consumes nothing and returns
            // false.
            if (frame.plaqueTextColor() == newTextColor) {
                return false;
            }

            // Only the text color differs from the current frame; every other field is copied
            // through unchanged.
            setPaintingFrameData(new PaintingFrameData(
                    frame.borderStyle(),
                    frame.borderColor(),
                    frame.borderThickness(),

                    frame.plaqueEnabled(),
                    frame.plaqueShape(),
                    frame.plaqueText(),
                    frame.plaqueColor(),
                    newTextColor,
                    frame.plaqueTextGlowing()
            ));

            consumeOne(player, hand, stack);
            this.level().playSound(null, this.blockPosition(), SoundEvents.DYE_USE, SoundSource.BLOCKS, 1.0F, 1.0F);
            return true;
        }

        // A glow ink sac only acts when the text is not already glowing, and a plain ink sac below
        // only acts when it is, so neither is consumed on a no-op.
        if (stack.getItem() instanceof GlowInkSacItem) {
            if (frame.plaqueTextGlowing()) {
                return false;
            }

            setPaintingFrameData(new PaintingFrameData(
                    frame.borderStyle(),
                    frame.borderColor(),
                    frame.borderThickness(),

                    frame.plaqueEnabled(),
                    frame.plaqueShape(),
                    frame.plaqueText(),
                    frame.plaqueColor(),
                    frame.plaqueTextColor(),
                    true
            ));

            consumeOne(player, hand, stack);
            this.level().playSound(
                    null,
                    this.blockPosition(),
                    SoundEvents.GLOW_INK_SAC_USE,
                    SoundSource.BLOCKS,
                    1.0F,
                    1.0F
            );
            return true;
        }

        if (stack.getItem() instanceof InkSacItem) {
            if (!frame.plaqueTextGlowing()) {
                return false;
            }

            setPaintingFrameData(new PaintingFrameData(
                    frame.borderStyle(),
                    frame.borderColor(),
                    frame.borderThickness(),

                    frame.plaqueEnabled(),
                    frame.plaqueShape(),
                    frame.plaqueText(),
                    frame.plaqueColor(),
                    frame.plaqueTextColor(),
                    false
            ));

            consumeOne(player, hand, stack);
            this.level().playSound(
                    null,
                    this.blockPosition(),
                    SoundEvents.INK_SAC_USE,
                    SoundSource.BLOCKS,
                    1.0F,
                    1.0F
            );
            return true;
        }

        return false;
    }

    private boolean isLookingAtPlaque(Player player) {
        // Player.pick meets blocks only, so the view ray is cast against the pickable entities
        // within reach: 8 blocks, with partial tick 0. Only a hit on this entity counts.
        Vec3 eye = player.getEyePosition();
        // Example: an eye at (0, 65, 0) looking due east gives a ray end at (8, 65, 0); the AABB
        // spanning both points limits which entities are tested.
        Vec3 reach = eye.add(player.getViewVector(0.0F).scale(8.0D));
        EntityHitResult hitResult =
                ProjectileUtil.getEntityHitResult(player, eye, reach, new AABB(eye, reach), Entity::isPickable, 64.0D);
        // Null means no pickable entity lies on the ray within reach.
        if (hitResult == null) {
            return false;
        }

        // A hit on another entity, even one in front of this painting, does not count.
        if (hitResult.getEntity() != this) {
            return false;
        }

        Vec3 hit = hitResult.getLocation();

        BlockPos anchor = getAnchorBlockPos();
        Direction facing = getPaintingFacing();
        Direction right = getHorizontalExpansionDirection(facing);

        Vec3 originAirCenter = Vec3.atCenterOf(anchor.relative(facing));

        // This projects the hit onto the right direction; since right is horizontal, one step is
        // zero. Example: facing NORTH, right is EAST, so relX = hit.x - originAirCenter.x.
        double relX =
                (hit.x - originAirCenter.x) * right.getStepX()
                        + (hit.z - originAirCenter.z) * right.getStepZ();

        // relY is measured from the bottom of the anchor block, so 0 is the painting's lower edge.
        double relY = hit.y - anchor.getY();

        // Pixel sizes are divided by 16 to get blocks, with a floor of 0.75 blocks wide and 0.25
        // blocks tall so a short or empty text still leaves a hittable area.
        float plaqueWidth = Math.max(
                0.75F,
                PaintingFrame.getPlaqueWidthPixels(getPaintingFrameData().plaqueText()) / 16.0F
        );

        float plaqueHeight = Math.max(
                0.25F,
                PaintingFrame.getPlaqueHeightPixels() / 16.0F
        );

        // Worked example: width 3 gives imageCenterX 1.0, and a 0.75-block plaque then accepts
        // relX 0.625 to 1.375.
        float imageCenterX = (getWidthBlocks() - 1.0F) / 2.0F;
        float minX = imageCenterX - plaqueWidth / 2.0F;
        float maxX = imageCenterX + plaqueWidth / 2.0F;

        // The plaque band starts 0.08 above the bottom edge. Example: a 0.25-block-tall plaque
        // accepts relY from 0.08 to 0.33.
        float minY = 0.08F;
        float maxY = minY + plaqueHeight;

        return relX >= minX
                && relX <= maxX
                && relY >= minY
                && relY <= maxY;
    }

    private static void consumeOne(Player player, InteractionHand hand, ItemStack stack) {
        // Players with instabuild keep their item; otherwise one is removed and the stack is
        // written back to the same hand.
        if (!player.getAbilities().instabuild) {
            stack.shrink(1);
            player.setItemInHand(hand, stack);
        }
    }

    private static int getPlaqueTextColorFromDye(DyeColor color) {
        // The switch expression covers each DyeColor constant, so it needs no default branch.
        return switch (color) {
            case WHITE -> 0xFFFFFF;
            case ORANGE -> 0xF9801D;
            case MAGENTA -> 0xC74EBD;
            case LIGHT_BLUE -> 0x3AB3DA;
            case YELLOW -> 0xFED83D;
            case LIME -> 0x80C71F;
            case PINK -> 0xF38BAA;
            case GRAY -> 0x474F52;
            case LIGHT_GRAY -> 0x9D9D97;
            case CYAN -> 0x169C9C;
            case PURPLE -> 0x8932B8;
            case BLUE -> 0x3C44AA;
            case BROWN -> 0x835432;
            case GREEN -> 0x5E7C16;
            case RED -> 0xB02E26;
            case BLACK -> 0x1D1D21;
        };
    }

    /**
     * Width expands to the clicked face's clockwise side.
     *
     * North -> East
     * East -> South
     * South -> West
     * West -> North
     */
    public static Direction getHorizontalExpansionDirection(Direction facing) {
        // Placement checks, the bounding box and the plaque hit test all get their width direction
        // from here, so they agree on which side the painting grows toward.
        return facing.getClockWise();
    }

    public static Direction getRightDirection(Direction facing) {
        // Returns exactly the same direction as getHorizontalExpansionDirection.
        return getHorizontalExpansionDirection(facing);
    }

    public ItemStack createLinkedPaintingItem() {
        // Only the image name and size go into the custom data; frame and plaque fields are not
        // written to the item.
        ItemStack stack = new ItemStack(ModItems.CUSTOM_PAINTING.get());

        CompoundTag tag = new CompoundTag();
        tag.putString(CustomPaintingItem.TAG_IMAGE, getImageName());
        tag.putInt(CustomPaintingItem.TAG_WIDTH_BLOCKS, getWidthBlocks());
        tag.putInt(CustomPaintingItem.TAG_HEIGHT_BLOCKS, getHeightBlocks());

        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        // The visible item name is the literal prefix followed by the image name.
        stack.set(DataComponents.ITEM_NAME, Component.literal("Custom Painting: " + getImageName()));

        return stack;
    }

    public void destroyAndDrop(Player player) {
        // Only the server spawns the drop and discards the entity.
        if (this.level().isClientSide()) {
            return;
        }

        ItemStack stack = createLinkedPaintingItem();

        // The item is spawned at the entity's position, which sits in the air block in front of
        // the wall.
        ItemEntity itemEntity = new ItemEntity(
                this.level(),
                this.getX(),
                this.getY(),
                this.getZ(),
                stack
        );

        this.level().addFreshEntity(itemEntity);

        this.level().playSound(
                null,
                this.blockPosition(),
                SoundEvents.PAINTING_BREAK,
                SoundSource.BLOCKS,
                1.0F,
                1.0F
        );

        // The drop is added and the sound played before the entity is removed.
        this.discard();
    }

    @Override
    protected AABB calculateBoundingBox(BlockPos unusedPos, Direction unusedDirection) {
        // Both arguments are ignored; the box comes from the synched anchor, facing and size.
        // Example: facing NORTH, width 3, height 2, anchor (0, 64, 0) gives center (1.5, 65,
        // -0.03125) and size 3 x 2 x 0.0625, spanning x 0 to 3, y 64 to 66 and z -0.0625 to 0, so
        // the back of the box lies on the anchor's north face.
        int width = getWidthBlocks();
        int height = getHeightBlocks();

        Direction normal = getPaintingFacing();
        Direction right = getHorizontalExpansionDirection(normal);

        BlockPos anchorBlock = getAnchorBlockPos();

        double originX = anchorBlock.getX() + 0.5D;
        double originZ = anchorBlock.getZ() + 0.5D;

        double centerX = originX
                + right.getStepX() * ((width - 1) / 2.0D)
                + normal.getStepX() * 0.53125D;

        double centerY = anchorBlock.getY() + (height / 2.0D);

        double centerZ = originZ
                + right.getStepZ() * ((width - 1) / 2.0D)
                + normal.getStepZ() * 0.53125D;

        // The box is thin along the facing axis and as wide as the painting along the other
        // horizontal axis.
        double sizeX = normal.getAxis() == Direction.Axis.X ? 0.0625D : width;
        double sizeY = height;
        double sizeZ = normal.getAxis() == Direction.Axis.Z ? 0.0625D : width;

        return AABB.ofSize(new Vec3(centerX, centerY, centerZ), sizeX, sizeY, sizeZ);
    }

    @Override
    public void playPlacementSound() {
        // Placed at the entity's block position, using the entity's own sound source.
        this.level().playSound(
                null,
                this.blockPosition(),
                SoundEvents.PAINTING_PLACE,
                this.getSoundSource(),
                1.0F,
                1.0F
        );
    }

    @Override
    public ItemStack getPickResult() {
        // Picking the painting yields the same linked item that destroyAndDrop drops.
        return createLinkedPaintingItem();
    }

    @Override
    public void addAdditionalSaveData(ValueOutput tag) {
        // Values are read through the getters, so saved width and height are clamped and the
        // facing is always horizontal.
        tag.putString("image", getImageName());
        tag.putInt("widthBlocks", getWidthBlocks());
        tag.putInt("heightBlocks", getHeightBlocks());
        tag.putString("facing", getPaintingFacing().getName());

        BlockPos anchor = getAnchorBlockPos();
        tag.putInt("anchorX", anchor.getX());
        tag.putInt("anchorY", anchor.getY());
        tag.putInt("anchorZ", anchor.getZ());

        // Frame values come from getPaintingFrameData and are therefore saved already sanitized.
        PaintingFrameData frame = getPaintingFrameData();
        tag.putString("borderStyle", frame.borderStyle());
        tag.putInt("borderColor", frame.borderColor());
        tag.putInt("borderThickness", frame.borderThickness());

        tag.putBoolean("plaqueEnabled", frame.plaqueEnabled());
        tag.putString("plaqueShape", frame.plaqueShape());
        tag.putString("plaqueText", frame.plaqueText());
        tag.putInt("plaqueColor", frame.plaqueColor());
        tag.putInt("plaqueTextColor", frame.plaqueTextColor());
        tag.putBoolean("plaqueTextGlowing", frame.plaqueTextGlowing());
    }

    @Override
    public void readAdditionalSaveData(ValueInput tag) {
        String image = tag.getStringOr("image", "");
        // Missing size keys read as 0, which configure then clamps to 1.
        int width = tag.getIntOr("widthBlocks", 0);
        int height = tag.getIntOr("heightBlocks", 0);

        Direction facing = Direction.byName(tag.getStringOr("facing", ""));
        if (facing == null || facing == Direction.UP || facing == Direction.DOWN) {
            facing = Direction.NORTH;
        }

        /*
         * New saves store anchorX/Y/Z.
         *
         * Older saves stored originX/Y/Z, the air block in front of the wall.
         * If the anchor keys are missing, step back against the facing from
         * that origin to recover the wall anchor.
         */
        BlockPos anchor;

        // All three anchor keys must be present; if any is missing, the anchor is rebuilt from the
        // originX/Y/Z keys instead.
        if (tag.getInt("anchorX").isPresent()
                && tag.getInt("anchorY").isPresent()
                && tag.getInt("anchorZ").isPresent()) {
            anchor = new BlockPos(
                    tag.getIntOr("anchorX", 0),
                    tag.getIntOr("anchorY", 0),
                    tag.getIntOr("anchorZ", 0)
            );
        } else {
            BlockPos oldOriginAir = new BlockPos(
                    tag.getIntOr("originX", 0),
                    tag.getIntOr("originY", 0),
                    tag.getIntOr("originZ", 0)
            );

            // Example: origin (11, 64, 5) with facing EAST steps back to anchor (10, 64, 5).
            anchor = oldOriginAir.relative(facing.getOpposite());
        }

        // configure restores the synched anchor, facing, image and size, and rebuilds pos and the
        // bounding box from them.
        configure(anchor, facing, image, width, height);

        // Each missing frame key falls back to its PaintingFrameData default, except plaqueEnabled
        // and plaqueTextGlowing, which fall back to false.
        PaintingFrameData defaults = PaintingFrameData.defaults();

        setPaintingFrameData(new PaintingFrameData(
                tag.getString("borderStyle").isPresent()
                        ? tag.getStringOr("borderStyle", "")
                        : defaults.borderStyle(),

                tag.getInt("borderColor").isPresent()
                        ? tag.getIntOr("borderColor", 0)
                        : defaults.borderColor(),

                tag.getInt("borderThickness").isPresent()
                        ? tag.getIntOr("borderThickness", 0)
                        : defaults.borderThickness(),

                tag.getBooleanOr("plaqueEnabled", false),

                tag.getString("plaqueShape").isPresent()
                        ? tag.getStringOr("plaqueShape", "")
                        : defaults.plaqueShape(),

                tag.getString("plaqueText").isPresent()
                        ? tag.getStringOr("plaqueText", "")
                        : defaults.plaqueText(),

                tag.getInt("plaqueColor").isPresent()
                        ? tag.getIntOr("plaqueColor", 0)
                        : defaults.plaqueColor(),

                tag.getInt("plaqueTextColor").isPresent()
                        ? tag.getIntOr("plaqueTextColor", 0)
                        : defaults.plaqueTextColor(),

                tag.getBooleanOr("plaqueTextGlowing", false)
        ));
    }
}

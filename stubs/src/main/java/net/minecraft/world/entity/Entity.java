// Stand-in for Minecraft: an entity with an id, position, box, synced data and view direction.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final EntityType<?> type;
    private final Level level;
    private final int id = NEXT_ID.getAndIncrement();
    protected final SynchedEntityData entityData;
    protected UUID uuid = UUID.randomUUID();
    protected boolean needsSync;
    public boolean hurtMarked;
    private Vec3 position = new Vec3(0, 0, 0);
    private Vec3 viewVector = new Vec3(0, 0, 1);
    private AABB boundingBox = new AABB(0, 0, 0, 0, 0, 0);
    private boolean removed;
    private boolean shiftKeyDown;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder();
        // Only the subclass's fields are defined; Minecraft's Entity first defines shared fields
        // such as its flags and air supply.
        defineSynchedData(builder);
        this.entityData = builder.build();
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);

    protected abstract void readAdditionalSaveData(ValueInput input);

    protected abstract void addAdditionalSaveData(ValueOutput output);

    public void load(ValueInput input) {
        // Only the subclass data is read and written, unlike Minecraft, whose load and save also
        // handle position, rotation, UUID and other common fields.
        readAdditionalSaveData(input);
    }

    public void saveWithoutId(ValueOutput output) {
        addAdditionalSaveData(output);
    }

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    public int getId() {
        return id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public double getX() {
        return position.x;
    }

    public double getY() {
        return position.y;
    }

    public double getZ() {
        return position.z;
    }

    public Vec3 position() {
        return position;
    }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
        // The box is always 0.6 by 1.8 by 0.6 around the feet, unlike Minecraft, which sizes it
        // from the entity type's dimensions.
        boundingBox = AABB.ofSize(position.add(new Vec3(0, 0.9, 0)), 0.6, 1.8, 0.6);
    }

    protected void setPosRaw(Vec3 position) {
        this.position = position;
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(position.x, position.y, position.z);
    }

    public AABB getBoundingBox() {
        return boundingBox;
    }

    public void setBoundingBox(AABB boundingBox) {
        this.boundingBox = boundingBox;
    }

    public double distanceToSqr(Entity other) {
        return position.distanceToSqr(other.position);
    }

    /**
     * Gives the feet position with no eye height added, unlike Minecraft.
     */
    public Vec3 getEyePosition() {
        return position;
    }

    public Vec3 getViewVector(float partialTick) {
        return viewVector;
    }

    /** Turns the view toward a point. */
    public void lookAt(Vec3 target) {
        viewVector = target.subtract(getEyePosition()).normalize();
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    public void discard() {
        removed = true;
        if (level instanceof ServerLevel serverLevel) {
            serverLevel.removeEntity(this);
        }
    }

    public boolean isRemoved() {
        return removed;
    }

    public SoundSource getSoundSource() {
        return SoundSource.NEUTRAL;
    }

    public boolean isPickable() {
        return false;
    }

    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        return false;
    }

    public InteractionResult interact(Player player, InteractionHand hand, Vec3 hit) {
        return InteractionResult.PASS;
    }

    public ItemStack getPickResult() {
        return null;
    }
}

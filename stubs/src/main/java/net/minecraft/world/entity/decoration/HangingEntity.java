// Stand-in for Minecraft: an entity attached to a wall, whose box comes from its facing.
package net.minecraft.world.entity.decoration;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public abstract class HangingEntity extends Entity {
    protected BlockPos pos = new BlockPos(0, 0, 0);
    private Direction direction = Direction.SOUTH;

    protected HangingEntity(EntityType<? extends HangingEntity> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    public Direction getDirection() {
        return direction;
    }

    /**
     * Unlike Minecraft, which also rejects a null direction and turns the entity's yaw to match
     * it, this stub only stores the direction and rebuilds the box.
     */
    protected void setDirection(Direction direction) {
        this.direction = direction;
        recalculateBoundingBox();
    }

    /** Places the entity at the centre of its box. */
    protected void recalculateBoundingBox() {
        AABB box = calculateBoundingBox(pos, direction);
        setPosRaw(box.getCenter());
        setBoundingBox(box);
    }

    protected abstract AABB calculateBoundingBox(BlockPos pos, Direction direction);

    public abstract void dropItem(ServerLevel level, Entity breaker);

    public abstract boolean survives();

    public abstract void playPlacementSound();
}

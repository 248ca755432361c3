// Stand-in for Minecraft: a block in the world. A solid block is sturdy on every face; air can be
// replaced.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

public record BlockState(Block block) {
    public Block getBlock() {
        return block;
    }

    public boolean isFaceSturdy(Level level, BlockPos pos, Direction face) {
        return block.isSolid();
    }

    public boolean isAir() {
        return !block.isSolid();
    }

    public boolean canBeReplaced() {
        return !block.isSolid();
    }
}

// Stand-in for Minecraft: a block kind; the stand-in world has air and one solid block.
package net.minecraft.world.level.block;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final Holder.Reference<Block> holder;
    private final boolean solid;
    private final BlockState defaultState = new BlockState(this);

    public Block(String name, boolean solid) {
        this.holder = new Holder.Reference<>(
                ResourceKey.create(Registries.BLOCK, Identifier.fromNamespaceAndPath("minecraft", name)), this);
        this.solid = solid;
    }

    public Holder.Reference<Block> builtInRegistryHolder() {
        return holder;
    }

    public boolean isSolid() {
        return solid;
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }
}

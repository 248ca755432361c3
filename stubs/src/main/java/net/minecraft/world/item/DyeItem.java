// Stand-in for Minecraft: the vanilla item class the mod tests for.
package net.minecraft.world.item;

public class DyeItem extends Item {
    public DyeItem(Properties properties) {
        super(properties);
    }
}

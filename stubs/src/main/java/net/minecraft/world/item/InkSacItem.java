// Stand-in for Minecraft: the vanilla item class the mod tests for.
package net.minecraft.world.item;

public class InkSacItem extends Item {
    public InkSacItem(Properties properties) {
        super(properties);
    }
}

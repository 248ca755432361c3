// Stand-in for Minecraft: the vanilla item class the mod tests for.
package net.minecraft.world.item;

public class GlowInkSacItem extends Item {
    public GlowInkSacItem(Properties properties) {
        super(properties);
    }
}

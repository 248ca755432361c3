// Stand-in for Minecraft: the sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public final class SoundEvents {
    public static final SoundEvent PAINTING_PLACE = of("entity.painting.place");
    public static final SoundEvent PAINTING_BREAK = of("entity.painting.break");
    public static final SoundEvent DYE_USE = of("item.dye.use");
    public static final SoundEvent GLOW_INK_SAC_USE = of("item.glow_ink_sac.use");
    public static final SoundEvent INK_SAC_USE = of("item.ink_sac.use");

    private SoundEvents() {
    }

    private static SoundEvent of(String path) {
        return new SoundEvent(Identifier.fromNamespaceAndPath("minecraft", path));
    }
}

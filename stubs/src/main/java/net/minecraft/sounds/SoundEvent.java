// Stand-in for Minecraft: a sound by id; the stand-in level only records it.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public record SoundEvent(Identifier location) {
}

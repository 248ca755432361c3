// Stand-in for Minecraft: marks a registry's type; entries are created by DeferredRegister.
package net.minecraft.core;

public interface Registry<T> {
}

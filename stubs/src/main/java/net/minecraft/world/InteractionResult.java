// Stand-in for Minecraft: the outcome of using an item or an entity.
package net.minecraft.world;

public enum InteractionResult { SUCCESS, FAIL, PASS }

// Stand-in for Minecraft: which hand holds the item.
package net.minecraft.world;

public enum InteractionHand { MAIN_HAND, OFF_HAND }

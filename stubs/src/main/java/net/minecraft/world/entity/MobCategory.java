// Stand-in for Minecraft: entity spawn categories.
package net.minecraft.world.entity;

public enum MobCategory { MISC }

// Stand-in for Minecraft: reads an entity's saved values.
package net.minecraft.world.level.storage;

import net.minecraft.nbt.CompoundTag;

import java.util.Optional;

public class ValueInput {
    private final CompoundTag tag;

    public ValueInput(CompoundTag tag) {
        this.tag = tag;
    }

    public Optional<String> getString(String key) {
        return tag.getString(key);
    }

    public Optional<Integer> getInt(String key) {
        return tag.getInt(key);
    }

    public String getStringOr(String key, String fallback) {
        return tag.getStringOr(key, fallback);
    }

    public int getIntOr(String key, int fallback) {
        return tag.getIntOr(key, fallback);
    }

    public boolean getBooleanOr(String key, boolean fallback) {
        return tag.getBooleanOr(key, fallback);
    }
}

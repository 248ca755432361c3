// Stand-in for FML: a registered config file of a mod.
package net.neoforged.fml.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public record ModConfig(Type type, ModConfigSpec spec, String modId) {
    public enum Type { COMMON, CLIENT, SERVER, STARTUP }

    public String getFileName() {
        return modId + "-" + type.name().toLowerCase() + ".toml";
    }
}

// Stand-in for Minecraft: the client's registered textures by id.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.Identifier;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TextureManager {
    private final Map<Identifier, AbstractTexture> textures = new ConcurrentHashMap<>();

    public void register(Identifier id, AbstractTexture texture) {
        textures.put(id, texture);
    }

    /**
     * Null for unknown ids; the game loads one instead.
     */
    public AbstractTexture getTexture(Identifier id) {
        return textures.get(id);
    }
}

// Stand-in for Minecraft: a texture the client can bind.
package net.minecraft.client.renderer.texture;

public abstract class AbstractTexture {
}

// Stand-in for Minecraft: a texture made from an image at run time.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

import net.minecraft.client.Minecraft;

import java.util.function.Supplier;

public class DynamicTexture extends AbstractTexture {
    private final String label;
    private final NativeImage pixels;

    public DynamicTexture(Supplier<String> label, NativeImage pixels) {
        // The texture is made on the GPU, which only the render thread may use.
        if (!Minecraft.getInstance().isSameThread()) {
            throw new IllegalStateException("A texture was made off the render thread");
        }
        this.label = label.get();
        this.pixels = pixels;
    }

    @Override
    public String toString() {
        return label + " " + pixels.getWidth() + "x" + pixels.getHeight();
    }
}

// Stand-in for Minecraft: the overlay value for an entity drawn without a hurt or white flash.
package net.minecraft.client.renderer.texture;

public final class OverlayTexture {
    public static final int NO_OVERLAY = 655360;

    private OverlayTexture() {
    }
}

// Stand-in for Minecraft: the camera a frame is drawn from.
package net.minecraft.client.renderer.state;

public class CameraRenderState {
}

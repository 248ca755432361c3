package obrivia.custompaintings.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import obrivia.custompaintings.DreamcraftNetworksCustomPaintings;
import obrivia.custompaintings.client.ClientPaintingTextureCache;
import obrivia.custompaintings.entity.CustomPaintingEntity;
import obrivia.custompaintings.painting.PaintingFrameData;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

/**
 * Draws a placed painting: its image as one quad over W x H blocks on the wall, then its frame.
 */
public class CustomPaintingRenderer extends EntityRenderer<CustomPaintingEntity, CustomPaintingRenderer.State> {
    private final Font font;

    public CustomPaintingRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.font = context.getFont();
    }

    /** What the renderer needs from the entity, taken before drawing. */
    public static class State extends EntityRenderState {
        public String imageName = "";
        public int widthBlocks = 1;
        public int heightBlocks = 1;
        public Direction facing = Direction.NORTH;
        public BlockPos anchor = new BlockPos(0, 0, 0);
        public PaintingFrameData frameData = PaintingFrameData.defaults();
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    @Override
    public void extractRenderState(CustomPaintingEntity entity, State state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        state.imageName = entity.getImageName();
        state.widthBlocks = entity.getWidthBlocks();
        state.heightBlocks = entity.getHeightBlocks();
        state.facing = entity.getPaintingFacing();
        state.anchor = entity.getAnchorBlockPos();
        state.frameData = entity.getPaintingFrameData();
    }

    @Override
    public void submit(State state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        int width = state.widthBlocks;
        int height = state.heightBlocks;
        int light = state.lightCoords;
        PaintingFrameData frame = state.frameData;

        poseStack.pushPose();
        // The origin moves from the entity position to the bottom of the anchor column's centre,
        // on the front of the painting's box (1/32 block out from the wall face). That is where
        // PaintingFrameRenderer puts x = 0, y = 0.
        poseStack.translate(
                state.anchor.getX() + 0.5D + state.facing.getStepX() * 0.53125D - state.x,
                state.anchor.getY() - state.y,
                state.anchor.getZ() + 0.5D + state.facing.getStepZ() * 0.53125D - state.z
        );
        // Local +x then runs along the expansion direction (the facing's clockwise side) and local
        // -z out of the wall. A north-facing painting needs no turn; toYRot gives north 180.
        poseStack.mulPose(new Quaternionf().rotationY((float) Math.toRadians(180.0F - state.facing.toYRot())));

        collector.submitCustomGeometry(poseStack, RenderType.entitySolid(ClientPaintingTextureCache.get(state.imageName)),
                (pose, vc) -> addImage(pose.pose(), vc, width, height, light));

        collector.submitCustomGeometry(poseStack, RenderType.entitySolid(PaintingFrameRenderer.WHITE_TEXTURE),
                (pose, vc) -> {
                    PoseStack framePose = new PoseStack();
                    framePose.last().pose().set(pose.pose());
                    PaintingFrameRenderer.renderFrame(framePose, vc, light, OverlayTexture.NO_OVERLAY, width, height, frame);
                    if (DreamcraftNetworksCustomPaintings.DevEnablePlaqueRendering) {
                        PaintingFrameRenderer.renderPlaqueText(framePose, vc, font, width, frame, light);
                    }
                });
        poseStack.popPose();
    }

    /**
     * The image spans x from -0.5 to width - 0.5 and y from 0 to height, facing -z. Seen from the
     * front, +x is the viewer's left, so the image's left edge (u = 0) sits at the high x end. The
     * corners run counter-clockwise as seen from the front, which is the side that is drawn.
     */
    private static void addImage(Matrix4f mat, VertexConsumer vc, int width, int height, int light) {
        float xLeft = width - 0.5F;
        float xRight = -0.5F;
        vertex(vc, mat, xLeft, 0.0F, 0.0F, 1.0F, light);
        vertex(vc, mat, xRight, 0.0F, 1.0F, 1.0F, light);
        vertex(vc, mat, xRight, height, 1.0F, 0.0F, light);
        vertex(vc, mat, xLeft, height, 0.0F, 0.0F, light);
    }

    private static void vertex(VertexConsumer vc, Matrix4f mat, float x, float y, float u, float v, int light) {
        vc.addVertex(mat, x, y, 0.0F)
                .setColor(255, 255, 255, 255)
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(light)
                .setNormal(0, 0, -1);
    }
}

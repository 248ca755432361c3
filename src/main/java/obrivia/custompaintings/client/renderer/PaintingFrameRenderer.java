/*
 * Builds a painting's decorative frame and optional name plaque as solid-colored boxes written
 * straight into a VertexConsumer. renderFrame reads style, thickness, colors and plaque settings
 * from PaintingFrameData, then places top, left, right and bottom border boxes around a rectangle
 * widthBlocks by heightBlocks, and adds the plaque box last. Every box goes through addBox, which
 * emits six faces through the six face helpers; each face is four vertices sharing one normal,
 * with full 0..1 UVs, alpha 255 and the caller's light and overlay. All positions are transformed
 * by the pose matrix read once per call, so the caller must set up the PoseStack beforehand. Pixel
 * sizes from PaintingFrame become world units at 16 pixels per block.
 */
package obrivia.custompaintings.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import obrivia.custompaintings.DreamcraftNetworksCustomPaintings;
import obrivia.custompaintings.painting.PaintingFrame;
import obrivia.custompaintings.painting.PaintingFrameData;

import net.minecraft.client.gui.Font;
import net.minecraft.resources.Identifier;

import org.joml.Matrix4f;

public final class PaintingFrameRenderer {
    /**
     * Identifier of the mod's white texture under textures/misc; it is package-private so other
     * classes in this package can reference it.
     */
    static final Identifier WHITE_TEXTURE = Identifier.fromNamespaceAndPath(DreamcraftNetworksCustomPaintings.MODID, "textures/misc/white.png");

    /**
     * Floors for the plaque size in blocks, whatever PaintingFrame reports: 0.75 is 12 pixels wide
     * and 0.25 is 4 pixels tall at 16 pixels per block.
     */
    private static final float MIN_PLAQUE_WIDTH_WORLD = 0.75f;
    private static final float MIN_PLAQUE_HEIGHT_WORLD = 0.25f;

    /**
     * Depth range of the plaque box, inside the frame's own depth of -0.045 to 0.08. addBox
     * receives PLAQUE_FRONT_Z as z1 and PLAQUE_BACK_Z as z2, so the plaque's +Z face sits at
     * -0.0125.
     */
    private static final float PLAQUE_FRONT_Z = -0.025f;
    private static final float PLAQUE_BACK_Z = -0.0125f;

    /**
     * Holds only static helpers, so it cannot be instantiated.
     */
    private PaintingFrameRenderer() {
    }

    /**
     * Draws the whole frame for a painting widthBlocks wide and heightBlocks tall. x runs from
     * -0.5 to widthBlocks - 0.5, so x = 0 is the center of the first block column, while y runs
     * from 0 up to heightBlocks.
     */
    public static void renderFrame(
            PoseStack poseStack,
            VertexConsumer vc,
            int packedLight,
            int packedOverlay,
            int widthBlocks,
            int heightBlocks,
            PaintingFrameData data
    ) {
        // Only NONE changes the geometry here; every other style yields the same boxes in the same
        // color.
        PaintingFrame.BorderStyle style = PaintingFrame.BorderStyle.fromName(data.borderStyle());
        Matrix4f mat = poseStack.last().pose();

        // The plaque appears only when both the global switch and this frame's own flag are true.
        boolean renderPlaque = DreamcraftNetworksCustomPaintings.DevEnablePlaqueRendering && data.plaqueEnabled();

        // With no border, the border boxes are skipped, but the plaque is still drawn at the same
        // spot it would have with a border.
        if (style == PaintingFrame.BorderStyle.NONE) {
            if (renderPlaque) {
                renderPlaque(vc, mat, packedLight, packedOverlay, data, widthBlocks);
            }
            return;
        }

        // Thickness never drops below 0.125 (2 pixels). Example: if the clamped thickness is 1
        // pixel, 1/16 = 0.0625 is raised to 0.125; 4 pixels gives 0.25 unchanged.
        float faceThickness = Math.max(
                0.125f,
                getBorderThicknessWorld(data)
        );

        float depth = 0.125f;

        float xMin = -0.5f;
        float xMax = widthBlocks - 0.5f;
        float yMin = 0f;
        float yMax = heightBlocks;

        // The frame is 0.125 deep, from z 0.08 back to -0.045.
        float zFront = 0.08f;
        float zBack = zFront - depth;

        // The color is read as 0xRRGGBB; bits above the low 24 are dropped, and alpha is fixed at
        // 255 in every vertex. Example: 0x8B5A2B gives r = 139, g = 90, b = 43.
        int color = data.borderColor();
        int r = (color >> 16) & 0xFF;
        int g = (color >> 8) & 0xFF;
        int b = color & 0xFF;

        // The top bar spans the full width, and the side bars below also reach yMax, so the two
        // top corners are covered by overlapping boxes.
        addBox(
                vc,
                mat,
                xMin,
                yMax - faceThickness,
                zBack,
                xMax,
                yMax,
                zFront,
                r,
                g,
                b,
                packedLight,
                packedOverlay
        );

        addLeftBorder(
                vc,
                mat,
                packedLight,
                packedOverlay,
                xMin,
                yMin,
                yMax,
                zBack,
                zFront,
                faceThickness,
                r,
                g,
                b
        );

        addRightBorder(
                vc,
                mat,
                packedLight,
                packedOverlay,
                xMax,
                yMin,
                yMax,
                zBack,
                zFront,
                faceThickness,
                r,
                g,
                b
        );

        // The bottom bar needs renderPlaque to decide whether to leave a gap for the plaque.
        addBottomBorderRespectingPlaque(
                vc,
                mat,
                packedLight,
                packedOverlay,
                widthBlocks,
                data,
                xMin,
                xMax,
                yMin,
                zBack,
                zFront,
                faceThickness,
                r,
                g,
                b,
                renderPlaque
        );

        // The plaque goes into the same vertex consumer after all border boxes.
        if (renderPlaque) {
            renderPlaque(vc, mat, packedLight, packedOverlay, data, widthBlocks);
        }
    }

    /**
     * Left bar from xMin inward by faceThickness over the full height, including both corners.
     */
    private static void addLeftBorder(
            VertexConsumer vc,
            Matrix4f mat,
            int packedLight,
            int packedOverlay,
            float xMin,
            float yMin,
            float yMax,
            float zBack,
            float zFront,
            float faceThickness,
            int r,
            int g,
            int b
    ) {
        addBox(
                vc,
                mat,
                xMin,
                yMin,
                zBack,
                xMin + faceThickness,
                yMax,
                zFront,
                r,
                g,
                b,
                packedLight,
                packedOverlay
        );
    }

    /**
     * Right bar from xMax inward by faceThickness over the full height, mirroring addLeftBorder.
     */
    private static void addRightBorder(
            VertexConsumer vc,
            Matrix4f mat,
            int packedLight,
            int packedOverlay,
            float xMax,
            float yMin,
            float yMax,
            float zBack,
            float zFront,
            float faceThickness,
            int r,
            int g,
            int b
    ) {
        addBox(
                vc,
                mat,
                xMax - faceThickness,
                yMin,
                zBack,
                xMax,
                yMax,
                zFront,
                r,
                g,
                b,
                packedLight,
                packedOverlay
        );
    }

    /**
     * Bottom bar from y = yMin up by faceThickness, either full width or split into two segments
     * around the plaque.
     */
    private static void addBottomBorderRespectingPlaque(
            VertexConsumer vc,
            Matrix4f mat,
            int packedLight,
            int packedOverlay,
            int widthBlocks,
            PaintingFrameData data,
            float xMin,
            float xMax,
            float yMin,
            float zBack,
            float zFront,
            float faceThickness,
            int r,
            int g,
            int b,
            boolean renderPlaque
    ) {
        // Without a plaque, one box covers the whole bottom edge, corners included.
        if (!renderPlaque) {
            addBox(
                    vc,
                    mat,
                    xMin,
                    yMin,
                    zBack,
                    xMax,
                    yMin + faceThickness,
                    zFront,
                    r,
                    g,
                    b,
                    packedLight,
                    packedOverlay
            );
            return;
        }

        // The gap width uses the same formula as renderPlaque, so the opening lines up with the
        // plaque; changing one without the other leaves a hole or an overlap.
        float plaqueWidth = Math.max(MIN_PLAQUE_WIDTH_WORLD, getPlaqueWidthWorld(data));
        // (widthBlocks - 1) / 2 is the midpoint of xMin and xMax. Example: widthBlocks 3 gives
        // xMin -0.5, xMax 2.5, centerX 1.0; a 0.75 plaque gives x1 0.625 and x2 1.375, leaving
        // segments from -0.5 to 0.625 and from 1.375 to 2.5.
        float centerX = (widthBlocks - 1f) / 2f;

        float x1 = centerX - plaqueWidth / 2f;
        float x2 = centerX + plaqueWidth / 2f;

        // A side segment is skipped when the plaque reaches or passes that frame edge. Example:
        // widthBlocks 1 (centerX 0) and a plaque 1.5 wide give x1 -0.75 and x2 0.75, so neither
        // segment is drawn.
        if (x1 > xMin) {
            addBox(
                    vc,
                    mat,
                    xMin,
                    yMin,
                    zBack,
                    x1,
                    yMin + faceThickness,
                    zFront,
                    r,
                    g,
                    b,
                    packedLight,
                    packedOverlay
            );
        }

        if (x2 < xMax) {
            addBox(
                    vc,
                    mat,
                    x2,
                    yMin,
                    zBack,
                    xMax,
                    yMin + faceThickness,
                    zFront,
                    r,
                    g,
                    b,
                    packedLight,
                    packedOverlay
            );
        }
    }

    /**
     * Draws the plaque as one box centered on the painting's width, using the plaque color instead
     * of the border color.
     */
    private static void renderPlaque(
            VertexConsumer vc,
            Matrix4f mat,
            int packedLight,
            int packedOverlay,
            PaintingFrameData data,
            int widthBlocks
    ) {
        float plaqueWidth = Math.max(MIN_PLAQUE_WIDTH_WORLD, getPlaqueWidthWorld(data));
        // The height comes from PaintingFrame alone, with no per-frame input, and is floored at
        // 0.25.
        float plaqueHeight = Math.max(MIN_PLAQUE_HEIGHT_WORLD, getPlaqueHeightWorld());

        float centerX = (widthBlocks - 1f) / 2f;
        float x1 = centerX - plaqueWidth / 2f;
        float x2 = centerX + plaqueWidth / 2f;

        // The plaque starts at y 0.08, so it overlaps the bottom bar's height (at least 0.125). A
        // 0.25 plaque spans y 0.08 to 0.33.
        float y1 = 0.08f;
        float y2 = y1 + plaqueHeight;

        // Unpacked exactly like the border color: 0xRRGGBB with alpha forced to 255.
        int color = data.plaqueColor();
        int r = (color >> 16) & 0xFF;
        int g = (color >> 8) & 0xFF;
        int b = color & 0xFF;

        addBox(
                vc,
                mat,
                x1,
                y1,
                PLAQUE_FRONT_Z,
                x2,
                y2,
                PLAQUE_BACK_Z,
                r,
                g,
                b,
                packedLight,
                packedOverlay
        );
    }

    public static void renderPlaqueText(
            PoseStack poseStack,
            VertexConsumer vc,
            Font font,
            int widthBlocks,
            PaintingFrameData data,
            int packedLight
    ) {
    }

    /**
     * Emits an axis-aligned box from (x1, y1, z1) to (x2, y2, z2) as six separate faces, 24
     * vertices in all, with no shared vertices and no removal of faces hidden by neighboring
     * boxes. Each normal points out of its side only when x1 < x2, y1 < y2 and z1 < z2, which
     * every caller in this class passes.
     */
    private static void addBox(
            VertexConsumer vc,
            Matrix4f mat,
            float x1,
            float y1,
            float z1,
            float x2,
            float y2,
            float z2,
            int r,
            int g,
            int b,
            int packedLight,
            int packedOverlay
    ) {
        // Face order: +Z at z2, -Z at z1, -X at x1, +X at x2, -Y at y1, +Y at y2.
        addQuad(vc, mat, x1, y1, x2, y2, z2, r, g, b, packedLight, packedOverlay);
        addQuadReversed(vc, mat, x1, y1, x2, y2, z1, r, g, b, packedLight, packedOverlay);
        addVerticalFace(vc, mat, x1, y1, y2, z1, z2, r, g, b, packedLight, packedOverlay);
        addVerticalFaceReversed(vc, mat, x2, y1, y2, z1, z2, r, g, b, packedLight, packedOverlay);
        addHorizontalFace(vc, mat, x1, x2, y1, z1, z2, r, g, b, packedLight, packedOverlay);
        addHorizontalFaceReversed(vc, mat, x1, x2, y2, z1, z2, r, g, b, packedLight, packedOverlay);
    }

    /**
     * Emits the face at depth z (the box's z2 side) with a +Z normal, as four vertices in a fixed
     * order.
     */
    private static void addQuad(
            VertexConsumer vc,
            Matrix4f mat,
            float x1,
            float y1,
            float x2,
            float y2,
            float z,
            int r,
            int g,
            int b,
            int packedLight,
            int packedOverlay
    ) {
        // The UVs go (0,0), (1,0), (1,1), (0,1) around the face, so each face maps the whole
        // texture once whatever its size; the other face helpers use the same pattern.
        vc.addVertex(mat, x2, y2, z)
                .setColor(r, g, b, 255)
                .setUv(0.0f, 0.0f)
                .setOverlay(packedOverlay)
                .setLight(packedLight)
                .setNormal(0, 0, 1);

        vc.addVertex(mat, x1, y2, z)
                .setColor(r, g, b, 255)
                .setUv(1.0f, 0.0f)
                .setOverlay(packedOverlay)
                .setLight(packedLight)
                .setNormal(0, 0, 1);

        vc.addVertex(mat, x1, y1, z)
                .setColor(r, g, b, 255)
                .setUv(1.0f, 1.0f)
                .setOverlay(packedOverlay)
                .setLight(packedLight)
                .setNormal(0, 0, 1);

        vc.addVertex(mat, x2, y1, z)
                .setColor(r, g, b, 255)
                .setUv(0.0f, 1.0f)
                .setOverlay(packedOverlay)
                .setLight(packedLight)
                .setNormal(0, 0, 1);
    }

    /**
     * Same rectangle as addQuad, with the vertices in exactly the opposite order and a -Z normal.
     * If either the vertex order or the normal changes, the other must change with it.
     */
    private static void addQuadReversed(
            VertexConsumer vc,
            Matrix4f mat,
            float x1,
            float y1,
            float x2,
            float y2,
            float z,
            int r,
            int g,
            int b,
            int packedLight,
            int packedOverlay
    ) {
        vc.addVertex(mat, x2, y1, z)
                .setColor(r, g, b, 255)
                .setUv(0.0f, 1.0f)
                .setOverlay(packedOverlay)
                .setLight(packedLight)
                .setNormal(0, 0, -1);

        vc.addVertex(mat, x1, y1, z)
                .setColor(r, g, b, 255)
                .setUv(1.0f, 1.0f)
                .setOverlay(packedOverlay)
                .setLight(packedLight)
                .setNormal(0, 0, -1);

        vc.addVertex(mat, x1, y2, z)
                .setColor(r, g, b, 255)
                .setUv(1.0f, 0.0f)
                .setOverlay(packedOverlay)
                .setLight(packedLight)
                .setNormal(0, 0, -1);

        vc.addVertex(mat, x2, y2, z)
                .setColor(r, g, b, 255)
                .setUv(0.0f, 0.0f)
                .setOverlay(packedOverlay)
                .setLight(packedLight)
                .setNormal(0, 0, -1);
    }

    /**
     * Face in the plane at x, used by addBox for the x1 side with a -X normal. It winds opposite
     * to addVerticalFaceReversed, matching that method's opposite normal.
     */
    private static void addVerticalFace(
            VertexConsumer vc,
            Matrix4f mat,
            float x,
            float y1,
            float y2,
            float z1,
            float z2,
            int r,
            int g,
            int b,
            int packedLight,
            int packedOverlay
    ) {
        vc.addVertex(mat, x, y2, z2)
                .setColor(r, g, b, 255)
                .setUv(0.0f, 0.0f)
                .setOverlay(packedOverlay)
                .setLight(packedLight)
                .setNormal(-1, 0, 0);

        vc.addVertex(mat, x, y2, z1)
                .setColor(r, g, b, 255)
                .setUv(1.0f, 0.0f)
                .setOverlay(packedOverlay)
                .setLight(packedLight)
                .setNormal(-1, 0, 0);

        vc.addVertex(mat, x, y1, z1)
                .setColor(r, g, b, 255)
                .setUv(1.0f, 1.0f)
                .setOverlay(packedOverlay)
                .setLight(packedLight)
                .setNormal(-1, 0, 0);

        vc.addVertex(mat, x, y1, z2)
                .setColor(r, g, b, 255)
                .setUv(0.0f, 1.0f)
                .setOverlay(packedOverlay)
                .setLight(packedLight)
                .setNormal(-1, 0, 0);
    }

    /**
     * Face in the plane at x, used by addBox for the x2 side with a +X normal. Its vertices are a
     * rotation of addVerticalFace's order reversed, so the winding flips along with the normal.
     */
    private static void addVerticalFaceReversed(
            VertexConsumer vc,
            Matrix4f mat,
            float x,
            float y1,
            float y2,
            float z1,
            float z2,
            int r,
            int g,
            int b,
            int packedLight,
            int packedOverlay
    ) {
        vc.addVertex(mat, x, y2, z1)
                .setColor(r, g, b, 255)
                .setUv(0.0f, 0.0f)
                .setOverlay(packedOverlay)
                .setLight(packedLight)
                .setNormal(1, 0, 0);

        vc.addVertex(mat, x, y2, z2)
                .setColor(r, g, b, 255)
                .setUv(1.0f, 0.0f)
                .setOverlay(packedOverlay)
                .setLight(packedLight)
                .setNormal(1, 0, 0);

        vc.addVertex(mat, x, y1, z2)
                .setColor(r, g, b, 255)
                .setUv(1.0f, 1.0f)
                .setOverlay(packedOverlay)
                .setLight(packedLight)
                .setNormal(1, 0, 0);

        vc.addVertex(mat, x, y1, z1)
                .setColor(r, g, b, 255)
                .setUv(0.0f, 1.0f)
                .setOverlay(packedOverlay)
                .setLight(packedLight)
                .setNormal(1, 0, 0);
    }

    /**
     * Face in the plane at y, used by addBox for the y1 side with a -Y normal, winding opposite to
     * addHorizontalFaceReversed.
     */
    private static void addHorizontalFace(
            VertexConsumer vc,
            Matrix4f mat,
            float x1,
            float x2,
            float y,
            float z1,
            float z2,
            int r,
            int g,
            int b,
            int packedLight,
            int packedOverlay
    ) {
        vc.addVertex(mat, x2, y, z2)
                .setColor(r, g, b, 255)
                .setUv(0.0f, 0.0f)
                .setOverlay(packedOverlay)
                .setLight(packedLight)
                .setNormal(0, -1, 0);

        vc.addVertex(mat, x1, y, z2)
                .setColor(r, g, b, 255)
                .setUv(1.0f, 0.0f)
                .setOverlay(packedOverlay)
                .setLight(packedLight)
                .setNormal(0, -1, 0);

        vc.addVertex(mat, x1, y, z1)
                .setColor(r, g, b, 255)
                .setUv(1.0f, 1.0f)
                .setOverlay(packedOverlay)
                .setLight(packedLight)
                .setNormal(0, -1, 0);

        vc.addVertex(mat, x2, y, z1)
                .setColor(r, g, b, 255)
                .setUv(0.0f, 1.0f)
                .setOverlay(packedOverlay)
                .setLight(packedLight)
                .setNormal(0, -1, 0);
    }

    /**
     * Face in the plane at y, used by addBox for the y2 side with a +Y normal. Its vertex order is
     * exactly addHorizontalFace's order reversed.
     */
    private static void addHorizontalFaceReversed(
            VertexConsumer vc,
            Matrix4f mat,
            float x1,
            float x2,
            float y,
            float z1,
            float z2,
            int r,
            int g,
            int b,
            int packedLight,
            int packedOverlay
    ) {
        vc.addVertex(mat, x2, y, z1)
                .setColor(r, g, b, 255)
                .setUv(0.0f, 0.0f)
                .setOverlay(packedOverlay)
                .setLight(packedLight)
                .setNormal(0, 1, 0);

        vc.addVertex(mat, x1, y, z1)
                .setColor(r, g, b, 255)
                .setUv(1.0f, 0.0f)
                .setOverlay(packedOverlay)
                .setLight(packedLight)
                .setNormal(0, 1, 0);

        vc.addVertex(mat, x1, y, z2)
                .setColor(r, g, b, 255)
                .setUv(1.0f, 1.0f)
                .setOverlay(packedOverlay)
                .setLight(packedLight)
                .setNormal(0, 1, 0);

        vc.addVertex(mat, x2, y, z2)
                .setColor(r, g, b, 255)
                .setUv(0.0f, 1.0f)
                .setOverlay(packedOverlay)
                .setLight(packedLight)
                .setNormal(0, 1, 0);
    }

    /**
     * Border thickness in blocks: PaintingFrame's clamped pixel value divided by 16. renderFrame
     * then raises anything under 0.125 to 0.125, so this result can be smaller than what is drawn.
     */
    public static float getBorderThicknessWorld(PaintingFrameData data) {
        return PaintingFrame.clampBorderThickness(data.borderThickness()) / 16.0f;
    }

    /**
     * Plaque width in blocks from the pixel width PaintingFrame computes for the plaque text.
     * Example: 24 pixels gives 1.5; callers apply the 0.75 floor themselves.
     */
    public static float getPlaqueWidthWorld(PaintingFrameData data) {
        return PaintingFrame.getPlaqueWidthPixels(data.plaqueText()) / 16.0f;
    }

    /**
     * Plaque height in blocks from PaintingFrame's fixed pixel height. Callers apply the 0.25
     * floor.
     */
    public static float getPlaqueHeightWorld() {
        return PaintingFrame.getPlaqueHeightPixels() / 16.0f;
    }
}

// Stand-in for the renderer: records each submission's render type and vertices instead of
// drawing them, so the host and tests can show what would be drawn.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

public class RecordingSubmitNodeCollector implements SubmitNodeCollector {
    public static final class Vertex {
        public float x;
        public float y;
        public float z;
        public float u;
        public float v;
        public int color;
        public float nx;
        public float ny;
        public float nz;
    }

    public record Submission(RenderType renderType, List<Vertex> vertices) {
        public int quads() {
            return vertices.size() / 4;
        }
    }

    public final List<Submission> submissions = new ArrayList<>();

    @Override
    public void submitCustomGeometry(PoseStack poseStack, RenderType renderType, CustomGeometryRenderer renderer) {
        List<Vertex> vertices = new ArrayList<>();
        PoseStack.Pose pose = new PoseStack.Pose(new org.joml.Matrix4f(poseStack.last().pose()));
        renderer.render(pose, new VertexConsumer() {
            private Vertex current;

            @Override
            public VertexConsumer addVertex(float x, float y, float z) {
                current = new Vertex();
                current.x = x;
                current.y = y;
                current.z = z;
                vertices.add(current);
                return this;
            }

            @Override
            public VertexConsumer setColor(int red, int green, int blue, int alpha) {
                current.color = alpha << 24 | red << 16 | green << 8 | blue;
                return this;
            }

            @Override
            public VertexConsumer setUv(float u, float v) {
                current.u = u;
                current.v = v;
                return this;
            }

            // Overlay and light are dropped, so recorded vertices keep neither; only position,
            // colour, UV and normal are kept.
            @Override
            public VertexConsumer setOverlay(int overlay) {
                return this;
            }

            @Override
            public VertexConsumer setLight(int light) {
                return this;
            }

            @Override
            public VertexConsumer setNormal(float x, float y, float z) {
                current.nx = x;
                current.ny = y;
                current.nz = z;
                return this;
            }
        });
        submissions.add(new Submission(renderType, vertices));
    }
}

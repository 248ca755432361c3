/*
 * Draws custom painting entities through the client's entity render dispatcher into a
 * RecordingSubmitNodeCollector and checks what was recorded: the first submission is the painting
 * image and the second is its frame. setUp resets the GameFixture game before each test. Paintings
 * come from GameFixture.place, or are built and configured by hand. The checks cover the image's
 * cached texture before and after a download, the image quad's world bounds and u direction, the
 * frame's texture, quad count and colour, the winding of every quad, and an empty frame for style
 * none.
 */
package obrivia.custompaintings;

import static obrivia.custompaintings.GameFixture.download;
import static obrivia.custompaintings.GameFixture.place;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obrivia.custompaintings.client.ClientPaintingTextureCache;
import obrivia.custompaintings.entity.CustomPaintingEntity;
import obrivia.custompaintings.painting.PaintingFrameData;
import obrivia.custompaintings.registry.ModEntities;

import java.util.List;

import net.minecraft.client.renderer.RecordingSubmitNodeCollector;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.neoforged.fml.loading.StandInGame;

import org.joml.Vector3f;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The registered painting renderer (J11). */
class RendererTest {
    private StandInGame game;

    @BeforeEach
    void setUp() throws Exception {
        game = GameFixture.reset();
    }

    /**
     * Returns the submissions in the order the renderer made them, so tests read the image at
     * index 0 and the frame at 1; the test fails at once if submit returns false.
     */
    private List<RecordingSubmitNodeCollector.Submission> render(CustomPaintingEntity painting) {
        RecordingSubmitNodeCollector collector = new RecordingSubmitNodeCollector();
        assertTrue(game.client.getEntityRenderDispatcher().submit(painting, collector));
        return collector.submissions;
    }

    @Test
    void paintingIsDrawnWithItsImageOverItsSizeAndItsFrame() throws Exception {
        CustomPaintingEntity before = place("notsentyet", 6, 64, 1, 1);
        // With no image downloaded for its id, the painting is drawn with the texture cached under
        // the empty id.
        assertEquals(ClientPaintingTextureCache.get(""), render(before).get(0).renderType().texture());
        before.discard();

        download("forest.png", "forest");
        // A 3 by 2 size here gives the image three blocks of x and two of y, as the bounds below
        // check.
        CustomPaintingEntity painting = place("forest", 6, 64, 3, 2);
        painting.setPaintingFrameData(new PaintingFrameData("flat", 0x3366CC, 2, false, "rectangle", "", 0, 0, false));
        List<RecordingSubmitNodeCollector.Submission> submissions = render(painting);

        RecordingSubmitNodeCollector.Submission image = submissions.get(0);
        assertEquals(ClientPaintingTextureCache.get("forest"), image.renderType().texture());
        // The cached location must also resolve to a texture in the texture manager, not just name
        // one.
        assertTrue(game.client.getTextureManager().getTexture(image.renderType().texture()) != null);
        assertEquals(1, image.quads());
        // Facing south from anchor column 6, the image covers x 4..7 and y 64..66 in front of z 1.
        double minX = image.vertices().stream().mapToDouble(v -> v.x).min().orElseThrow();
        double maxX = image.vertices().stream().mapToDouble(v -> v.x).max().orElseThrow();
        double minY = image.vertices().stream().mapToDouble(v -> v.y).min().orElseThrow();
        double maxY = image.vertices().stream().mapToDouble(v -> v.y).max().orElseThrow();
        assertEquals(4.0, minX, 1e-4);
        assertEquals(7.0, maxX, 1e-4);
        assertEquals(64.0, minY, 1e-4);
        assertEquals(66.0, maxY, 1e-4);
        // Every corner lies just in front of the wall plane z = 1, within a tenth of a block, on
        // the south side.
        assertTrue(image.vertices().stream().allMatch(v -> v.z > 1.0 && v.z < 1.1));
        // Seen from the south the image's left edge (u = 0) is at the west end, x 4.
        assertTrue(image.vertices().stream().filter(v -> v.u == 0.0f).allMatch(v -> Math.abs(v.x - 4.0) < 1e-4));

        RecordingSubmitNodeCollector.Submission frame = submissions.get(1);
        assertEquals("dreamcraftnetworkscustompaintings:textures/misc/white.png", frame.renderType().texture().toString());
        // The flat frame uses a plain white texture and 24 quads, so its colour comes only from
        // the vertices.
        assertEquals(4 * 6, frame.quads());
        // 0xFF3366CC is the frame colour 0x3366CC with alpha 0xFF added, so every frame vertex is
        // fully opaque.
        assertTrue(frame.vertices().stream().allMatch(v -> v.color == 0xFF3366CC));
    }

    @Test
    void everyQuadIsWoundToFaceTheWayItsNormalPoints() {
        // Facing north the pose is not turned, so the recorded corners keep the renderer's axes.
        CustomPaintingEntity painting = new CustomPaintingEntity(ModEntities.CUSTOM_PAINTING.get(), game.server.overworld());
        painting.configure(new BlockPos(3, 66, 0), Direction.NORTH, "forest", 2, 2);
        painting.setPaintingFrameData(new PaintingFrameData("flat", 0x3366CC, 2, false, "rectangle", "", 0, 0, false));
        for (RecordingSubmitNodeCollector.Submission submission : render(painting)) {
            // Vertices come in fours, one quad each, and the first three corners are enough to
            // find its winding.
            for (int i = 0; i < submission.vertices().size(); i += 4) {
                RecordingSubmitNodeCollector.Vertex a = submission.vertices().get(i);
                RecordingSubmitNodeCollector.Vertex b = submission.vertices().get(i + 1);
                RecordingSubmitNodeCollector.Vertex c = submission.vertices().get(i + 2);
                // Counter-clockwise corners, seen from the side that is drawn, give this cross product.
                Vector3f wound = new Vector3f(b.x - a.x, b.y - a.y, b.z - a.z)
                        .cross(c.x - a.x, c.y - a.y, c.z - a.z).normalize();
                // A normalised winding normal pointing the same way as the stored normal gives a
                // dot product of 1; a quad wound the other way gives -1 and fails.
                assertEquals(1.0f, wound.dot(a.nx, a.ny, a.nz), 1e-3f, "quad " + i / 4 + " of " + submission.renderType());
            }
        }
    }

    @Test
    void frameStyleNoneDrawsNoBorder() {
        CustomPaintingEntity painting = place("forest", 6, 64, 2, 2);
        painting.setPaintingFrameData(new PaintingFrameData("none", 0x3366CC, 2, false, "rectangle", "", 0, 0, false));
        // The frame still gets its own submission at index 1, but style none leaves it with no
        // quads.
        assertEquals(0, render(painting).get(1).quads());
    }
}

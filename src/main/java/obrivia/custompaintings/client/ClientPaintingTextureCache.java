/*
 * Rebuilds painting images streamed from the server and turns them into client textures. A
 * transfer runs startImage, then any number of appendImageChunk calls, then finishImage, all keyed
 * by image name. Each method posts its work to the client executor, so the maps are changed only
 * on that thread and in call order. startImage records the announced size and a buffer, and
 * appendImageChunk drops the transfer if the bytes would overrun that size. finishImage decodes
 * the bytes, registers a DynamicTexture and records its identifier, which get then returns.
 */
package obrivia.custompaintings.client;

import com.mojang.blaze3d.platform.NativeImage;

import obrivia.custompaintings.Config;
import obrivia.custompaintings.DreamcraftNetworksCustomPaintings;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.Identifier;

/**
 * TEXTURES keeps finished identifiers for good, while IMAGE_BUFFERS and IMAGE_SIZES hold only
 * transfers in progress and are always removed together.
 */
public class ClientPaintingTextureCache {

    // ================================
    // TEXTURE CACHE
    // ================================
    private static final Map<String, Identifier> TEXTURES = new ConcurrentHashMap<>();

    // Streaming buffers
    private static final Map<String, ByteArrayOutputStream> IMAGE_BUFFERS =
            new ConcurrentHashMap<>();

    // Announced total size of each transfer in progress
    private static final Map<String, Integer> IMAGE_SIZES =
            new ConcurrentHashMap<>();

    /**
     * Returned for blank names and for names whose transfer has not finished or has failed.
     */
    private static final Identifier FALLBACK_TEXTURE =
            Identifier.fromNamespaceAndPath(
                    DreamcraftNetworksCustomPaintings.MODID,
                    "entity/missing_painting"
            );

    // ================================
    // PUBLIC ACCESS
    // ================================
    public static Identifier get(String imageName) {

        if (imageName == null || imageName.isBlank())
            return FALLBACK_TEXTURE;

        // A later successful finishImage for the same name replaces the stored identifier, so this
        // lookup then returns the new texture.
        return TEXTURES.getOrDefault(imageName, FALLBACK_TEXTURE);
    }

    // ================================
    // STREAMING IMAGE API
    // ================================

    // Start new transfer
    public static void startImage(String imageName, int totalSize) {

        Minecraft.getInstance().execute(() -> {

            // For example, with the default 2 MiB limit a totalSize of 3,000,000 is rejected. Any
            // earlier partial transfer under the same name is also dropped, so chunks that follow
            // find no buffer.
            if (totalSize < 0 || totalSize > Config.MAX_IMAGE_BYTES.get()) {
                IMAGE_BUFFERS.remove(imageName);
                IMAGE_SIZES.remove(imageName);
                DreamcraftNetworksCustomPaintings.LOGGER.warn(
                        "Rejected image transfer: {} ({} bytes)",
                        imageName,
                        totalSize
                );
                return;
            }

            // A repeated start for a name already in progress replaces its buffer and discards the
            // bytes already received.
            IMAGE_SIZES.put(imageName, totalSize);
            IMAGE_BUFFERS.put(
                    imageName,
                    new ByteArrayOutputStream(totalSize)
            );

            DreamcraftNetworksCustomPaintings.LOGGER.info(
                    "Started image transfer: {} ({} bytes)",
                    imageName,
                    totalSize
            );
        });
    }

    // Append chunk
    public static void appendImageChunk(String imageName, byte[] data) {

        Minecraft.getInstance().execute(() -> {

            // Chunks for a name with no buffer, whether never started, rejected or already
            // finished, are ignored without logging.
            ByteArrayOutputStream out = IMAGE_BUFFERS.get(imageName);

            if (out == null)
                return;

            Integer expected = IMAGE_SIZES.get(imageName);
            // The long cast keeps the sum from overflowing int. For example, with 1000 expected
            // and 900 already buffered, a 200-byte chunk gives 1100 and cancels the whole
            // transfer, while exactly 1000 is accepted.
            if (expected == null || data == null
                    || (long) out.size() + data.length > expected) {
                IMAGE_BUFFERS.remove(imageName);
                IMAGE_SIZES.remove(imageName);
                DreamcraftNetworksCustomPaintings.LOGGER.warn(
                        "Image transfer exceeded announced size: {}",
                        imageName
                );
                return;
            }

            try {
                out.write(data);
            } catch (Exception e) {
                DreamcraftNetworksCustomPaintings.LOGGER.error(
                        "Chunk write fail: " + imageName, e);
            }
        });
    }

    // Finish transfer
    public static void finishImage(String imageName) {

        Minecraft.getInstance().execute(() -> {

            // Removing the buffer first means a second finish for the same name finds null and
            // does nothing; the size entry is cleared either way.
            ByteArrayOutputStream out = IMAGE_BUFFERS.remove(imageName);
            IMAGE_SIZES.remove(imageName);

            if (out == null)
                return;

            try {

                byte[] bytes = out.toByteArray();

                // Bytes that do not decode as an image throw here and are logged below, and the
                // name keeps resolving to the fallback texture.
                NativeImage img =
                        NativeImage.read(new ByteArrayInputStream(bytes));

                DynamicTexture tex =
                        new DynamicTexture(() -> "Custom painting", img);

                // Texture path is the SHA-256 hex of the image name.
                Identifier id =
                        Identifier.fromNamespaceAndPath(
                                DreamcraftNetworksCustomPaintings.MODID,
                                "painting/" +
                                        HexFormat.of().formatHex(
                                                MessageDigest
                                                        .getInstance("SHA-256")
                                                        .digest(imageName.getBytes(
                                                                StandardCharsets.UTF_8))
                                        )
                        );

                // The identifier depends only on the name, so sending the same name again
                // registers a texture under the same identifier.
                Minecraft.getInstance()
                        .getTextureManager()
                        .register(id, tex);

                // The map is updated only after registration succeeds, so get returns only
                // identifiers that were registered.
                TEXTURES.put(imageName, id);

                DreamcraftNetworksCustomPaintings.LOGGER.info(
                        "Registered painting texture: {}",
                        imageName
                );

            } catch (Exception e) {
                // The buffer is already removed at this point, so a failed image can only be
                // retried with a new startImage.
                DreamcraftNetworksCustomPaintings.LOGGER.error(
                        "Failed image finalize: " + imageName, e);
            }
        });
    }
}

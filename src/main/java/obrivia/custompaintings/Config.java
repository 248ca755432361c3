/*
 * Declares the mod's common configuration: one static block opens a "custom_paintings" section and
 * defines a download switch, a host list, byte and pixel limits, painting size limits in blocks
 * and a storage folder. It then closes the section and builds SPEC. Fields are assigned in the
 * order written, and SPEC is built last so that every value belongs to it. Other code reads the
 * values through get(), as the client texture cache does with MAX_IMAGE_BYTES.
 */
package obrivia.custompaintings;

import java.util.List;

import net.neoforged.neoforge.common.ModConfigSpec;

public class Config {
    // Core config builder and spec.
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();
    public static final ModConfigSpec SPEC;

    // Networking and security.
    public static final ModConfigSpec.BooleanValue ALLOW_DOWNLOADS;
    /**
     * Entries are checked by isString, so any non-string entry fails validation; an empty list is
     * accepted.
     */
    public static final ModConfigSpec.ConfigValue<List<? extends String>> ALLOWED_HOSTS;

    public static final ModConfigSpec.IntValue MAX_IMAGE_BYTES;

    public static final ModConfigSpec.IntValue MAX_PIXEL_WIDTH;
    public static final ModConfigSpec.IntValue MAX_PIXEL_HEIGHT;
    public static final ModConfigSpec.IntValue MAX_PAINTING_WIDTH_BLOCKS;
    public static final ModConfigSpec.IntValue MAX_PAINTING_HEIGHT_BLOCKS;

    // Stored image location relative to the game directory.
    public static final ModConfigSpec.ConfigValue<String> STORAGE_FOLDER;

    static {
        BUILDER.push("custom_paintings");

        ALLOW_DOWNLOADS = BUILDER
                .comment("Whether /custompainting get can download images from allowed HTTPS hosts.")
                .define("allowDownloads", true);

        ALLOWED_HOSTS = BUILDER
                .comment("Hosts that /custompainting get is allowed to download images from.")
                .defineListAllowEmpty(
                        "allowedHosts",
                        List.of("images.gallery.example"),
                        Config::isString
                );

        // The default is 2 * 1024 * 1024 = 2,097,152 bytes, and the upper bound 1024 * 1024 * 1024
        // = 1,073,741,824 still fits in an int.
        MAX_IMAGE_BYTES = BUILDER
                .comment("Maximum downloaded image size in bytes. Default: 2 MiB.")
                .defineInRange("maxImageBytes", 2 * 1024 * 1024, 1, 1024 * 1024 * 1024);

        // The default equals the maximum of 8192, so the configured value can only lower this
        // limit, never raise it.
        MAX_PIXEL_WIDTH = BUILDER
                .comment("Maximum source image width in pixels.")
                .defineInRange("maxPixelWidth", 8192, 1, 8192);

        MAX_PIXEL_HEIGHT = BUILDER
                .comment("Maximum source image height in pixels.")
                .defineInRange("maxPixelHeight", 8192, 1, 8192);

        // The value is kept in the range 1 to 64 blocks, with a default of 16.
        MAX_PAINTING_WIDTH_BLOCKS = BUILDER
                .comment("Maximum custom painting width in blocks.")
                .defineInRange("maxPaintingWidthBlocks", 16, 1, 64);

        MAX_PAINTING_HEIGHT_BLOCKS = BUILDER
                .comment("Maximum custom painting height in blocks.")
                .defineInRange("maxPaintingHeightBlocks", 16, 1, 64);

        STORAGE_FOLDER = BUILDER
                .comment("Folder under the Minecraft game directory where downloaded paintings are stored.")
                .define("storageFolder", "obrivia/custompaintings/paintings");

        // The section is popped before build() so that it is closed before the spec is created.
        BUILDER.pop();
        SPEC = BUILDER.build();
    }

    // Validator helper for list entries.
    private static boolean isString(Object object) {
        // Serves as the element validator for allowedHosts and accepts only String instances.
        return object instanceof String;
    }
}

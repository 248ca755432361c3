/*
 * Holds frame limits and defaults, the two style enums, and the helpers that
 * PaintingFrameData.sanitized uses to normalize values. Each enum is stored as its lowercase name
 * and parsed case-insensitively. Null or unknown input falls back to a default value, and next and
 * previous cycle through the values with wraparound.
 */
package obrivia.custompaintings.painting;

public final class PaintingFrame {
    /**
     * Applied after trimming; longer text is cut, not rejected.
     */
    public static final int MAX_PLAQUE_TEXT_LENGTH = 10;
    public static final int DEFAULT_BORDER_COLOR = 0xFFFFFF;
    public static final int DEFAULT_BORDER_THICKNESS = 1;
    public static final boolean DEFAULT_PLAQUE_ENABLED = false;
    public static final int DEFAULT_PLAQUE_COLOR = 0xC8A25A;
    public static final int DEFAULT_PLAQUE_TEXT_COLOR = 0x2B1D0E;
    public static final String DEFAULT_PLAQUE_TEXT = "";

    private PaintingFrame() {
    }

    public enum BorderStyle {
        NONE,
        FLAT,
        RAISED,
        BEVELED;

        /**
         * Wraps around, so BEVELED.next() returns NONE.
         */
        public BorderStyle next() {
            BorderStyle[] values = values();
            return values[(ordinal() + 1) % values.length];
        }

        public BorderStyle previous() {
            BorderStyle[] values = values();
            // Adding values.length before the modulo keeps the index non-negative: for NONE, (0 -
            // 1 + 4) % 4 = 3 gives BEVELED.
            return values[(ordinal() - 1 + values.length) % values.length];
        }

        public static BorderStyle fromName(String name) {
            if (name != null) {
                for (BorderStyle value : values()) {
                    if (value.name().equalsIgnoreCase(name)) {
                        return value;
                    }
                }
            }
            // Null or unknown names fall back to FLAT, not NONE, which matches the default border
            // in PaintingFrameData.defaults.
            return FLAT;
        }

        public String serializedName() {
            return this.name().toLowerCase();
        }
    }

    public enum PlaqueShape {
        RECTANGLE,
        OVAL;

        public PlaqueShape next() {
            PlaqueShape[] values = values();
            return values[(ordinal() + 1) % values.length];
        }

        public PlaqueShape previous() {
            PlaqueShape[] values = values();
            return values[(ordinal() - 1 + values.length) % values.length];
        }

        public static PlaqueShape fromName(String name) {
            if (name != null) {
                for (PlaqueShape value : values()) {
                    if (value.name().equalsIgnoreCase(name)) {
                        return value;
                    }
                }
            }
            // Null or unknown names fall back to RECTANGLE.
            return RECTANGLE;
        }

        public String serializedName() {
            return this.name().toLowerCase();
        }
    }

    /**
     * Null becomes empty, and whitespace is trimmed before the length cut: "  Sunset over Hills "
     * trims to 17 characters and becomes "Sunset ove".
     */
    public static String sanitizePlaqueText(String text) {
        if (text == null) {
            return "";
        }
        String trimmed = text.trim();
        if (trimmed.length() > MAX_PLAQUE_TEXT_LENGTH) {
            return trimmed.substring(0, MAX_PLAQUE_TEXT_LENGTH);
        }
        return trimmed;
    }

    public static int clampBorderThickness(int thickness) {
        // Clamps to the range 1..8, so 0 or any negative value becomes 1 and 20 becomes 8.
        return Math.max(1, Math.min(8, thickness));
    }

    public static float getPlaqueWidthPixels(String text) {
        int length = sanitizePlaqueText(text).length();
        // Width is an 8-pixel base plus 2.5 pixels per character after sanitizing, so 10
        // characters give 33 and empty text gives 8.
        return Math.max(8.0F, 8.0F + length * 2.5F);
    }

    public static float getPlaqueHeightPixels() {
        return 4.0F;
    }
}

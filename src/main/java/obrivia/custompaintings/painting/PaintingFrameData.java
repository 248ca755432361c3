/*
 * Snapshot of a painting's frame settings, with the enums kept as lowercase strings. sanitized()
 * returns a normalized copy through the PaintingFrame helpers. The stream codec sanitizes before
 * writing and after reading, so values are normalized on both ends of the network. Colors and
 * booleans pass through unchanged.
 */
package obrivia.custompaintings.painting;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public record PaintingFrameData(
        String borderStyle,
        int borderColor,
        int borderThickness,
        boolean plaqueEnabled,
        String plaqueShape,
        String plaqueText,
        int plaqueColor,
        int plaqueTextColor,
        boolean plaqueTextGlowing
) {
    public static final StreamCodec<RegistryFriendlyByteBuf, PaintingFrameData> STREAM_CODEC = StreamCodec.of(
            PaintingFrameData::encode,
            PaintingFrameData::decode
    );

    /**
     * Flat white border 1 pixel thick, plaque disabled with empty text, and text glow off.
     */
    public static PaintingFrameData defaults() {
        return new PaintingFrameData(
                PaintingFrame.BorderStyle.FLAT.serializedName(),
                PaintingFrame.DEFAULT_BORDER_COLOR,
                PaintingFrame.DEFAULT_BORDER_THICKNESS,
                PaintingFrame.DEFAULT_PLAQUE_ENABLED,
                PaintingFrame.PlaqueShape.RECTANGLE.serializedName(),
                PaintingFrame.DEFAULT_PLAQUE_TEXT,
                PaintingFrame.DEFAULT_PLAQUE_COLOR,
                PaintingFrame.DEFAULT_PLAQUE_TEXT_COLOR,
                false
        );
    }

    /**
     * Normalizes only the string and thickness fields: unknown style names become flat or
     * rectangle, thickness clamps to 1..8, and text is trimmed and cut to 10 characters. Colors
     * are kept as given, including any bits above the low 24.
     */
    public PaintingFrameData sanitized() {
        return new PaintingFrameData(
                PaintingFrame.BorderStyle.fromName(this.borderStyle).serializedName(),
                this.borderColor,
                PaintingFrame.clampBorderThickness(this.borderThickness),
                this.plaqueEnabled,
                PaintingFrame.PlaqueShape.fromName(this.plaqueShape).serializedName(),
                PaintingFrame.sanitizePlaqueText(this.plaqueText == null ? "" : this.plaqueText),
                this.plaqueColor,
                this.plaqueTextColor,
                this.plaqueTextGlowing
        );
    }

    /**
     * Field order here must match decode exactly; thickness uses VarInt, while colors use fixed
     * 4-byte ints.
     */
    private static void encode(RegistryFriendlyByteBuf buf, PaintingFrameData value) {
        PaintingFrameData data = value.sanitized();
        buf.writeUtf(data.borderStyle);
        buf.writeInt(data.borderColor);
        buf.writeVarInt(data.borderThickness);
        buf.writeBoolean(data.plaqueEnabled);
        buf.writeUtf(data.plaqueShape);
        buf.writeUtf(data.plaqueText);
        buf.writeInt(data.plaqueColor);
        buf.writeInt(data.plaqueTextColor);
        buf.writeBoolean(data.plaqueTextGlowing);
    }

    /**
     * Reads the fields in the order encode writes them, then sanitizes the result so that a bad
     * style name or thickness from the sender is normalized before any handler sees it.
     */
    private static PaintingFrameData decode(RegistryFriendlyByteBuf buf) {
        return new PaintingFrameData(
                buf.readUtf(),
                buf.readInt(),
                buf.readVarInt(),
                buf.readBoolean(),
                buf.readUtf(),
                buf.readUtf(),
                buf.readInt(),
                buf.readInt(),
                buf.readBoolean()
        ).sanitized();
    }
}

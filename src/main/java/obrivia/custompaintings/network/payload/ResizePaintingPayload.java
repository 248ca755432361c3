/*
 * Carries an entity id and signed width and height changes, encoded as three fixed 4-byte ints in
 * field order. The record only holds the values and places no limits on the deltas.
 */
package obrivia.custompaintings.network.payload;

import io.netty.buffer.ByteBuf;

import obrivia.custompaintings.DreamcraftNetworksCustomPaintings;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record ResizePaintingPayload(int entityId, int widthDelta, int heightDelta) implements CustomPacketPayload {
    public static final Type<ResizePaintingPayload> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath(DreamcraftNetworksCustomPaintings.MODID, "resize_painting")
    );

    /**
     * Plain INT rather than VarInt keeps every field at 4 bytes, so a negative delta such as -1
     * costs no more than a positive one.
     */
    public static final StreamCodec<ByteBuf, ResizePaintingPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.INT,
            ResizePaintingPayload::entityId,
            ByteBufCodecs.INT,
            ResizePaintingPayload::widthDelta,
            ByteBufCodecs.INT,
            ResizePaintingPayload::heightDelta,
            ResizePaintingPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}

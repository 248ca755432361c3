/*
 * Carries no data and, when handled, opens the BrowsePaintings screen. The codec writes nothing
 * and reads back a fresh empty record, so only the payload type identifies the message.
 */
package obrivia.custompaintings.network.payload;

import obrivia.custompaintings.DreamcraftNetworksCustomPaintings;
import obrivia.custompaintings.client.gui.BrowsePaintings;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record OpenBrowseGuiPayload() implements CustomPacketPayload {
    public static final Type<OpenBrowseGuiPayload> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath(DreamcraftNetworksCustomPaintings.MODID, "open_browse_gui"));
    public static final StreamCodec<FriendlyByteBuf, OpenBrowseGuiPayload> STREAM_CODEC = StreamCodec.of(
            (buf, payload) -> {
            },
            buf -> new OpenBrowseGuiPayload()
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * Uses the client Minecraft instance, so it must be called on the client; the argument is
     * unused because the message has no fields.
     */
    public static void handle(OpenBrowseGuiPayload ignored) {
        var mc = Minecraft.getInstance();
        mc.setScreenAndShow(new BrowsePaintings());
    }
}

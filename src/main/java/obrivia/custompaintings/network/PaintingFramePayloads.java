/*
 * Registers and sends the two payloads that carry a painting's frame settings. A client edit
 * leaves through sendUpdatePaintingFrameToServer as an UpdatePaintingFramePayload. The server
 * handler runs through enqueueWork and checks that the sender is a ServerPlayer within 8 blocks of
 * a CustomPaintingEntity. It then stores the sanitized data and broadcasts a
 * SyncPaintingFramePayload to nearby players, whose clients pass it to
 * PaintingFrameClientPayloadHandlers. Data is sanitized at each send and receive step, and
 * PaintingFrameData's codec sanitizes again on encode, so unsanitized values never go on the wire.
 */
package obrivia.custompaintings.network;

import obrivia.custompaintings.DreamcraftNetworksCustomPaintings;
import obrivia.custompaintings.entity.CustomPaintingEntity;
import obrivia.custompaintings.painting.PaintingFrameClientPayloadHandlers;
import obrivia.custompaintings.painting.PaintingFrameData;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PaintingFramePayloads {
    private PaintingFramePayloads() {
    }

    public static void registerPayloads(RegisterPayloadHandlersEvent event) {
        // Both payloads below share the registrar version string "1", so both sides must register
        // them under the same version.
        PayloadRegistrar registrar = event.registrar("1");
        registrar.playToClient(
                SyncPaintingFramePayload.TYPE,
                SyncPaintingFramePayload.CODEC,
                (payload, ctx) -> ctx.enqueueWork(() -> PaintingFrameClientPayloadHandlers.handleSyncPaintingFrame(payload))
        );
        registrar.playToServer(
                UpdatePaintingFramePayload.TYPE,
                UpdatePaintingFramePayload.CODEC,
                (payload, ctx) -> ctx.enqueueWork(() -> {
                    Player contextPlayer = ctx.player();
                    if (contextPlayer instanceof ServerPlayer player) {
                        // The entity id comes from the client; an unknown id or an entity that is
                        // not a CustomPaintingEntity leaves everything unchanged and sends no
                        // reply.
                        Entity entity = player.level().getEntity(payload.entityId());
                        if (entity instanceof CustomPaintingEntity painting) {
                            // Only accept edits from players within 8 blocks of the painting
                            if (player.distanceToSqr(painting) <= 64.0D) {
                                PaintingFrameData data = payload.frameData().sanitized();
                                painting.setPaintingFrameData(data);
                                // The sender is within 8 blocks and the broadcast radius is 64, so
                                // the sender also receives the accepted state, along with every
                                // other nearby player.
                                sendFrameSyncToTracking(painting);
                            }
                        }
                    }
                })
        );
    }

    /**
     * Sanitized here before sending, and the codec sanitizes once more while encoding.
     */
    public static void sendUpdatePaintingFrameToServer(int entityId, PaintingFrameData data) {
        ClientPacketDistributor.sendToServer(new UpdatePaintingFramePayload(entityId, data.sanitized()));
    }

    /**
     * Targets exactly one player and, unlike sendFrameSyncToTracking, applies no distance check.
     */
    public static void sendFrameSync(ServerPlayer player, int entityId, PaintingFrameData data) {
        PacketDistributor.sendToPlayer(player, new SyncPaintingFramePayload(entityId, data.sanitized()));
    }

    /**
     * Scans every player in the painting's level and sends to those within 64 blocks, comparing
     * squared distance against 64 * 64 = 4096 to avoid a square root; on a non-server level
     * nothing is sent.
     */
    public static void sendFrameSyncToTracking(CustomPaintingEntity painting) {
        PaintingFrameData data = painting.getPaintingFrameData().sanitized();
        SyncPaintingFramePayload payload = new SyncPaintingFramePayload(painting.getId(), data);
        if (painting.level() instanceof ServerLevel serverLevel) {
            for (ServerPlayer player : serverLevel.players()) {
                if (player.distanceToSqr(painting) <= 64.0D * 64.0D) {
                    PacketDistributor.sendToPlayer(player, payload);
                }
            }
        }
    }

    /**
     * Server-to-client state for one painting, keyed by entity id.
     */
    public record SyncPaintingFramePayload(int entityId, PaintingFrameData frameData) implements CustomPacketPayload {
        public static final Type<SyncPaintingFramePayload> TYPE = new Type<>(
                Identifier.fromNamespaceAndPath(DreamcraftNetworksCustomPaintings.MODID, "sync_painting_frame")
        );
        /**
         * Field order in the codec fixes the wire layout: the entity id as a VarInt, then the
         * frame data.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, SyncPaintingFramePayload> CODEC = StreamCodec.composite(
                ByteBufCodecs.VAR_INT,
                SyncPaintingFramePayload::entityId,
                PaintingFrameData.STREAM_CODEC,
                SyncPaintingFramePayload::frameData,
                SyncPaintingFramePayload::new
        );

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /**
     * Client-to-server edit request, applied only after the entity lookup and the 8-block distance
     * check in registerPayloads.
     */
    public record UpdatePaintingFramePayload(int entityId, PaintingFrameData frameData) implements CustomPacketPayload {
        public static final Type<UpdatePaintingFramePayload> TYPE = new Type<>(
                Identifier.fromNamespaceAndPath(DreamcraftNetworksCustomPaintings.MODID, "update_painting_frame")
        );
        public static final StreamCodec<RegistryFriendlyByteBuf, UpdatePaintingFramePayload> CODEC = StreamCodec.composite(
                ByteBufCodecs.VAR_INT,
                UpdatePaintingFramePayload::entityId,
                PaintingFrameData.STREAM_CODEC,
                UpdatePaintingFramePayload::frameData,
                UpdatePaintingFramePayload::new
        );

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }
}

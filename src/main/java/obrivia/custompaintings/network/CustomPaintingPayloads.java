/*
 * Declares the mod's custom network payloads and registers their handlers. Server-to-client
 * messages carry a painting image in three stages (start, chunks, end), open a painting's destroy
 * screen with its id, name, size and frame data, or open the browse screen. Client-to-server
 * messages ask to destroy a painting or to change its size by a delta. Each handler defers its
 * work to the main thread through enqueueWork. The server handlers look up the entity id in the
 * sender's level and ignore the request unless it is a CustomPaintingEntity within 8 blocks, and a
 * successful resize answers with a fresh destroy-screen payload.
 */
package obrivia.custompaintings.network;

import obrivia.custompaintings.DreamcraftNetworksCustomPaintings;
import obrivia.custompaintings.client.ClientPaintingTextureCache;
import obrivia.custompaintings.client.ClientPayloadHandlers;
import obrivia.custompaintings.entity.CustomPaintingEntity;
import obrivia.custompaintings.painting.PaintingFrameData;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class CustomPaintingPayloads {

    /**
     * Must be given the RegisterPayloadHandlersEvent. Every payload in this class is registered
     * here under protocol version "1", and PaintingFramePayloads registers its own payloads from
     * the same event. Each record's TYPE and CODEC are paired here so both sides decode it the
     * same way.
     */
    public static void registerPayloads(RegisterPayloadHandlersEvent event) {
        PayloadRegistrar registrar = event.registrar("1");
        PaintingFramePayloads.registerPayloads(event);

        // The three image handlers pass ClientPaintingTextureCache only the image name plus the
        // total size or the chunk bytes, in the order the payloads arrive. sendImageToClient sends
        // them as start, then each chunk in index order, then end.
        registrar.playToClient(
                CustomPaintingPayloads.ImageStartPayload.TYPE,
                CustomPaintingPayloads.ImageStartPayload.CODEC,
                (payload, ctx) -> ctx.enqueueWork(() ->
                        ClientPaintingTextureCache.startImage(payload.name(), payload.totalSize())
                )
        );

        registrar.playToClient(
                CustomPaintingPayloads.ImageChunkPayload.TYPE,
                CustomPaintingPayloads.ImageChunkPayload.CODEC,
                (payload, ctx) -> ctx.enqueueWork(() ->
                        ClientPaintingTextureCache.appendImageChunk(payload.name(), payload.data())
                )
        );

        registrar.playToClient(
                CustomPaintingPayloads.ImageEndPayload.TYPE,
                CustomPaintingPayloads.ImageEndPayload.CODEC,
                (payload, ctx) -> ctx.enqueueWork(() ->
                        ClientPaintingTextureCache.finishImage(payload.name())
                )
        );

        registrar.playToClient(
                CustomPaintingPayloads.OpenDestroyScreenPayload.TYPE,
                CustomPaintingPayloads.OpenDestroyScreenPayload.CODEC,
                (payload, ctx) -> ctx.enqueueWork(() ->
                        ClientPayloadHandlers.openDestroyScreen(payload)
                )
        );

        // The target UUID arrives as a string; sendOpenBrowseGui sends an empty string in place of
        // null.
        registrar.playToClient(
                CustomPaintingPayloads.OpenBrowseGuiPayload.TYPE,
                CustomPaintingPayloads.OpenBrowseGuiPayload.CODEC,
                (payload, ctx) -> ctx.enqueueWork(() ->
                        ClientPayloadHandlers.openBrowseScreen(payload.nsfw(), payload.targetUuid())
                )
        );

        // Checks run in order: the sender must be a ServerPlayer, the id must resolve to a
        // CustomPaintingEntity in that player's level, and the painting must be in reach. Any
        // failed check drops the request without a reply.
        registrar.playToServer(
                CustomPaintingPayloads.DestroyPaintingPayload.TYPE,
                CustomPaintingPayloads.DestroyPaintingPayload.CODEC,
                (payload, ctx) -> ctx.enqueueWork(() -> {
                    Player player = ctx.player();

                    if (!(player instanceof ServerPlayer serverPlayer)) {
                        return;
                    }

                    var entity = serverPlayer.level().getEntity(payload.entityId());

                    if (!(entity instanceof CustomPaintingEntity paintingEntity)) {
                        return;
                    }

                    // Compares squared distance, so 64.0 allows up to 8 blocks; e.g. a painting 9
                    // blocks away gives 81 and is ignored.
                    if (serverPlayer.distanceToSqr(paintingEntity) > 64.0D) {
                        return;
                    }

                    paintingEntity.destroyAndDrop(serverPlayer);
                })
        );

        registrar.playToServer(
                CustomPaintingPayloads.ResizePaintingPayload.TYPE,
                CustomPaintingPayloads.ResizePaintingPayload.CODEC,
                (payload, ctx) -> ctx.enqueueWork(() -> {
                    Player player = ctx.player();

                    if (!(player instanceof ServerPlayer serverPlayer)) {
                        return;
                    }

                    var entity = serverPlayer.level().getEntity(payload.entityId());

                    if (!(entity instanceof CustomPaintingEntity paintingEntity)) {
                        return;
                    }

                    if (serverPlayer.distanceToSqr(paintingEntity) > 64.0D) {
                        return;
                    }

                    // Deltas apply to the server's current size, not the client's view; e.g. a 2x3
                    // painting with widthDelta 1 and heightDelta -1 is asked to become 3x2.
                    // Whether that size is allowed is left to tryResize.
                    int newWidth = paintingEntity.getWidthBlocks() + payload.widthDelta();
                    int newHeight = paintingEntity.getHeightBlocks() + payload.heightDelta();

                    // No reply is sent on failure. On success the destroy-screen payload carries
                    // the entity's values read after tryResize.
                    boolean success = paintingEntity.tryResize(newWidth, newHeight);

                    if (success) {
                        // Reopen GUI with new size.
                        sendOpenDestroyScreen(
                                serverPlayer,
                                paintingEntity.getId(),
                                paintingEntity.getImageName(),
                                paintingEntity.getWidthBlocks(),
                                paintingEntity.getHeightBlocks(),
                                paintingEntity.getPaintingFrameData()
                        );
                    }
                })
        );
    }

    /**
     * Streams one image to one player under a single name: ImageStart, then chunks of at most
     * 500,000 bytes, then ImageEnd.
     */
    public static void sendImageToClient(ServerPlayer player, String name, byte[] bytes) {
        final int CHUNK_SIZE = 500_000;

        // Ceiling division: 1,200,000 bytes gives (1,200,000 + 499,999) / 500,000 = 3 chunks, and
        // an empty array gives 0, so only start and end are sent.
        int chunkCount = (bytes.length + CHUNK_SIZE - 1) / CHUNK_SIZE;

        PacketDistributor.sendToPlayer(
                player,
                new CustomPaintingPayloads.ImageStartPayload(name, bytes.length, chunkCount)
        );

        for (int i = 0; i < chunkCount; i++) {
            // The last chunk is cut at the array end; in the 1,200,000-byte case, chunk 2 spans
            // 1,000,000 to 1,200,000, which is 200,000 bytes.
            int start = i * CHUNK_SIZE;
            int end = Math.min(bytes.length, start + CHUNK_SIZE);

            // Each chunk gets its own copied array, so each payload holds only its slice.
            byte[] chunk = new byte[end - start];
            System.arraycopy(bytes, start, chunk, 0, end - start);

            PacketDistributor.sendToPlayer(
                    player,
                    new CustomPaintingPayloads.ImageChunkPayload(name, i, chunk)
            );
        }

        PacketDistributor.sendToPlayer(
                player,
                new CustomPaintingPayloads.ImageEndPayload(name)
        );
    }

    /**
     * Also used after a successful resize above; the frame data is written with
     * PaintingFrameData.STREAM_CODEC.
     */
    public static void sendOpenDestroyScreen(ServerPlayer player, int entityId, String imageName, int widthBlocks, int heightBlocks, PaintingFrameData frameData) {
        PacketDistributor.sendToPlayer(
                player,
                new CustomPaintingPayloads.OpenDestroyScreenPayload(entityId, imageName, widthBlocks, heightBlocks, frameData)
        );
    }

    /**
     * Client-side senders; for both requests the server handlers above re-check the entity type
     * and distance themselves.
     */
    public static void sendDestroyPaintingToServer(int entityId) {
        ClientPacketDistributor.sendToServer(
                new CustomPaintingPayloads.DestroyPaintingPayload(entityId)
        );
    }

    /**
     * Sends deltas rather than target sizes, and they may be negative to shrink.
     */
    public static void sendResizePaintingToServer(int entityId, int widthDelta, int heightDelta) {
        ClientPacketDistributor.sendToServer(
                new CustomPaintingPayloads.ResizePaintingPayload(entityId, widthDelta, heightDelta)
        );
    }

    /**
     * Replaces a null target UUID with an empty string, because the payload's string codec writes
     * a value for every field.
     */
    public static void sendOpenBrowseGui(ServerPlayer player, boolean nsfw, String targetUuid) {
        PacketDistributor.sendToPlayer(
                player,
                new CustomPaintingPayloads.OpenBrowseGuiPayload(nsfw, targetUuid != null ? targetUuid : "")
        );
    }

    /**
     * Opens a transfer. The name keys the image, totalSize is the byte length of the whole image,
     * and chunkCount is the number of ImageChunkPayloads that follow.
     */
    public record ImageStartPayload(
            String name,
            int totalSize,
            int chunkCount
    ) implements CustomPacketPayload {
        /**
         * Each TYPE id sits in the mod's namespace with a path unique among these payloads; the
         * receiver uses it to pick the codec and handler.
         */
        public static final Type<ImageStartPayload> TYPE = new Type<>(
                Identifier.fromNamespaceAndPath(DreamcraftNetworksCustomPaintings.MODID, "image_start")
        );

        /**
         * Codecs write the fields in the listed order and read them back in that same order into
         * the record constructor, so reordering them changes the wire format for both sides.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, ImageStartPayload> CODEC =
                StreamCodec.composite(
                        ByteBufCodecs.STRING_UTF8,
                        ImageStartPayload::name,
                        ByteBufCodecs.VAR_INT,
                        ImageStartPayload::totalSize,
                        ByteBufCodecs.VAR_INT,
                        ImageStartPayload::chunkCount,
                        ImageStartPayload::new
                );

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /**
     * One slice of the image. index counts from 0 in send order, and BYTE_ARRAY writes data with a
     * length prefix.
     */
    public record ImageChunkPayload(
            String name,
            int index,
            byte[] data
    ) implements CustomPacketPayload {
        public static final Type<ImageChunkPayload> TYPE = new Type<>(
                Identifier.fromNamespaceAndPath(DreamcraftNetworksCustomPaintings.MODID, "image_chunk")
        );

        public static final StreamCodec<RegistryFriendlyByteBuf, ImageChunkPayload> CODEC =
                StreamCodec.composite(
                        ByteBufCodecs.STRING_UTF8,
                        ImageChunkPayload::name,
                        ByteBufCodecs.VAR_INT,
                        ImageChunkPayload::index,
                        ByteBufCodecs.BYTE_ARRAY,
                        ImageChunkPayload::data,
                        ImageChunkPayload::new
                );

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /**
     * Marks the end of the transfer for the named image; the client handler then calls
     * finishImage.
     */
    public record ImageEndPayload(
            String name
    ) implements CustomPacketPayload {
        public static final Type<ImageEndPayload> TYPE = new Type<>(
                Identifier.fromNamespaceAndPath(DreamcraftNetworksCustomPaintings.MODID, "image_end")
        );

        public static final StreamCodec<RegistryFriendlyByteBuf, ImageEndPayload> CODEC =
                StreamCodec.composite(
                        ByteBufCodecs.STRING_UTF8,
                        ImageEndPayload::name,
                        ImageEndPayload::new
                );

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /**
     * Tells the client which painting the screen acts on and gives its current name, size and
     * frame data. The destroy and resize requests send the entity id back to the server.
     */
    public record OpenDestroyScreenPayload(
            int entityId,
            String imageName,
            int widthBlocks,
            int heightBlocks,
            PaintingFrameData frameData
    ) implements CustomPacketPayload {
        public static final Type<OpenDestroyScreenPayload> TYPE = new Type<>(
                Identifier.fromNamespaceAndPath(DreamcraftNetworksCustomPaintings.MODID, "open_destroy_screen")
        );

        public static final StreamCodec<RegistryFriendlyByteBuf, OpenDestroyScreenPayload> CODEC =
                StreamCodec.composite(
                        ByteBufCodecs.VAR_INT,
                        OpenDestroyScreenPayload::entityId,
                        ByteBufCodecs.STRING_UTF8,
                        OpenDestroyScreenPayload::imageName,
                        ByteBufCodecs.VAR_INT,
                        OpenDestroyScreenPayload::widthBlocks,
                        ByteBufCodecs.VAR_INT,
                        OpenDestroyScreenPayload::heightBlocks,
                        PaintingFrameData.STREAM_CODEC,
                        OpenDestroyScreenPayload::frameData,
                        OpenDestroyScreenPayload::new
                );

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /**
     * Carries only the entity id; the server finds the painting and runs its own checks.
     */
    public record DestroyPaintingPayload(
            int entityId
    ) implements CustomPacketPayload {
        public static final Type<DestroyPaintingPayload> TYPE = new Type<>(
                Identifier.fromNamespaceAndPath(DreamcraftNetworksCustomPaintings.MODID, "destroy_painting")
        );

        public static final StreamCodec<RegistryFriendlyByteBuf, DestroyPaintingPayload> CODEC =
                StreamCodec.composite(
                        ByteBufCodecs.VAR_INT,
                        DestroyPaintingPayload::entityId,
                        DestroyPaintingPayload::new
                );

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /**
     * VAR_INT also encodes negative deltas, though each one takes the full five bytes.
     */
    public record ResizePaintingPayload(
            int entityId,
            int widthDelta,
            int heightDelta
    ) implements CustomPacketPayload {
        public static final Type<ResizePaintingPayload> TYPE = new Type<>(
                Identifier.fromNamespaceAndPath(DreamcraftNetworksCustomPaintings.MODID, "resize_painting")
        );

        public static final StreamCodec<RegistryFriendlyByteBuf, ResizePaintingPayload> CODEC =
                StreamCodec.composite(
                        ByteBufCodecs.VAR_INT,
                        ResizePaintingPayload::entityId,
                        ByteBufCodecs.VAR_INT,
                        ResizePaintingPayload::widthDelta,
                        ByteBufCodecs.VAR_INT,
                        ResizePaintingPayload::heightDelta,
                        ResizePaintingPayload::new
                );

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /**
     * nsfw is a plain flag, passed straight to the browse screen along with the target UUID
     * string.
     */
    public record OpenBrowseGuiPayload(
            boolean nsfw,
            String targetUuid
    ) implements CustomPacketPayload {
        public static final Type<OpenBrowseGuiPayload> TYPE = new Type<>(
                Identifier.fromNamespaceAndPath(DreamcraftNetworksCustomPaintings.MODID, "open_browse_gui")
        );

        public static final StreamCodec<RegistryFriendlyByteBuf, OpenBrowseGuiPayload> CODEC =
                StreamCodec.composite(
                        ByteBufCodecs.BOOL,
                        OpenBrowseGuiPayload::nsfw,
                        ByteBufCodecs.STRING_UTF8,
                        OpenBrowseGuiPayload::targetUuid,
                        OpenBrowseGuiPayload::new
                );

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }
}

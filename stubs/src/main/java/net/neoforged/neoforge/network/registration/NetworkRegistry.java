// Stand-in for NeoForge: the registered payloads, and their delivery between the server and the
// one local client. Each payload is encoded through its codec and decoded on the other side.
package net.neoforged.neoforge.network.registration;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

public final class NetworkRegistry {
    private record Registration(StreamCodec<? super RegistryFriendlyByteBuf, ?> codec, IPayloadHandler<?> handler,
                                boolean toClient, String version) {
    }

    private static final Map<Identifier, Registration> PAYLOADS = new ConcurrentHashMap<>();

    private NetworkRegistry() {
    }

    static void register(CustomPacketPayload.Type<?> type, StreamCodec<? super RegistryFriendlyByteBuf, ?> codec,
                         IPayloadHandler<?> handler, boolean toClient, String version) {
        // The version is stored but never compared with the other side's, unlike NeoForge, which
        // checks channel versions when connecting.
        if (PAYLOADS.putIfAbsent(type.id(), new Registration(codec, handler, toClient, version)) != null) {
            throw new IllegalStateException("Payload " + type.id() + " is already registered");
        }
    }

    /** Sends a payload towards one side; the receiving player and thread are the other side's. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void deliver(CustomPacketPayload payload, boolean toClient, Player receiver, Executor mainThread) {
        Registration registration = PAYLOADS.get(payload.type().id());
        if (registration == null || registration.toClient() != toClient) {
            throw new IllegalStateException("Payload " + payload.type().id() + " is not registered for this direction");
        }
        // Unlike NeoForge, no connection is involved: the payload goes through its codec in this
        // buffer, and the handler is called at once on the sending thread rather than on the
        // receiver's main thread.
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
        ((StreamCodec) registration.codec()).encode(buf, payload);
        Object decoded = ((StreamCodec) registration.codec()).decode(buf);
        IPayloadContext context = new IPayloadContext() {
            @Override
            public CompletableFuture<Void> enqueueWork(Runnable task) {
                return CompletableFuture.runAsync(task, mainThread);
            }

            @Override
            public Player player() {
                return receiver;
            }
        };
        ((IPayloadHandler) registration.handler()).handle(decoded, context);
    }
}

// Stand-in for NeoForge: sends payloads from the local client to the server.
package net.neoforged.neoforge.client.network;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public final class ClientPacketDistributor {
    private ClientPacketDistributor() {
    }

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        ClientPacketListener connection = Minecraft.getInstance().getConnection();
        // Unlike NeoForge, which sends over the connection, this runs the server-side handler
        // directly.
        NetworkRegistry.deliver(payload, false, connection.serverPlayer(), connection.serverPlayer().getServer()::execute);
        for (CustomPacketPayload extra : payloads) {
            NetworkRegistry.deliver(extra, false, connection.serverPlayer(), connection.serverPlayer().getServer()::execute);
        }
    }
}

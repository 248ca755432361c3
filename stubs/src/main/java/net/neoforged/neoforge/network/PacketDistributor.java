// Stand-in for NeoForge: sends payloads from the server to a player's client.
package net.neoforged.neoforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public final class PacketDistributor {
    private PacketDistributor() {
    }

    /** The stand-in has one local client, which is every server player's client. */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        Minecraft minecraft = Minecraft.getInstance();
        NetworkRegistry.deliver(payload, true, minecraft.player, minecraft::execute);
        for (CustomPacketPayload extra : payloads) {
            NetworkRegistry.deliver(extra, true, minecraft.player, minecraft::execute);
        }
    }
}

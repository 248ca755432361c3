// Stand-in for Minecraft: the client's connection; the stand-in's server is in the same process,
// so it holds the player the server knows this client as.
package net.minecraft.client.multiplayer;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class ClientPacketListener {
    private final ServerPlayer serverPlayer;

    public ClientPacketListener(ServerPlayer serverPlayer) {
        this.serverPlayer = serverPlayer;
    }

    public ServerPlayer serverPlayer() {
        return serverPlayer;
    }

    public void sendCommand(String command) {
        serverPlayer.getServer().execute(() -> serverPlayer.getServer().getCommands()
                .performPrefixedCommand(serverPlayer.createCommandSourceStack(), command));
    }

    public void sendChat(String message) {
        serverPlayer.getServer().execute(() -> serverPlayer.getServer().getPlayerList().getPlayers()
                .forEach(p -> p.sendSystemMessage(Component.literal("<" + serverPlayer.getGameProfile().name() + "> " + message))));
    }
}

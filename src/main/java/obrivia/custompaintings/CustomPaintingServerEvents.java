/*
 * Sends stored painting images to players as the painting entities come into view. onStartTracking
 * is a listener on the game event bus and filters the event down to a server player tracking a
 * CustomPaintingEntity. syncPaintingImageToPlayer then reads that entity's image bytes from
 * PaintingImageStore by image name and sends them through CustomPaintingPayloads. Any exception is
 * caught, shown to the player and logged, so it never leaves the event handler.
 */
package obrivia.custompaintings;

import obrivia.custompaintings.entity.CustomPaintingEntity;
import obrivia.custompaintings.image.PaintingImageStore;
import obrivia.custompaintings.network.CustomPaintingPayloads;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public final class CustomPaintingServerEvents {
    private CustomPaintingServerEvents() {
    }

    /** Sends the painting image when a player starts tracking a painting entity. */
    public static void onStartTracking(PlayerEvent.StartTracking event) {
        // Only a ServerPlayer can be sent a payload, so tracking events for any other entity type
        // end here.
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        Entity target = event.getTarget();
        if (!(target instanceof CustomPaintingEntity paintingEntity)) {
            return;
        }

        syncPaintingImageToPlayer(player, paintingEntity);
    }

    // -----------------------------------------
    // Image synchronization
    // -----------------------------------------

    /** Sends one painting texture to one player. */
    private static void syncPaintingImageToPlayer(ServerPlayer player, CustomPaintingEntity painting) {
        String imageName = painting.getImageName();
        // An entity with a null or blank image name has nothing to send, and is skipped before any
        // file read.
        if (imageName == null || imageName.isBlank()) {
            return;
        }

        try {
            // The bytes are read again on every start of tracking, so a player who leaves and
            // comes back in range receives the image again.
            byte[] imageBytes = PaintingImageStore.readBytes(imageName);
            CustomPaintingPayloads.sendImageToClient(player, imageName, imageBytes);
        } catch (Exception e) {
            // Failures are reported to the player and logged instead of propagating.
            MessageCompat.display(
                    player,
                    Component.literal("Failed to sync painting: " + imageName),
                    true
            );
            // The exception is passed as the final argument so the logger records its stack trace
            // together with the image name and player name.
            DreamcraftNetworksCustomPaintings.LOGGER.warn(
                    "Failed to sync custom painting texture '{}' to player {}",
                    imageName,
                    player.getGameProfile().name(),
                    e
            );
        }
    }
}

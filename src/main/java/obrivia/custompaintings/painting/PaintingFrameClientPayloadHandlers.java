/*
 * Applies a frame sync from the server on the client. It updates the matching painting in the
 * loaded level and, if the destroy screen for that same entity is open, refreshes the screen too.
 */
package obrivia.custompaintings.painting;

import obrivia.custompaintings.client.CustomPaintingDestroyScreen;
import obrivia.custompaintings.entity.CustomPaintingEntity;
import obrivia.custompaintings.network.PaintingFramePayloads;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.entity.Entity;

public final class PaintingFrameClientPayloadHandlers {
    private PaintingFrameClientPayloadHandlers() {
    }

    public static void handleSyncPaintingFrame(PaintingFramePayloads.SyncPaintingFramePayload payload) {
        Minecraft mc = Minecraft.getInstance();
        if (mc == null) {
            return;
        }

        // Posts the work to the client main thread so that the entity and screen changes happen
        // there.
        mc.execute(() -> {
            if (mc.level != null) {
                // If the entity is not loaded on this client, the entity update is skipped but the
                // screen check still runs.
                Entity entity = mc.level.getEntity(payload.entityId());
                if (entity instanceof CustomPaintingEntity painting) {
                    painting.setPaintingFrameData(payload.frameData().sanitized());
                }
            }

            Screen currentScreen = mc.gui.screen();
            // The id match stops a sync for a different painting from overwriting an open screen.
            if (currentScreen instanceof CustomPaintingDestroyScreen screen
                    && screen.getEntityId() == payload.entityId()) {
                screen.updateFrameData(payload.frameData().sanitized());
            }
        });
    }
}

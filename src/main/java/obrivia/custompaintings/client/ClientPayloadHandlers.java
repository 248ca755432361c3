/*
 * Client handlers that turn server messages into screens, each switching to the client thread with
 * execute before touching the GUI. openDestroyScreen reuses an open CustomPaintingDestroyScreen
 * for the same entity id by updating its painting and frame data. Otherwise it builds a new one,
 * fills in its frame data and shows it. openBrowseScreen picks a BrowsePaintings constructor
 * depending on whether a target player UUID string was given.
 */
package obrivia.custompaintings.client;

import obrivia.custompaintings.client.gui.BrowsePaintings;
import obrivia.custompaintings.network.CustomPaintingPayloads;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public final class ClientPayloadHandlers {
    private ClientPayloadHandlers() {
    }

    // Opens the removal screen, or refreshes it if it already shows this entity.
    public static void openDestroyScreen(CustomPaintingPayloads.OpenDestroyScreenPayload payload) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft == null)
            return;

        minecraft.execute(() -> {
            Screen currentScreen = minecraft.gui.screen();

            // The entity ids must match, so an open removal screen for a different painting is
            // replaced rather than overwritten with this painting's data.
            if (currentScreen instanceof CustomPaintingDestroyScreen destroyScreen
                    && destroyScreen.getEntityId() == payload.entityId())
            {
                destroyScreen.updatePaintingData(
                        payload.imageName(),
                        payload.widthBlocks(),
                        payload.heightBlocks()
                );

                destroyScreen.updateFrameData(payload.frameData());
                return;
            }

            CustomPaintingDestroyScreen newScreen =
                    new CustomPaintingDestroyScreen(
                            payload.entityId(),
                            payload.imageName(),
                            payload.widthBlocks(),
                            payload.heightBlocks()
                    );

            // The frame data is applied before the screen is shown, so the first displayed frame
            // already has it.
            newScreen.updateFrameData(payload.frameData());

            minecraft.setScreenAndShow(newScreen);
        });
    }

    public static void openBrowseScreen(boolean nsfw, String targetPlayerUuid) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft == null)
            return;

        minecraft.execute(() -> {
            // A null or empty UUID string both mean no target player, and select the constructor
            // that takes only the nsfw flag.
            if (targetPlayerUuid != null && !targetPlayerUuid.isEmpty()) {
                minecraft.setScreenAndShow(new BrowsePaintings(nsfw, targetPlayerUuid));
            } else {
                minecraft.setScreenAndShow(new BrowsePaintings(nsfw));
            }
        });
    }
}

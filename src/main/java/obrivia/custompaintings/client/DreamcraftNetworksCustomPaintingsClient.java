/*
 * Registers, on the mod event bus, the entity renderer for custom paintings, using
 * CustomPaintingRenderer's constructor as the factory.
 */
package obrivia.custompaintings.client;

import obrivia.custompaintings.DreamcraftNetworksCustomPaintings;
import obrivia.custompaintings.client.renderer.CustomPaintingRenderer;
import obrivia.custompaintings.registry.ModEntities;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

/** Client entry point: NeoForge builds it only on the client, so renderer classes stay off servers. */
@Mod(value = DreamcraftNetworksCustomPaintings.MODID, dist = Dist.CLIENT)
public class DreamcraftNetworksCustomPaintingsClient {
    public DreamcraftNetworksCustomPaintingsClient(IEventBus modEventBus, ModContainer modContainer) {
        // ModEntities.CUSTOM_PAINTING.get() is called inside the listener, so the entity type is
        // looked up when RegisterRenderers fires, not when this class is constructed.
        modEventBus.addListener((EntityRenderersEvent.RegisterRenderers event) ->
                event.registerEntityRenderer(ModEntities.CUSTOM_PAINTING.get(), CustomPaintingRenderer::new));
    }
}

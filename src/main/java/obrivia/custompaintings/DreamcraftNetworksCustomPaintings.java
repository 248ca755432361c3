/*
 * Entry point of the mod. NeoForge constructs it with the mod event bus and container. The
 * constructor attaches the item and entity deferred registers and payload registration to the mod
 * bus, adds the command and tracking listeners to the global game bus, and registers the common
 * config spec. Afterwards only commonSetup runs, and it just logs a line.
 */
package obrivia.custompaintings;

import com.mojang.logging.LogUtils;

import obrivia.custompaintings.command.CustomPaintingCommand;
import obrivia.custompaintings.network.CustomPaintingPayloads;
import obrivia.custompaintings.registry.ModEntities;
import obrivia.custompaintings.registry.ModItems;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.Logger;

@Mod(DreamcraftNetworksCustomPaintings.MODID)
public class DreamcraftNetworksCustomPaintings {
    public static final String MODID = "dreamcraftnetworkscustompaintings";
    public static final Logger LOGGER = LogUtils.getLogger();
    public static final boolean DevEnablePlaqueRendering = false;

    // Wire deferred registries, payloads, and runtime events on mod construction.
    public DreamcraftNetworksCustomPaintings(IEventBus modEventBus, ModContainer modContainer) {
        modEventBus.addListener(this::commonSetup);

        // The deferred registers have to be attached to the mod bus during construction so that
        // their entries are added when the registry events fire.
        ModItems.ITEMS.register(modEventBus);
        ModEntities.ENTITIES.register(modEventBus);

        modEventBus.addListener(CustomPaintingPayloads::registerPayloads);
        NeoForge.EVENT_BUS.addListener(CustomPaintingCommand::register);
        NeoForge.EVENT_BUS.addListener(CustomPaintingServerEvents::onStartTracking);

        // With the COMMON type, the Config values are loaded on both client and server, which the
        // client texture cache relies on for MAX_IMAGE_BYTES.
        modContainer.registerConfig(ModConfig.Type.COMMON, Config.SPEC);
    }

    // Common setup only logs that the mod has loaded.
    private void commonSetup(FMLCommonSetupEvent event) {
        LOGGER.info("DreamcraftNetworksCustomPaintings loaded!");
    }
}

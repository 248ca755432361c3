/*
 * Registers one stackable CustomPaintingItem, "custom_painting", through a deferred item register
 * in the mod's namespace, built lazily at registration.
 */
package obrivia.custompaintings.registry;

import obrivia.custompaintings.DreamcraftNetworksCustomPaintings;
import obrivia.custompaintings.item.CustomPaintingItem;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModItems {

    public static final DeferredRegister.Items ITEMS =
        DeferredRegister.createItems(DreamcraftNetworksCustomPaintings.MODID);


    /**
     * Properties get their registry key through setId before construction, matching the registered
     * name. Stacks hold up to 64.
     */
    public static final DeferredItem<CustomPaintingItem> CUSTOM_PAINTING =
        ITEMS.register("custom_painting", () -> new CustomPaintingItem(new Item.Properties()
            .setId(ResourceKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath(DreamcraftNetworksCustomPaintings.MODID, "custom_painting")))
            .stacksTo(64)
            ));
}

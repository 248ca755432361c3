/*
 * Sets up a deferred entity-type register in the mod's namespace and adds one entity type,
 * "custom_painting", whose CustomPaintingEntity instances are made by that class's constructor.
 * The supplier runs only when the register is processed during registration, so the holder below
 * has no value before then.
 */
package obrivia.custompaintings.registry;

import obrivia.custompaintings.DreamcraftNetworksCustomPaintings;
import obrivia.custompaintings.entity.CustomPaintingEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModEntities {

    public static final DeferredRegister<EntityType<?>> ENTITIES =
        DeferredRegister.create(Registries.ENTITY_TYPE, DreamcraftNetworksCustomPaintings.MODID);


    /**
     * The key passed to build uses the same namespace and path as the registered name. The 1 by 1
     * size sets the bounding box, and an update interval of 20 ticks sends position updates about
     * once per second.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<CustomPaintingEntity>> CUSTOM_PAINTING =
        ENTITIES.register("custom_painting", () -> EntityType.Builder.<CustomPaintingEntity>of(CustomPaintingEntity::new, MobCategory.MISC)
            .sized(1F, 1F)
            .clientTrackingRange(64)
            .updateInterval(20)
            .build(ResourceKey.create(Registries.ENTITY_TYPE, Identifier.fromNamespaceAndPath(DreamcraftNetworksCustomPaintings.MODID, "custom_painting"))));
}

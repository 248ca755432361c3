// Stand-in for Minecraft: finds the registered renderer of an entity, and extracts and submits it
// at the entity's position.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.CameraRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EntityRenderDispatcher {
    private static final Map<EntityType<?>, EntityRendererProvider<?>> PROVIDERS = new ConcurrentHashMap<>();

    public static <T extends Entity> void register(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
        PROVIDERS.put(type, provider);
    }

    /** Returns false when no renderer is registered for the entity's type. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public boolean submit(Entity entity, SubmitNodeCollector collector) {
        EntityRendererProvider<?> provider = PROVIDERS.get(entity.getType());
        if (provider == null) {
            return false;
        }
        // A renderer is made per call and partial tick is fixed at 0; the game builds renderers on
        // resource reload and interpolates.
        EntityRenderer renderer = provider.create(new EntityRendererProvider.Context(Minecraft.getInstance().font));
        EntityRenderState state = renderer.createRenderState();
        renderer.extractRenderState(entity, state, 0.0F);
        PoseStack poseStack = new PoseStack();
        poseStack.translate(state.x, state.y, state.z);
        renderer.submit(state, poseStack, collector, new CameraRenderState());
        return true;
    }
}

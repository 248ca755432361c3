// Stand-in for Minecraft: casts a segment against the boxes of the entities in a level.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

import java.util.Optional;
import java.util.function.Predicate;

public final class ProjectileUtil {
    private ProjectileUtil() {
    }

    /**
     * The nearest entity but the shooter that passes the filter and whose box the segment from
     * start to end enters within maxDistanceSqr of start, or null. The search box only narrows the
     * search in the game; here every entity of the level is tried.
     */
    public static EntityHitResult getEntityHitResult(Entity shooter, Vec3 start, Vec3 end, AABB searchBox,
                                                     Predicate<Entity> filter, double maxDistanceSqr) {
        EntityHitResult best = null;
        double bestDistance = maxDistanceSqr;
        for (Entity entity : shooter.level().getEntities()) {
            if (entity == shooter || !filter.test(entity)) {
                continue;
            }
            Optional<Vec3> hit = entity.getBoundingBox().clip(start, end);
            if (hit.isPresent() && hit.get().distanceToSqr(start) < bestDistance) {
                bestDistance = hit.get().distanceToSqr(start);
                best = new EntityHitResult(entity, hit.get());
            }
        }
        return best;
    }
}

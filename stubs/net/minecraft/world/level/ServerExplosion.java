// Stand-in for the game's ServerExplosion: damages the living entities within twice its radius.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class ServerExplosion {
    private final ServerLevel level;
    private final Entity source;
    private final double x;
    private final double y;
    private final double z;
    private final float radius;
    private final List<LivingEntity> hit = new ArrayList<>();

    public ServerExplosion(ServerLevel level, Entity source, double x, double y, double z, float radius) {
        this.level = level;
        this.source = source;
        this.x = x;
        this.y = y;
        this.z = z;
        this.radius = radius;
    }

    /** Returns the number of entities hit. */
    public int explode() {
        double reach = radius * 2.0D;
        for (Entity entity : level.getAllEntities()) {
            if (entity instanceof LivingEntity living && entity != source) {
                double distance = Math.sqrt(Math.pow(entity.getX() - x, 2) + Math.pow(entity.getY() - y, 2) + Math.pow(entity.getZ() - z, 2));
                // Damage here is linear in closeness and ignores any blocks in between, while the
                // game squares the closeness term and weights it by the part of the entity that is
                // exposed.
                if (distance < reach && living.hurtServer(level, new DamageSource("explosion", source), (float) ((1.0D - distance / reach) * 7.0D * reach + 1.0D))) {
                    hit.add(living);
                }
            }
        }
        return hit.size();
    }

    public List<LivingEntity> hit() {
        return hit;
    }
}

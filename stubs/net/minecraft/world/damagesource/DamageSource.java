// Stand-in for the game's DamageSource: what dealt the damage, if any entity did.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public record DamageSource(String type, Entity entity) {
    public Entity getEntity() {
        return entity;
    }
}

// Stand-in for Fabric API's ServerLivingEntityEvents.
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

public final class ServerLivingEntityEvents {
    public static final Event<AllowDamage> ALLOW_DAMAGE = Event.create(listeners -> (entity, source, amount) ->
        listeners.stream().allMatch(listener -> listener.allowDamage(entity, source, amount)));
    public static final Event<AfterDeath> AFTER_DEATH = Event.create(listeners -> (entity, source) ->
        listeners.forEach(listener -> listener.afterDeath(entity, source)));

    private ServerLivingEntityEvents() {
    }

    public interface AllowDamage {
        boolean allowDamage(LivingEntity entity, DamageSource source, float amount);
    }

    public interface AfterDeath {
        void afterDeath(LivingEntity entity, DamageSource damageSource);
    }
}

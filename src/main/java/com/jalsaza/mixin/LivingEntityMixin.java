/*
 * Hooks both ends of the living entity's totem check for server players. At the start, it forces
 * the check to report no protection when the manager says the player may not use a PvP totem. At
 * the end, it tells the manager each time a totem did save the player. Without a manager, neither
 * hook changes anything.
 */
package com.jalsaza.mixin;

import com.jalsaza.Lifesteal;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Limits the totems a player may pop in one PvP match; outside a match the game's totem check
 * decides alone.
 */
@Mixin(LivingEntity.class)
public abstract class LivingEntityMixin {
	@Inject(method = "checkTotemDeathProtection", at = @At("HEAD"), cancellable = true)
	private void lifesteal$refusePvpTotem(DamageSource source, CallbackInfoReturnable<Boolean> cir) {
		if ((Object) this instanceof ServerPlayer player
			&& Lifesteal.manager() != null && !Lifesteal.manager().mayUsePvpTotem(player)) {
			// Setting the return value cancels the rest of the vanilla method, so no totem is used
			// up.
			cir.setReturnValue(false);
		}
	}

	@Inject(method = "checkTotemDeathProtection", at = @At("RETURN"))
	private void lifesteal$countPvpTotem(DamageSource source, CallbackInfoReturnable<Boolean> cir) {
		// Counts only checks that returned true. A check refused by the HEAD hook returns early
		// and is never counted.
		if (cir.getReturnValueZ() && (Object) this instanceof ServerPlayer player && Lifesteal.manager() != null) {
			Lifesteal.manager().usedPvpTotem(player);
		}
	}
}

/*
 * Mixin on ServerExplosion that cancels any explosion whose source entity is an end crystal before
 * the explosion logic runs.
 */
package com.jalsaza.mixin;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.boss.enderdragon.EndCrystal;
import net.minecraft.world.level.ServerExplosion;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ServerExplosion.class)
public abstract class ServerExplosionMixin {
	/**
	 * The shadowed source may be null, and instanceof then yields false, so explosions with no
	 * source run as usual.
	 */
	@Shadow
	@Final
	@Nullable
	private Entity source;

	@Inject(method = "explode", at = @At("HEAD"), cancellable = true)
	private void lifesteal$makeEndCrystalsHarmless(CallbackInfoReturnable<Integer> cir) {
		if (this.source instanceof EndCrystal) {
			// Setting the return value at HEAD cancels the method, so none of the vanilla
			// explosion body runs.
			cir.setReturnValue(0);
		}
	}
}

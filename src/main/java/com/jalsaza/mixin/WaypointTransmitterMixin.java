/*
 * Changes whether a player shows up on another player's locator bar by wrapping
 * doesSourceIgnoreReceiver twice. The HEAD hook forces the source to be ignored while the manager
 * reports them hidden by a team base. The RETURN hook turns a vanilla "ignore" into "show" when
 * the two players are close enough.
 */
package com.jalsaza.mixin;

import com.jalsaza.Lifesteal;
import com.jalsaza.LifestealManager;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.waypoints.WaypointTransmitter;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(WaypointTransmitter.class)
public interface WaypointTransmitterMixin {
	@Inject(method = "doesSourceIgnoreReceiver", at = @At("HEAD"), cancellable = true)
	private static void lifesteal$hideLocatorInsideTeamBase(LivingEntity source, ServerPlayer receiver, CallbackInfoReturnable<Boolean> cir) {
		if (!(source instanceof ServerPlayer player)) {
			return;
		}

		LifestealManager manager = Lifesteal.manager();
		if (manager != null && manager.isLocatorHiddenByTeamBase(player)) {
			cir.setReturnValue(true);
		}
	}

	/**
	 * This hook only ever turns true into false, so it can only reveal a player, never hide one.
	 */
	@Inject(method = "doesSourceIgnoreReceiver", at = @At("RETURN"), cancellable = true)
	private static void lifesteal$keepLocatorVisibleOutsideTeamBase(LivingEntity source, ServerPlayer receiver, CallbackInfoReturnable<Boolean> cir) {
		if (!cir.getReturnValueZ()) {
			return;
		}
		// Spectators, null receivers and receivers riding the player keep the vanilla result.
		if (!(source instanceof ServerPlayer player) || receiver == null || player.isSpectator() || player.hasIndirectPassenger(receiver)) {
			return;
		}

		LifestealManager manager = Lifesteal.manager();
		// Skipping here stops this hook from undoing a team-base hide.
		if (manager != null && manager.isLocatorHiddenByTeamBase(player)) {
			return;
		}

		// Use the base transmit range, ignoring attribute modifiers.
		AttributeInstance transmitRange = player.getAttribute(Attributes.WAYPOINT_TRANSMIT_RANGE);
		double unmodifiedTransmitRange = transmitRange == null ? player.getAttributeValue(Attributes.WAYPOINT_TRANSMIT_RANGE) : transmitRange.getBaseValue();
		double receiveRange = receiver.getAttributeValue(Attributes.WAYPOINT_RECEIVE_RANGE);
		// For example, a base transmit range of 100 and a receive range of 50 give 50, so a
		// receiver 40 blocks away sees the player and one 60 blocks away keeps the vanilla result.
		double visibleRange = Math.min(unmodifiedTransmitRange, receiveRange);
		if (player.distanceTo(receiver) < visibleRange) {
			cir.setReturnValue(false);
		}
	}
}

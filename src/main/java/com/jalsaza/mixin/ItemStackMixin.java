/*
 * Mixin on ItemStack that tells the lifesteal manager about each crafted stack on the server,
 * whether a player crafted it or the level crafted it with no player involved.
 */
package com.jalsaza.mixin;

import com.jalsaza.Lifesteal;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ItemStack.class)
public abstract class ItemStackMixin {
	/**
	 * TAIL runs after the vanilla crafting bookkeeping, so the manager sees the stack in its
	 * finished state.
	 */
	@Inject(method = "onCraftedBy", at = @At("TAIL"))
	private void lifesteal$checkPlayerCraft(Player player, int count, CallbackInfo ci) {
		if (player instanceof ServerPlayer && Lifesteal.manager() != null) {
			// The (Object) cast is needed because the mixin class is not an ItemStack at compile
			// time, even though at runtime this is the ItemStack.
			Lifesteal.manager().onStackCrafted((ItemStack) (Object) this);
		}
	}

	@Inject(method = "onCraftedBySystem", at = @At("TAIL"))
	private void lifesteal$checkAutomatedCraft(Level level, CallbackInfo ci) {
		if (level instanceof ServerLevel && Lifesteal.manager() != null) {
			Lifesteal.manager().onStackCrafted((ItemStack) (Object) this);
		}
	}
}

/*
 * Runs before the vanilla private message send and cancels it when the manager refuses the sender
 * and targets. The sender then receives a red failure message explaining why. Without a manager,
 * messages go through unchanged.
 */
package com.jalsaza.mixin;

import com.jalsaza.Lifesteal;
import com.jalsaza.LifestealManager;

import java.util.Collection;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.PlayerChatMessage;
import net.minecraft.server.commands.MsgCommand;
import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * /msg, /tell and /w ask the lifesteal manager first, so a refused private message is never sent.
 */
@Mixin(MsgCommand.class)
public abstract class MsgCommandMixin {
	@Inject(method = "sendMessage", at = @At("HEAD"), cancellable = true)
	private static void lifesteal$checkPrivateMessage(CommandSourceStack source, Collection<ServerPlayer> targets, PlayerChatMessage message, CallbackInfo ci) {
		LifestealManager manager = Lifesteal.manager();
		if (manager != null && !manager.canPrivateMessage(source, targets)) {
			// The reason is picked by asking the manager again. A sender muted by the final event
			// gets the final-event text, and any other refusal gets the admins-only text.
			source.sendFailure(Component.literal(manager.isFinalEventMuted(source.getPlayer())
					? "You are out of the Final Event and cannot send private messages."
					: "You can only send private messages to admins.")
				.withStyle(ChatFormatting.RED));
			// Cancelling at HEAD skips the whole send, so no target receives anything.
			ci.cancel();
		}
	}
}

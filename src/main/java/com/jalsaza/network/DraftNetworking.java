/*
 * Registers both draft payload types and the server handler for action payloads. The handler drops
 * packets from senders without admin permission. It then fetches the current DraftManager through
 * the provider and dispatches on the action code. After an assign, unassign, reset or refresh it
 * sends the sender a fresh state snapshot.
 */
package com.jalsaza.network;

import com.jalsaza.DraftManager;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;

public final class DraftNetworking {
	private DraftNetworking() {
	}

	public static void registerPayloads() {
		PayloadTypeRegistry.clientboundPlay().register(DraftStatePayload.TYPE, DraftStatePayload.CODEC);
		PayloadTypeRegistry.serverboundPlay().register(DraftActionPayload.TYPE, DraftActionPayload.CODEC);
	}

	public static void registerServerReceiver(DraftManagerProvider provider) {
		ServerPlayNetworking.registerGlobalReceiver(DraftActionPayload.TYPE, (payload, context) -> {
			ServerPlayer admin = context.player();
			// Non-admin senders are dropped with no reply.
			if (!admin.permissions().hasPermission(Permissions.COMMANDS_ADMIN)) {
				return;
			}

			// The provider is asked on each packet, so the handler uses whatever manager exists at
			// that moment and does nothing while there is none.
			DraftManager drafts = provider.drafts();
			if (drafts == null) {
				return;
			}

			switch (payload.action()) {
				case DraftActionPayload.ASSIGN -> {
					ServerPlayer target = drafts.onlinePlayer(payload.playerId());
					// An unknown or offline target yields null and is skipped without a message.
					// Only a refused assignment of an online player reports a full team. Either
					// way the state is sent back.
					if (target != null && !drafts.assign(target, payload.team())) {
						admin.sendSystemMessage(
							Component.literal("That team is full.").withStyle(ChatFormatting.RED)
						);
					}
					drafts.sendState(admin);
				}
				case DraftActionPayload.UNASSIGN -> {
					drafts.unassign(payload.playerId());
					drafts.sendState(admin);
				}
				case DraftActionPayload.RESET -> {
					drafts.resetTeams();
					drafts.sendState(admin);
				}
				// FINISH sends no state to the sender from here.
				case DraftActionPayload.FINISH -> drafts.finishDraft();
				case DraftActionPayload.REFRESH -> drafts.sendState(admin);
				default -> {
				}
			}
		});
	}

	/**
	 * Lets the handler look up the draft manager lazily instead of capturing one instance at
	 * registration.
	 */
	@FunctionalInterface
	public interface DraftManagerProvider {
		DraftManager drafts();
	}
}

/*
 * A serverbound draft request made of an action code, a team number and a target player, encoded
 * as two varints and then a UUID.
 */
package com.jalsaza.network;

import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record DraftActionPayload(int action, int team, UUID playerId) implements CustomPacketPayload {
	/**
	 * DraftNetworking switches on these codes, and any other value is ignored. team is read only
	 * for ASSIGN, and playerId only for ASSIGN and UNASSIGN.
	 */
	public static final int ASSIGN = 0;
	public static final int UNASSIGN = 1;
	public static final int RESET = 2;
	public static final int FINISH = 3;
	public static final int REFRESH = 4;
	public static final UUID NO_PLAYER = new UUID(0L, 0L);

	public static final CustomPacketPayload.Type<DraftActionPayload> TYPE = new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath("lifesteal", "draft_action"));
	/**
	 * The writer and the reader must keep the same field order, or every field after a mismatch
	 * decodes wrongly.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, DraftActionPayload> CODEC = StreamCodec.of((buffer, payload) -> {
		buffer.writeVarInt(payload.action);
		buffer.writeVarInt(payload.team);
		buffer.writeUUID(payload.playerId);
	}, buffer -> new DraftActionPayload(buffer.readVarInt(), buffer.readVarInt(), buffer.readUUID()));

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}

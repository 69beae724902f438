/*
 * A clientbound draft snapshot holding the team count, the team size, a finished flag and one
 * entry per player. The codec writes those three header fields, then the player count, then each
 * player's uuid, name, team and online flag in that order. The reader consumes exactly the same
 * sequence.
 */
package com.jalsaza.network;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Clientbound snapshot of the draft. The codec below caps the list at 1024 players and names at 64
 * characters.
 */
public record DraftStatePayload(
	int maximumTeams,
	int playersPerTeam,
	boolean draftFinished,
	List<PlayerInfo> players
) implements CustomPacketPayload {
	public static final CustomPacketPayload.Type<DraftStatePayload> TYPE = new CustomPacketPayload.Type<>(
		Identifier.fromNamespaceAndPath("lifesteal", "draft_state")
	);
	public static final StreamCodec<RegistryFriendlyByteBuf, DraftStatePayload> CODEC = StreamCodec.of(
		(buffer, payload) -> {
			buffer.writeVarInt(payload.maximumTeams);
			buffer.writeVarInt(payload.playersPerTeam);
			buffer.writeBoolean(payload.draftFinished);
			buffer.writeVarInt(payload.players.size());
			for (PlayerInfo player : payload.players) {
				buffer.writeUUID(player.uuid);
				buffer.writeUtf(player.name, 64);
				buffer.writeVarInt(player.team);
				buffer.writeBoolean(player.online);
			}
		},
		buffer -> {
			int maximumTeams = buffer.readVarInt();
			int playersPerTeam = buffer.readVarInt();
			boolean draftFinished = buffer.readBoolean();
			int count = buffer.readVarInt();
			// The count is checked before allocating, so a negative or huge varint (for example
			// 5000) throws here instead of sizing the list from it.
			if (count < 0 || count > 1024) {
				throw new IllegalArgumentException("Invalid draft player count: " + count);
			}
			List<PlayerInfo> players = new ArrayList<>(count);
			for (int index = 0; index < count; index++) {
				players.add(new PlayerInfo(
					buffer.readUUID(),
					buffer.readUtf(64),
					buffer.readVarInt(),
					buffer.readBoolean()
				));
			}

			// List.copyOf gives an unmodifiable list, so receivers cannot alter the decoded
			// snapshot.
			return new DraftStatePayload(maximumTeams, playersPerTeam, draftFinished, List.copyOf(players));
		}
	);

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}

	public record PlayerInfo(UUID uuid, String name, int team, boolean online) {
	}
}

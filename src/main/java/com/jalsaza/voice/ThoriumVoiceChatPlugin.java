/*
 * A Simple Voice Chat server plugin that puts each non-admin player with a team into one isolated,
 * password-protected voice group per team, and keeps other players out of those groups. The
 * constructor publishes the instance so the static entry points can reach it. Those entry points
 * do nothing before construction, and the internal methods do nothing until initialize has stored
 * a server API. Group ids are derived from the team number, so the same group is found again on
 * each call. Join and create events that break the team rules are cancelled and the player is
 * resynced.
 */
package com.jalsaza.voice;

import com.jalsaza.Lifesteal;
import com.jalsaza.LifestealManager;

import de.maxhenkel.voicechat.api.Group;
import de.maxhenkel.voicechat.api.VoicechatApi;
import de.maxhenkel.voicechat.api.VoicechatConnection;
import de.maxhenkel.voicechat.api.VoicechatPlugin;
import de.maxhenkel.voicechat.api.VoicechatServerApi;
import de.maxhenkel.voicechat.api.events.CreateGroupEvent;
import de.maxhenkel.voicechat.api.events.EventRegistration;
import de.maxhenkel.voicechat.api.events.JoinGroupEvent;
import de.maxhenkel.voicechat.api.events.PlayerConnectedEvent;
import de.maxhenkel.voicechat.api.events.PlayerStateChangedEvent;
import de.maxhenkel.voicechat.api.events.VoicechatServerStartedEvent;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

public final class ThoriumVoiceChatPlugin implements VoicechatPlugin {
	private static final String PLUGIN_ID = "thorium_lifesteal";
	private static final String GROUP_ID_PREFIX = "thorium-lifesteal-team-";
	/**
	 * volatile lets static callers on other threads see the instance published by the constructor.
	 * The most recently constructed plugin wins.
	 */
	private static volatile ThoriumVoiceChatPlugin instance;

	private VoicechatServerApi api;

	public ThoriumVoiceChatPlugin() {
		instance = this;
	}

	@Override
	public String getPluginId() {
		return PLUGIN_ID;
	}

	@Override
	public void initialize(VoicechatApi api) {
		// Only a server API is stored. Any other API leaves api null, which turns every sync into
		// a no-op.
		if (api instanceof VoicechatServerApi serverApi) {
			this.api = serverApi;
			ensureTeamGroupsInternal();
			syncAllPlayersInternal();
		}
	}

	@Override
	public void registerEvents(EventRegistration registration) {
		// The same work runs on server start as in initialize, so groups and memberships are set
		// up whichever of the two finds the manager ready.
		registration.registerEvent(VoicechatServerStartedEvent.class, event -> {
			ensureTeamGroupsInternal();
			syncAllPlayersInternal();
		});
		registration.registerEvent(PlayerConnectedEvent.class, event -> syncConnection(event.getConnection()));
		registration.registerEvent(PlayerStateChangedEvent.class, event -> {
			if (!event.isDisabled() && !event.isDisconnected()) {
				syncConnection(event.getConnection());
			}
		});
		registration.registerEvent(JoinGroupEvent.class, event -> {
			// Resyncing after the cancel moves the player back into their own team group.
			if (!canJoin(event.getConnection(), event.getGroup())) {
				event.cancel();
				syncConnection(event.getConnection());
			}
		});
		registration.registerEvent(CreateGroupEvent.class, event -> {
			if (!canCreateGroup(event.getConnection())) {
				event.cancel();
				syncConnection(event.getConnection());
			}
		});
	}

	public static void ensureTeamGroups() {
		ThoriumVoiceChatPlugin plugin = instance;
		if (plugin != null) {
			plugin.ensureTeamGroupsInternal();
		}
	}

	public static void syncPlayer(UUID uuid) {
		ThoriumVoiceChatPlugin plugin = instance;
		if (plugin != null && plugin.api != null && uuid != null) {
			plugin.syncConnection(plugin.api.getConnectionOf(uuid));
		}
	}

	public static void syncAllPlayers() {
		ThoriumVoiceChatPlugin plugin = instance;
		if (plugin != null) {
			plugin.syncAllPlayersInternal();
		}
	}

	private void syncAllPlayersInternal() {
		if (api == null || Lifesteal.manager() == null || Lifesteal.manager().server() == null) {
			return;
		}

		for (ServerPlayer player : Lifesteal.manager().server().getPlayerList().getPlayers()) {
			syncConnection(api.getConnectionOf(player.getUUID()));
		}
	}

	private void ensureTeamGroupsInternal() {
		if (api == null || Lifesteal.manager() == null || Lifesteal.manager().drafts() == null) {
			return;
		}

		int maximumTeams = Lifesteal.manager().drafts().maximumTeams();
		// Teams are numbered from 1. For example, a maximum of 4 ensures groups 1–4 and then
		// removes any groups for teams 5–7.
		for (int team = 1; team <= maximumTeams; team++) {
			ensureGroup(team);
		}
		removeExtraTeamGroups(maximumTeams);
	}

	private void syncConnection(VoicechatConnection connection) {
		if (api == null || connection == null || Lifesteal.manager() == null) {
			return;
		}

		UUID uuid = uuidOf(connection);
		if (uuid == null) {
			return;
		}

		LifestealManager manager = Lifesteal.manager();
		// Admins are never moved and may sit in any group.
		if (manager.isAdmin(uuid)) {
			return;
		}

		Integer team = manager.teamOf(uuid);
		Group current = connection.getGroup();
		// A player without a team is only taken out of team groups. Their other groups are left
		// alone.
		if (team == null) {
			if (current != null && isThoriumTeamGroup(current)) {
				connection.setGroup(null);
			}
			return;
		}

		Group ownGroup = ensureGroup(team);
		if (ownGroup == null) {
			return;
		}
		// Comparing by id avoids calling setGroup when the player is already in the right group.
		if (current == null || !ownGroup.getId().equals(current.getId())) {
			connection.setGroup(ownGroup);
		}
	}

	private boolean canJoin(VoicechatConnection connection, Group group) {
		UUID uuid = uuidOf(connection);
		if (uuid == null || group == null || Lifesteal.manager() == null) {
			return true;
		}

		LifestealManager manager = Lifesteal.manager();
		if (manager.isAdmin(uuid)) {
			return true;
		}

		Integer team = manager.teamOf(uuid);
		if (team == null) {
			return !isThoriumTeamGroup(group);
		}

		// A team member may join only their own team's group. For example, a team 2 player joining
		// team 3's group is refused.
		return teamGroupId(team).equals(group.getId());
	}

	private boolean canCreateGroup(VoicechatConnection connection) {
		UUID uuid = uuidOf(connection);
		if (uuid == null || Lifesteal.manager() == null) {
			return true;
		}

		LifestealManager manager = Lifesteal.manager();
		// Team members cannot create groups; only admins and players without a team can.
		return manager.isAdmin(uuid) || manager.teamOf(uuid) == null;
	}

	private Group ensureGroup(int team) {
		if (api == null || team < 1) {
			return null;
		}

		UUID id = teamGroupId(team);
		Group existing = existingGroup(id);
		if (existing != null) {
			// An existing group is reused only if every attribute still matches. Otherwise it is
			// removed and rebuilt under the same id, for example after it was renamed.
			if (!existing.isHidden()
				&& existing.hasPassword()
				&& existing.getType() == Group.Type.ISOLATED
				&& teamGroupName(team).equals(existing.getName())
			) {
				return existing;
			}
			api.removeGroup(id);
		}

		return api.groupBuilder()
			.setId(id)
			.setName(teamGroupName(team))
			.setPassword(teamGroupPassword(team))
			.setPersistent(true)
			.setHidden(false)
			.setType(Group.Type.ISOLATED)
			.build();
	}

	private void removeExtraTeamGroups(int maximumTeams) {
		// Team numbers stop at 7 both here and in isThoriumTeamGroup, so groups for higher teams
		// are neither removed nor recognised.
		for (int team = maximumTeams + 1; team <= 7; team++) {
			UUID id = teamGroupId(team);
			if (existingGroup(id) != null) {
				api.removeGroup(id);
			}
		}
	}

	private Group existingGroup(UUID id) {
		for (Group group : api.getGroups()) {
			if (id.equals(group.getId())) {
				return group;
			}
		}
		return null;
	}

	private static boolean isThoriumTeamGroup(Group group) {
		return group != null && isThoriumTeamGroup(group.getId());
	}

	private static boolean isThoriumTeamGroup(UUID id) {
		if (id == null) {
			return false;
		}
		for (int team = 1; team <= 7; team++) {
			if (teamGroupId(team).equals(id)) {
				return true;
			}
		}
		return false;
	}

	private static UUID teamGroupId(int team) {
		// nameUUIDFromBytes gives a name-based UUID, so the same team number maps to the same
		// group id every run.
		return UUID.nameUUIDFromBytes((GROUP_ID_PREFIX + team).getBytes(StandardCharsets.UTF_8));
	}

	private static String teamGroupName(int team) {
		return "Team " + team;
	}

	private static String teamGroupPassword(int team) {
		return "thorium-team-" + team + "-locked";
	}

	private static UUID uuidOf(VoicechatConnection connection) {
		// Connections without a ServerPlayer give null. canJoin and canCreateGroup then allow the
		// action, and syncConnection skips it.
		if (connection == null || connection.getPlayer() == null) {
			return null;
		}

		Object rawPlayer = connection.getPlayer().getPlayer();
		if (rawPlayer instanceof ServerPlayer player) {
			return player.getUUID();
		}
		return null;
	}
}

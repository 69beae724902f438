/*
 * Runs the team draft. Each player's team number lives in LifestealData player records keyed by
 * UUID string. Every assignment change reopens the draft by clearing draftFinished, marks the data
 * dirty, saves it, and mirrors the change into scoreboard teams named ls_team_N and into voice
 * chat via VoiceChatBridge. Team numbers are 1-based, and both colour arrays are indexed at number
 * minus one. Operators work through name-based commands or a custom client screen fed by
 * sendState. finishDraft sets draftFinished and announces it to every online player. syncAllTeams
 * rebuilds all managed scoreboard teams from stored data, while syncPlayer updates a single
 * player.
 */
package com.jalsaza;

import com.jalsaza.network.DraftStatePayload;
import com.jalsaza.voice.VoiceChatBridge;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;
import net.minecraft.world.scores.TeamColor;

/**
 * Operator team draft. Assignments are stored in lifesteal data and mirrored into scoreboard teams
 * named {@code ls_team_<number>}.
 */
public final class DraftManager {
    /**
     * The two colour arrays are parallel: index i holds team i+1 in both. They must keep the same
     * length and order so the chat colour and the scoreboard colour agree, and lookups are valid
     * only for team numbers 1 to 7.
     */
    static final ChatFormatting[] TEAM_COLORS = {
        ChatFormatting.RED, ChatFormatting.BLUE, ChatFormatting.GREEN, ChatFormatting.YELLOW,
        ChatFormatting.LIGHT_PURPLE, ChatFormatting.AQUA, ChatFormatting.GOLD
    };

    private static final TeamColor[] SCOREBOARD_COLORS = {
        TeamColor.RED, TeamColor.BLUE, TeamColor.GREEN, TeamColor.YELLOW,
        TeamColor.LIGHT_PURPLE, TeamColor.AQUA, TeamColor.GOLD
    };

    /**
     * manager supplies the server, the stored data and per-player records. config supplies
     * maximumTeams and playersPerTeam.
     */
    private final LifestealManager manager;
    private final LifestealConfig config;

    DraftManager(LifestealManager manager, LifestealConfig config) {
        this.manager = manager;
        this.config = config;
    }

    /** Opens the custom screen when the operator's client supports it and falls back to the command workflow otherwise. */
    public void open(ServerPlayer admin) {
        // canSend is true only when the client registered a receiver for the draft payload type.
        // Other clients instead get the command instructions and a text roster.
        if (!ServerPlayNetworking.canSend(admin, DraftStatePayload.TYPE)) {
            admin.sendSystemMessage(Component.literal("Custom draft screen unavailable; using server-only controls.")
                .withStyle(ChatFormatting.YELLOW));
            admin.sendSystemMessage(Component.literal("/draft assign <player> <team>  |  /draft remove <player>")
                .withStyle(ChatFormatting.GRAY));
            admin.sendSystemMessage(Component.literal("/draft list  |  /draft reset  |  /draft finish")
                .withStyle(ChatFormatting.GRAY));
            // The roster is sent through a command source built from the admin, so it follows the
            // same sendSuccess path as /draft list.
            sendRoster(admin.createCommandSourceStack());
            return;
        }
        sendState(admin);
    }

    public boolean assignByName(String name, int teamNumber) {
        // Only online players are searched, and the first name match without regard to case wins.
        // When nobody matches, the method returns false without calling assign.
        ServerPlayer player = manager.server().getPlayerList().getPlayers().stream()
            .filter(candidate -> candidate.getScoreboardName().equalsIgnoreCase(name))
            .findFirst().orElse(null);
        return player != null && assign(player, teamNumber);
    }

    public boolean unassignByName(String name) {
        // This is a linear scan of all stored records that stops at the first record with a team
        // whose last name matches, ignoring case. If several stored records share a name, only the
        // first in map iteration order is affected.
        for (var entry : manager.data().players.entrySet()) {
            LifestealData.PlayerRecord record = entry.getValue();
            if (record.lastName != null && record.lastName.equalsIgnoreCase(name) && record.team != null) {
                try {
                    // A malformed UUID key throws IllegalArgumentException here. The method then
                    // returns false and leaves that record's team untouched.
                    unassign(UUID.fromString(entry.getKey()));
                    return true;
                } catch (IllegalArgumentException ignored) {
                    return false;
                }
            }
        }
        return false;
    }

    public void sendRoster(CommandSourceStack source) {
        source.sendSuccess(() -> Component.literal("SERVER TEAM DRAFT").withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD), false);
        // Members are counted from stored records, so offline players on a team are listed too.
        for (int teamNumber = 1; teamNumber <= config.maximumTeams; teamNumber++) {
            final int team = teamNumber;
            List<String> names = manager.data().players.values().stream()
                .filter(record -> record.team != null && record.team == team && record.lastName != null)
                .map(record -> record.lastName)
                .sorted(String.CASE_INSENSITIVE_ORDER)
                .toList();
            // For example, team 2 with two members and playersPerTeam 4 prints "Team 2 [2/4]: " in
            // blue, the second colour.
            MutableComponent line = Component.literal("Team " + team + " [" + names.size() + "/" + config.playersPerTeam + "]: ")
                .withStyle(TEAM_COLORS[team - 1]);
            line.append(Component.literal(names.isEmpty() ? "Empty" : String.join(", ", names))
                .withStyle(names.isEmpty() ? ChatFormatting.DARK_GRAY : ChatFormatting.WHITE));
            // The line is built before the lambda, so the supplier simply returns that finished
            // component.
            source.sendSuccess(() -> line, false);
        }
        List<String> unassigned = manager.server().getPlayerList().getPlayers().stream()
            .filter(player -> manager.record(player).team == null)
            .map(player -> player.getScoreboardName())
            .sorted(String.CASE_INSENSITIVE_ORDER)
            .toList();
        source.sendSuccess(() -> Component.literal("Online and unassigned: ").withStyle(ChatFormatting.GRAY)
            .append(Component.literal(unassigned.isEmpty() ? "None" : String.join(", ", unassigned)).withStyle(ChatFormatting.WHITE)), false);
    }

    /** Returns the online players, capped at the total team capacity. */
    public List<ServerPlayer> onlinePlayers() {
        // The cap is maximumTeams times playersPerTeam, so with 7 and 4 only the first 28 players
        // in player-list order are returned.
        return manager.server().getPlayerList().getPlayers().stream()
            .limit(config.maximumTeams * config.playersPerTeam).toList();
    }

    /** Returns the online player with the given UUID, or null. */
    public ServerPlayer onlinePlayer(UUID uuid) {
        return manager.server().getPlayerList().getPlayer(uuid);
    }

    /** Synchronises the current draft board to the administrator's custom screen. */
    public void sendState(ServerPlayer admin) {
        // sendState is public and can be called without going through open, so it repeats the
        // capability check.
        if (!ServerPlayNetworking.canSend(admin, DraftStatePayload.TYPE)) return;
        Map<UUID, DraftStatePayload.PlayerInfo> snapshot = new HashMap<>();
        // The first pass adds stored players who have both a name and a team, marking them
        // offline.
        for (var entry : manager.data().players.entrySet()) {
            LifestealData.PlayerRecord record = entry.getValue();
            if (record.lastName == null || record.team == null) continue;
            try {
                UUID uuid = UUID.fromString(entry.getKey());
                snapshot.put(uuid, new DraftStatePayload.PlayerInfo(uuid, record.lastName,
                    record.team == null ? 0 : record.team, false));
            } catch (IllegalArgumentException ignored) {
            }
        }
        // The second pass puts entries by UUID and so overwrites stored ones. Each online player
        // therefore appears once, with their current name and online set to true. Unassigned
        // online players are sent with team 0.
        for (ServerPlayer player : manager.server().getPlayerList().getPlayers()) {
            var record = manager.record(player);
            snapshot.put(player.getUUID(), new DraftStatePayload.PlayerInfo(player.getUUID(), player.getScoreboardName(),
                record.team == null ? 0 : record.team, true));
        }
        List<DraftStatePayload.PlayerInfo> players = new ArrayList<>(snapshot.values());
        // Boolean's natural order puts false before true, so reversing it lists online players
        // first, then names in case-insensitive order.
        players.sort(Comparator.comparing(DraftStatePayload.PlayerInfo::online).reversed()
            .thenComparing(DraftStatePayload.PlayerInfo::name, String.CASE_INSENSITIVE_ORDER));
        ServerPlayNetworking.send(admin, new DraftStatePayload(
            config.maximumTeams, config.playersPerTeam, manager.data().draftFinished, List.copyOf(players)));
    }

    public int maximumTeams() { return config.maximumTeams; }
    public int playersPerTeam() { return config.playersPerTeam; }
    public Integer teamOf(ServerPlayer player) { return manager.record(player).team; }

    /** Counts the stored players assigned to the given team. */
    public int teamSize(int teamNumber) {
        // The count covers every stored record, offline players included, and is what assign
        // checks against playersPerTeam.
        return (int) manager.data().players.values().stream()
            .filter(record -> record.team != null && record.team == teamNumber).count();
    }

    /** Assigns a player to a team; fails when the team number is invalid or the team is full. */
    public boolean assign(ServerPlayer player, int teamNumber) {
        // The range check comes first, so announcePick and ensureTeam only ever index the colour
        // arrays with a number from 1 to maximumTeams.
        if (teamNumber < 1 || teamNumber > config.maximumTeams) return false;
        var record = manager.record(player);
        // Picking a player's current team returns true without saving or announcing. Because this
        // runs before the size check, a full team does not reject its own member.
        if (record.team != null && record.team == teamNumber) return true;
        // For example, with playersPerTeam 4 and four stored members, the pick fails. A player
        // moving from another team frees their old slot when record.team is overwritten.
        if (teamSize(teamNumber) >= config.playersPerTeam) return false;
        record.team = teamNumber;
        // Any new pick reopens a finished draft, and the data is saved at once rather than only
        // marked dirty.
        manager.data().draftFinished = false;
        manager.data().dirty();
        manager.data().save();
        // Scoreboard and voice state are updated before the pick is announced to everyone.
        syncPlayer(player);
        announcePick(player, teamNumber);
        return true;
    }

    /** Removes a stored player from their team, if they have one. */
    public void unassign(UUID playerId) {
        // The lookup uses the UUID string key, so this also works for players who are offline.
        LifestealData.PlayerRecord record = manager.data().players.get(playerId.toString());
        if (record == null || record.team == null) return;
        record.team = null;
        manager.data().draftFinished = false;
        manager.data().dirty();
        manager.data().save();
        // Scoreboard membership is keyed by name, so removal uses the stored last name and clears
        // that name from whatever team holds it.
        if (record.lastName != null) manager.server().getScoreboard().removePlayerFromTeam(record.lastName);
        ServerPlayer player = manager.server().getPlayerList().getPlayer(playerId);
        if (player != null) {
            player.sendSystemMessage(Component.literal("You were removed from your draft team.")
                .withStyle(ChatFormatting.GRAY));
        }
        // Voice state is synced by UUID even when the player is offline.
        VoiceChatBridge.syncPlayer(playerId);
    }

    /** Clears every stored team assignment. */
    public void resetTeams() {
        for (LifestealData.PlayerRecord record : manager.data().players.values()) {
            if (record.team == null) continue;
            // Only records that have a team and a stored name touch the scoreboard. Records with
            // no team are skipped entirely.
            if (record.lastName != null) manager.server().getScoreboard().removePlayerFromTeam(record.lastName);
            record.team = null;
        }
        // The flag and the save happen once after the loop rather than once per record.
        manager.data().draftFinished = false;
        manager.data().dirty();
        manager.data().save();
        VoiceChatBridge.syncAllPlayers(manager.server());
        manager.server().getPlayerList().broadcastSystemMessage(Component.literal("The draft teams were reset by an administrator.")
            .withStyle(ChatFormatting.YELLOW), false);
    }

    /** Completes the draft with an unmistakable audio-visual event and persists that completed state. */
    public void finishDraft() {
        // The finished flag is set and saved before voice groups are prepared and the announcement
        // goes out.
        manager.data().draftFinished = true;
        manager.data().dirty();
        manager.data().save();
        // Voice groups are ensured before all players are synced, the same order syncAllTeams
        // uses.
        VoiceChatBridge.ensureTeamGroups();
        VoiceChatBridge.syncAllPlayers(manager.server());
        Component title = Component.literal("DRAFT COMPLETE").withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD);
        Component subtitle = Component.literal("The teams are locked in!").withStyle(ChatFormatting.YELLOW);
        for (ServerPlayer player : manager.server().getPlayerList().getPlayers()) {
            // The times are in ticks: 10 fading in, 80 shown and 20 fading out, about 5.5 seconds
            // at 20 ticks per second.
            sendTitle(player, title, subtitle, 10, 80, 20);
            // Passing null as the player sends the sound to everyone in range of this position,
            // and one sound is played at each online player's location.
            player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.UI_TOAST_CHALLENGE_COMPLETE, SoundSource.PLAYERS, 1.0f, 1.0f);
        }
        manager.server().getPlayerList().broadcastSystemMessage(Component.literal("The team draft is complete!")
            .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD), false);
    }

    private void announcePick(ServerPlayer drafted, int teamNumber) {
        // teamNumber was already range-checked in assign, so this index is within the array.
        ChatFormatting color = TEAM_COLORS[teamNumber - 1];
        Component title = Component.literal(drafted.getScoreboardName()).withStyle(ChatFormatting.WHITE, ChatFormatting.BOLD);
        Component subtitle = Component.literal("DRAFTED TO TEAM " + teamNumber).withStyle(color, ChatFormatting.BOLD);
        for (ServerPlayer viewer : manager.server().getPlayerList().getPlayers()) {
            // The title lasts 5 plus 50 plus 15, or 70 ticks, which is about 3.5 seconds.
            sendTitle(viewer, title, subtitle, 5, 50, 15);
            viewer.level().playSound(null, viewer.getX(), viewer.getY(), viewer.getZ(),
                SoundEvents.PLAYER_LEVELUP, SoundSource.PLAYERS, 0.8f, 1.1f);
        }
        manager.server().getPlayerList().broadcastSystemMessage(Component.literal("DRAFT PICK  ")
            .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD)
            .append(Component.literal(drafted.getScoreboardName()).withStyle(ChatFormatting.WHITE))
            .append(Component.literal(" → Team " + teamNumber).withStyle(color)), false);
    }

    private static void sendTitle(ServerPlayer player, Component title, Component subtitle, int fadeIn, int stay, int fadeOut) {
        // The timing packet is sent before the text packets so the title uses these times when it
        // appears.
        player.connection.send(new ClientboundSetTitlesAnimationPacket(fadeIn, stay, fadeOut));
        player.connection.send(new ClientboundSetTitleTextPacket(title));
        player.connection.send(new ClientboundSetSubtitleTextPacket(subtitle));
    }

    /** Recreates every managed scoreboard team so players always have the prefix that names their team. */
    public void syncAllTeams() {
        Scoreboard scoreboard = manager.server().getScoreboard();
        List<PlayerTeam> managedTeams = new ArrayList<>();
        // Managed teams are collected first and changed afterwards, so the scoreboard's team
        // collection is never modified while it is being iterated.
        for (PlayerTeam team : scoreboard.getPlayerTeams()) {
            if (team.getName().startsWith("ls_team_")) managedTeams.add(team);
        }
        for (PlayerTeam team : managedTeams) {
            // The member set is copied because each removal changes the team's live player set.
            for (String name : new ArrayList<>(team.getPlayers())) {
                scoreboard.removePlayerFromTeam(name, team);
            }
        }
        // Every team from 1 to maximumTeams is created or restyled before members are added, so
        // empty teams exist too.
        for (int number = 1; number <= config.maximumTeams; number++) ensureTeam(number);
        boolean changed = false;
        for (LifestealData.PlayerRecord record : manager.data().players.values()) {
            // A stored team outside 1 to maximumTeams, such as 8 when maximumTeams is 7, is
            // cleared and triggers a save below.
            if (record.team != null && (record.team < 1 || record.team > config.maximumTeams)) {
                record.team = null;
                changed = true;
            }
            if (record.team != null && record.lastName != null) {
                manager.server().getScoreboard().addPlayerToTeam(record.lastName, ensureTeam(record.team));
            }
        }
        // The data is saved only when some out-of-range team was cleared, and that also reopens
        // the draft.
        if (changed) {
            manager.data().draftFinished = false;
            manager.data().dirty();
            manager.data().save();
        }
        VoiceChatBridge.ensureTeamGroups();
        VoiceChatBridge.syncAllPlayers(manager.server());
    }

    /** Keeps one player's server-side team current when they join or their team changes. */
    public void syncPlayer(ServerPlayer player) {
        var record = manager.record(player);
        if (record.team == null) {
            // A player with no team is only taken off managed ls_team_ teams, and any other
            // scoreboard team is left alone.
            PlayerTeam current = manager.server().getScoreboard().getPlayersTeam(player.getScoreboardName());
            if (current != null && current.getName().startsWith("ls_team_")) {
                manager.server().getScoreboard().removePlayerFromTeam(player.getScoreboardName());
            }
        } else {
            // ensureTeam restyles the team each time, so the prefix and colour stay current on
            // every join or change.
            manager.server().getScoreboard().addPlayerToTeam(player.getScoreboardName(), ensureTeam(record.team));
        }
        VoiceChatBridge.syncPlayer(player.getUUID());
    }

    public void removeScoreboardName(String name) {
        // This removes the name from whatever team holds it, whether or not it is a managed team.
        manager.server().getScoreboard().removePlayerFromTeam(name);
    }

    /**
     * Gets the team or creates it, then always reapplies its style. For example, number 3 gives id
     * ls_team_3, display name "Team 3" and prefix "[T3] " in green, with friendly fire off and
     * friendly invisibles visible.
     */
    private PlayerTeam ensureTeam(int number) {
        Scoreboard scoreboard = manager.server().getScoreboard();
        String id = "ls_team_" + number;
        PlayerTeam team = scoreboard.getPlayerTeam(id);
        if (team == null) team = scoreboard.addPlayerTeam(id);
        team.setDisplayName(Component.literal("Team " + number));
        team.setPlayerPrefix(Component.literal("[T" + number + "] ").withStyle(TEAM_COLORS[number - 1]));
        team.setColor(Optional.of(SCOREBOARD_COLORS[number - 1]));
        team.setAllowFriendlyFire(false);
        team.setSeeFriendlyInvisibles(true);
        return team;
    }
}

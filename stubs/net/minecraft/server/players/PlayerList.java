// Stand-in for the game's PlayerList: who is online, joining, leaving, respawning and broadcasts.
package net.minecraft.server.players;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.message.v1.ServerMessageEvents;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.ChatType;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.PlayerChatMessage;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    /** Players who left during this run keep their state (position, inventory, health) for when they come back. */
    private final Map<UUID, ServerPlayer> saved = new HashMap<>();
    private final UserBanList bans;

    public PlayerList(MinecraftServer server) {
        this.server = server;
        this.bans = new UserBanList(server.getServerDirectory().resolve("banned-players.json"));
    }

    public static UUID offlineUuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    public ServerPlayer getPlayer(UUID id) {
        return players.stream().filter(player -> player.getUUID().equals(id)).findFirst().orElse(null);
    }

    public ServerPlayer getPlayerByName(String name) {
        return players.stream().filter(player -> player.getScoreboardName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    public UserBanList getBans() {
        return bans;
    }

    public void broadcastSystemMessage(Component message, boolean overlay) {
        Main.print("[broadcast" + (overlay ? " overlay" : "") + "] " + message.toDisplayString());
    }

    /** A chat message: Fabric API's allow-chat event, then "[chat] <NAME> text"; false when it was not sent. */
    public boolean broadcastChatMessage(PlayerChatMessage message, ServerPlayer sender, ChatType.Bound bound) {
        if (!ServerMessageEvents.ALLOW_CHAT_MESSAGE.invoker().allowChatMessage(message, sender, bound)) {
            return false;
        }
        Main.print("[chat] <" + bound.name().toDisplayString() + "> " + message.decoratedContent().toDisplayString());
        return true;
    }

    /** A player connects: placed at the world spawn (or where they left this run), announced, then Fabric API's join event. */
    public ServerPlayer placeNewPlayer(String name, int permissionLevel, boolean localClient) {
        UUID uuid = offlineUuid(name);
        // Saved state lives only in memory for this run and is dropped when the permission level
        // or local-client flag differs, unlike the game, which loads player data from the world's
        // save files.
        ServerPlayer player = saved.remove(uuid);
        if (player == null || player.permissionLevel() != permissionLevel || player.isLocalClient() != localClient) {
            ServerLevel overworld = server.overworld();
            BlockPos spawn = overworld.getRespawnData().pos();
            player = new ServerPlayer(server, overworld, name, uuid, permissionLevel, localClient);
            player.setPos(spawn.getX() + 0.5D, spawn.getY(), spawn.getZ() + 0.5D);
        } else {
            player.connection = new ServerGamePacketListenerImpl(player);
        }
        players.add(player);
        broadcastSystemMessage(Component.literal(name + " joined the game"), false);
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(player.connection, new PacketSender(), server);
        return player;
    }

    public void remove(ServerPlayer player) {
        if (players.remove(player)) {
            if (player.connection.isConnected()) {
                player.connection.disconnect(Component.literal("Disconnected"));
                return;
            }
            saved.put(player.getUUID(), player);
            player.connection.bossBars().forEach(bar -> bar.getPlayers().remove(player));
            broadcastSystemMessage(Component.literal(player.getScoreboardName() + " left the game"), false);
            ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.connection, server);
        }
    }

    /** A new player object at the world spawn, keeping the connection and game mode, then Fabric API's after-respawn event. */
    public ServerPlayer respawn(ServerPlayer old) {
        ServerLevel overworld = server.overworld();
        BlockPos spawn = overworld.getRespawnData().pos();
        ServerPlayer player = new ServerPlayer(server, overworld, old.getScoreboardName(), old.getUUID(), old.permissionLevel(), old.isLocalClient());
        player.copyRespawnState(old);
        // The new player always goes to the world spawn here; the game uses the player's own
        // respawn point, such as a bed, when one is set.
        player.setPos(spawn.getX() + 0.5D, spawn.getY(), spawn.getZ() + 0.5D);
        players.set(players.indexOf(old), player);
        ServerPlayerEvents.AFTER_RESPAWN.invoker().afterRespawn(old, player, false);
        return player;
    }
}

// Stand-in for the game's ServerPlayer: a connected player on the integrated server.
package net.minecraft.server.level;

import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.scores.PlayerTeam;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    private final String name;
    private int permissionLevel;
    private final boolean localClient;
    private GameType gameMode = GameType.SURVIVAL;
    public ServerGamePacketListenerImpl connection;

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name, UUID uuid, int permissionLevel, boolean localClient) {
        super(level);
        this.server = server;
        this.name = name;
        this.uuid = uuid;
        this.permissionLevel = permissionLevel;
        this.localClient = localClient;
        this.connection = new ServerGamePacketListenerImpl(this);
    }

    public MinecraftServer getServer() {
        return server;
    }

    public String getScoreboardName() {
        return name;
    }

    /** The name with the scoreboard team's prefix, as chat shows it. */
    public Component getDisplayName() {
        PlayerTeam team = server.getScoreboard().getPlayersTeam(name);
        // Only the team prefix is added in this stub; the game also applies the team's suffix and
        // colour to the name.
        return team == null ? Component.literal(name) : Component.literal("").append(team.getPlayerPrefix()).append(Component.literal(name));
    }

    /** Whether this player is the local client, the one that runs the mod's client side. */
    public boolean isLocalClient() {
        return localClient;
    }

    public int permissionLevel() {
        return permissionLevel;
    }

    public void setPermissionLevel(int permissionLevel) {
        this.permissionLevel = permissionLevel;
    }

    public PermissionSet permissions() {
        return new PermissionSet(permissionLevel);
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, server, name, permissions());
    }

    public void sendSystemMessage(Component message) {
        connection.show(null, message);
    }

    public void sendOverlayMessage(Component message) {
        connection.show("overlay", message);
    }

    public GameType gameMode() {
        return gameMode;
    }

    public boolean setGameMode(GameType gameMode) {
        if (this.gameMode == gameMode) {
            return false;
        }
        this.gameMode = gameMode;
        return true;
    }

    @Override
    public boolean isSpectator() {
        return gameMode == GameType.SPECTATOR;
    }

    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        return super.isInvulnerableTo(source) || gameMode == GameType.CREATIVE || gameMode == GameType.SPECTATOR;
    }

    @Override
    protected void onTotemUsed() {
        level.playSound(null, x, y, z, SoundEvents.TOTEM_USE, SoundSource.PLAYERS, 1.0F, 1.0F);
    }

    /** Death: the death message, the mod's death event, the inventory dropped, then a respawn at the world spawn. */
    @Override
    public void die(DamageSource source) {
        String killer = source.getEntity() instanceof ServerPlayer player && player != this ? player.getScoreboardName() : null;
        server.getPlayerList().broadcastSystemMessage(Component.literal(name + switch (source.type()) {
            case "player" -> killer == null ? " died" : " was slain by " + killer;
            case "fall" -> " hit the ground too hard";
            case "explosion" -> " blew up";
            default -> " died";
        }), false);
        super.die(source);
        // The inventory is always dropped here, while the game keeps it when the keepInventory
        // game rule is on.
        for (int slot = 0; slot < getInventory().getContainerSize(); slot++) {
            drop(getInventory().getItem(slot), true);
            getInventory().setItem(slot, net.minecraft.world.item.ItemStack.EMPTY);
        }
        // This stub respawns the player at once, unlike the game, where the respawn waits until
        // the client sends its respawn request from the death screen.
        if (connection.isConnected()) {
            server.getPlayerList().respawn(this);
        }
    }

    public void copyRespawnState(ServerPlayer old) {
        this.gameMode = old.gameMode;
        this.connection = old.connection;
        this.connection.player = this;
    }
}

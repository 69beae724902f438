// Stand-in for the game's ServerLevel: one dimension's entities, spawn point and sounds; no blocks.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.waypoints.ServerWaypointManager;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelData;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final ResourceKey<Level> dimension;
    private final List<Entity> entities = new ArrayList<>();
    private final ServerWaypointManager waypointManager = new ServerWaypointManager();
    private final LevelData.RespawnData respawnData;
    private final int minY;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, BlockPos spawn, int minY) {
        this.server = server;
        this.dimension = dimension;
        this.respawnData = new LevelData.RespawnData(spawn);
        this.minY = minY;
    }

    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public List<ServerPlayer> players() {
        return server.getPlayerList().getPlayers().stream().filter(player -> player.level() == this).toList();
    }

    /** The level's entities, players included. */
    public Iterable<Entity> getAllEntities() {
        List<Entity> all = new ArrayList<>(players());
        all.addAll(entities);
        return all;
    }

    /**
     * This stub adds without any check, so the same entity or UUID can be added twice, unlike the
     * game, which refuses an entity whose UUID is already in the level.
     */
    public boolean addFreshEntity(Entity entity) {
        return entities.add(entity);
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    public LevelData.RespawnData getRespawnData() {
        return respawnData;
    }

    public int getMinY() {
        return minY;
    }

    public ServerWaypointManager getWaypointManager() {
        return waypointManager;
    }

    /** Players within 16 blocks (more for loud sounds) hear it, but the one who made it. */
    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        double range = volume > 1.0F ? 16.0D * volume : 16.0D;
        for (ServerPlayer player : players()) {
            double dx = player.getX() - x;
            double dy = player.getY() - y;
            double dz = player.getZ() - z;
            if (player != except && dx * dx + dy * dy + dz * dz < range * range) {
                Main.print("[" + player.getScoreboardName() + " sound] " + sound.location());
            }
        }
    }

    public void tick() {
        List.copyOf(entities).forEach(Entity::tick);
    }
}

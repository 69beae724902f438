// Stand-in for the game's MinecraftServer: the integrated server of a singleplayer world opened to LAN.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.Executor;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;

public class MinecraftServer implements Executor {
    private final Path gameDir;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final ServerScoreboard scoreboard = new ServerScoreboard();
    private final RegistryAccess registryAccess = new RegistryAccess();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private final PlayerList playerList;
    private Commands commands;
    private int tickCount;

    public MinecraftServer(Path gameDir) {
        this.gameDir = gameDir;
        // The three levels and their spawn points are fixed here, whereas the game loads its
        // dimensions from the world save.
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD, new BlockPos(0, 64, 0), -64));
        levels.put(Level.NETHER, new ServerLevel(this, Level.NETHER, new BlockPos(0, 64, 0), 0));
        levels.put(Level.END, new ServerLevel(this, Level.END, new BlockPos(100, 49, 0), 0));
        this.playerList = new PlayerList(this);
    }

    /** Loads the commands (Fabric API's registration event) and fires the server-started event. */
    public void startServer() throws java.io.IOException {
        java.nio.file.Files.createDirectories(getWorldPath(LevelResource.ROOT));
        // getCommands gives null until this runs; the game builds its commands while loading the
        // world's resources, before the server starts.
        this.commands = new Commands();
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(this);
        runAllTasks();
    }

    public void tickServer() {
        tickCount++;
        levels.values().forEach(ServerLevel::tick);
        playerList.getPlayers().forEach(ServerPlayer::tick);
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
        runAllTasks();
    }

    public void stopServer() {
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(this);
        for (ServerPlayer player : java.util.List.copyOf(playerList.getPlayers())) {
            player.connection.disconnect(Component.literal("Server closed"));
        }
        ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(this);
    }

    @Override
    public void execute(Runnable task) {
        // Always queues until runAllTasks, even when called from the server thread, where the
        // game's server runs the task at once.
        tasks.add(task);
    }

    public void runAllTasks() {
        for (Runnable task; (task = tasks.poll()) != null; ) {
            task.run();
        }
    }

    public Path getServerDirectory() {
        return gameDir;
    }

    public Path getWorldPath(LevelResource resource) {
        return gameDir.resolve("world").resolve(resource.id()).normalize();
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public Commands getCommands() {
        return commands;
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(null, this, "Server", new PermissionSet(4));
    }

    public Iterable<ServerLevel> getAllLevels() {
        return levels.values();
    }

    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public int getTickCount() {
        return tickCount;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public ServerScoreboard getScoreboard() {
        return scoreboard;
    }
}

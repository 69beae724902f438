// Stand-in for the game's Minecraft client: the local client, its window size, font and screens.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class Minecraft {
    private static Minecraft instance;
    public final Font font = new Font();
    public final Gui gui = new Gui(this);
    public final int width = 1280;
    public final int height = 720;
    private final MinecraftServer server;

    public Minecraft(MinecraftServer server) {
        this.server = server;
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    /** The local client's player on the integrated server, or null while the client is not in the world. */
    public ServerPlayer serverPlayer() {
        return server.getPlayerList().getPlayers().stream().filter(ServerPlayer::isLocalClient).findFirst().orElse(null);
    }
}

// Stand-in for the game's ServerGamePacketListenerImpl: a player's connection, printing what the client would show.
package net.minecraft.server.network;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.client.main.Main;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    private final Set<ServerBossEvent> bossBars = new LinkedHashSet<>();
    public ServerPlayer player;
    private boolean connected = true;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    public void send(Packet<?> packet) {
        // Only title and subtitle packets show anything here; every other packet is dropped, where
        // the game sends it.
        if (packet instanceof ClientboundSetTitleTextPacket(Component text)) {
            show("title", text);
        } else if (packet instanceof ClientboundSetSubtitleTextPacket(Component text)) {
            show("subtitle", text);
        }
    }

    /** Prints one line the player's client would show: "[NAME kind] text", or "[NAME] text" without a kind. */
    public void show(String kind, Component text) {
        if (connected) {
            Main.print("[" + player.getScoreboardName() + (kind == null ? "" : " " + kind) + "] " + text.toDisplayString());
        }
    }

    public void disconnect(Component reason) {
        if (connected) {
            show("disconnected", reason);
            connected = false;
            player.getServer().getPlayerList().remove(player);
        }
    }

    /** The client closed the connection itself: nothing is shown to it. */
    public void close() {
        if (connected) {
            connected = false;
            player.getServer().getPlayerList().remove(player);
        }
    }

    public boolean isConnected() {
        return connected;
    }

    public Set<ServerBossEvent> bossBars() {
        return bossBars;
    }
}

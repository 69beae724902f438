// Stand-in for the game's CommandSourceStack: who runs a command, and where its feedback goes.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Supplier;

import net.minecraft.client.main.Main;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.server.permissions.Permissions;

public class CommandSourceStack {
    private final ServerPlayer player;
    private final MinecraftServer server;
    private final String textName;
    private final PermissionSet permissions;

    public CommandSourceStack(ServerPlayer player, MinecraftServer server, String textName, PermissionSet permissions) {
        this.player = player;
        this.server = server;
        this.textName = textName;
        this.permissions = permissions;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (player == null) {
            throw new CommandSyntaxException("A player is required to run this command here");
        }
        return player;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public String getTextName() {
        return textName;
    }

    public PermissionSet permissions() {
        return permissions;
    }

    public void sendSystemMessage(Component message) {
        if (player == null) {
            Main.print("[console] " + message.toDisplayString());
        } else {
            player.sendSystemMessage(message);
        }
    }

    /** Feedback to the source; with broadcastToOps, the other operators see it as "[Source: text]". */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToOps) {
        Component text = message.get();
        sendSystemMessage(text);
        // No game rule is checked here, and the relayed line has no grey italic style, unlike the
        // game, whose operator echo and feedback both depend on game rules.
        if (broadcastToOps) {
            for (ServerPlayer op : server.getPlayerList().getPlayers()) {
                if (op != player && op.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER)) {
                    op.sendSystemMessage(Component.literal("[" + textName + ": ").append(text).append(Component.literal("]")));
                }
            }
        }
    }

    public void sendFailure(Component message) {
        if (player == null) {
            Main.print("[console error] " + message.toDisplayString());
        } else {
            player.connection.show("error", message);
        }
    }
}

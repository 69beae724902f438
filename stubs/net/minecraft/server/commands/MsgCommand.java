// Stand-in for the game's MsgCommand: /msg, /tell and /w send a private message to a player.
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.PlayerChatMessage;
import net.minecraft.server.level.ServerPlayer;

public class MsgCommand {
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        for (String name : List.of("msg", "tell", "w")) {
            // The target is one word matched against online player names in this stub, so
            // selectors such as @a are not accepted, unlike the game, whose targets argument takes
            // entity selectors and can reach several players.
            dispatcher.register(Commands.literal(name).then(Commands.argument("targets", StringArgumentType.word())
                .then(Commands.argument("message", StringArgumentType.greedyString()).executes(context -> {
                    ServerPlayer target = context.getSource().getServer().getPlayerList().getPlayerByName(StringArgumentType.getString(context, "targets"));
                    if (target == null) {
                        throw new CommandSyntaxException("No player was found");
                    }
                    sendMessage(context.getSource(), List.of(target), new PlayerChatMessage(Component.literal(StringArgumentType.getString(context, "message"))));
                    return 1;
                }))));
        }
    }

    private static void sendMessage(CommandSourceStack source, Collection<ServerPlayer> targets, PlayerChatMessage message) {
        String sender = source.getPlayer() == null ? source.getTextName() : source.getPlayer().getDisplayName().getString();
        for (ServerPlayer target : targets) {
            source.sendSystemMessage(Component.literal("You whisper to " + target.getDisplayName().getString() + ": ").append(message.decoratedContent()));
            target.sendSystemMessage(Component.literal(sender + " whispers to you: ").append(message.decoratedContent()));
        }
    }
}

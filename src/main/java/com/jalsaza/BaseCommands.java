/*
 * Builds the player-facing /base command tree, which has no permission requirement. A bare /base
 * prints a help listing. The claim and info branches hand the executing player to
 * LifestealManager, whose int results become the command results. Each branch calls
 * getPlayerOrException, so running it from a non-player source such as the console fails with a
 * command error.
 */
package com.jalsaza;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Player team-base commands: {@code /base claim} claims the current chunk plus its east, south and
 * south-east neighbours as a 2x2 team base.
 */
public final class BaseCommands {
    private BaseCommands() {}

    public static LiteralArgumentBuilder<CommandSourceStack> create(LifestealManager manager) {
        return Commands.literal("base")
            .executes(context -> {
                // The help text is sent to the player directly rather than through the source's
                // feedback.
                ServerPlayer player = context.getSource().getPlayerOrException();
                player.sendSystemMessage(Component.literal("Thorium Bases")
                    .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD));
                player.sendSystemMessage(Component.literal("/base claim").withStyle(ChatFormatting.YELLOW)
                    .append(Component.literal(" - claim the current chunk plus east/south/east-south as your team's 2x2 base")
                        .withStyle(ChatFormatting.GRAY)));
                player.sendSystemMessage(Component.literal("/base info").withStyle(ChatFormatting.YELLOW)
                    .append(Component.literal(" - show your team's base chunks").withStyle(ChatFormatting.GRAY)));
                // The help listing has nothing that can fail, so it always reports success.
                return 1;
            })
            .then(Commands.literal("claim")
                .executes(context -> manager.claimBase(context.getSource().getPlayerOrException())))
            .then(Commands.literal("info")
                .executes(context -> manager.showBaseInfo(context.getSource().getPlayerOrException())));
    }
}

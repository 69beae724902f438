/*
 * Builds the Brigadier command trees for lifesteal administration. Each root literal carries its
 * own admin-permission gate. Every branch forwards to the shared LifestealManager passed in, which
 * owns the state. The branches here only parse arguments, report feedback and turn outcomes into
 * result codes, where 1 means success and 0 means failure. The subcommands openworld and open both
 * call setFakeOffline with false, and closeworld and close both call it with true, so each pair is
 * an alias. A returned builder does nothing until the caller registers it with the dispatcher.
 */
package com.jalsaza;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.permissions.Permissions;

/**
 * Operator-only command trees for lifesteal administration.
 */
public final class AdminCommands {
    private AdminCommands() {}

    public static LiteralArgumentBuilder<CommandSourceStack> create(LifestealManager manager) {
        // The requires predicate sits on the root literal, so it guards every child below it.
        // Moving it onto a single branch would leave the other branches open to any source.
        return Commands.literal("lifesteal").requires(source -> source.permissions().hasPermission(Permissions.COMMANDS_ADMIN))
            .then(Commands.literal("revive")
                .then(Commands.argument("player", StringArgumentType.word())
                    .then(Commands.argument("hearts", IntegerArgumentType.integer(1))
                        .executes(context -> {
                            String name = StringArgumentType.getString(context, "player");
                            int hearts = IntegerArgumentType.getInteger(context, "hearts");
                            // The false branch of this flag is reported as "no lifesteal record",
                            // and the same flag drives the message colour and the result code.
                            boolean revived = manager.revive(name, hearts);
                            // The broadcast flag is false, so only the executing source sees this
                            // message and other operators are not notified.
                            context.getSource().sendSuccess(() -> Component.literal(revived
                                    ? "Revived " + name + " with " + hearts + " hearts."
                                    : "No lifesteal record exists for " + name + ".")
                                .withStyle(revived ? ChatFormatting.GREEN : ChatFormatting.RED), false);
                            // A result of 0 marks the command as failed to callers such as command
                            // blocks, so reviving an unknown name yields 0.
                            return revived ? 1 : 0;
                        }))))
            .then(Commands.literal("resetmace")
                .executes(context -> {
                    manager.resetMace();
                    // Unlike revive and save, this message passes true, so it is also broadcast to
                    // other operators.
                    context.getSource().sendSuccess(() -> Component.literal("The unique mace slot is available again.")
                        .withStyle(ChatFormatting.GREEN), true);
                    return 1;
                }))
            .then(Commands.literal("world")
                .executes(context -> {
                    // showWorldPanel writes its own output to the source. The result then reports
                    // the world state after the call: 1 when open, 0 when closed.
                    manager.showWorldPanel(context.getSource());
                    return manager.isWorldOpen() ? 1 : 0;
                }))
            .then(Commands.literal("openworld")
                .executes(context -> manager.setFakeOffline(false, context.getSource())))
            .then(Commands.literal("closeworld")
                .executes(context -> manager.setFakeOffline(true, context.getSource())))
            .then(Commands.literal("open")
                .executes(context -> manager.setFakeOffline(false, context.getSource())))
            .then(Commands.literal("close")
                .executes(context -> manager.setFakeOffline(true, context.getSource())))
            .then(Commands.literal("save")
                .executes(context -> {
                    // Persists the data on demand, and the confirmation goes only to the executing
                    // source.
                    manager.save();
                    context.getSource().sendSuccess(() -> Component.literal("Lifesteal data saved.")
                        .withStyle(ChatFormatting.GREEN), false);
                    return 1;
                }));
    }

    /**
     * This is a separate root literal, so the permission gate is repeated here. On and off pass
     * true and false to setFinalEvent, whose int result becomes the command result.
     */
    public static LiteralArgumentBuilder<CommandSourceStack> createFinalEvent(LifestealManager manager) {
        return Commands.literal("finalevent").requires(source -> source.permissions().hasPermission(Permissions.COMMANDS_ADMIN))
            .then(Commands.literal("on")
                .executes(context -> manager.setFinalEvent(true, context.getSource())))
            .then(Commands.literal("off")
                .executes(context -> manager.setFinalEvent(false, context.getSource())));
    }

    /**
     * The root name comes from the caller, so the same start handler can be registered under
     * several names, each with a fresh tree.
     */
    public static LiteralArgumentBuilder<CommandSourceStack> createStart(LifestealManager manager, String literal) {
        return Commands.literal(literal).requires(source -> source.permissions().hasPermission(Permissions.COMMANDS_ADMIN))
            .executes(context -> manager.startEvent(context.getSource()));
    }
}

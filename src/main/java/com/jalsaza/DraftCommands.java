/*
 * Builds the operator-only /draft tree that drives DraftManager through manager.drafts(). A bare
 * /draft opens the draft view for the executing player, so it needs a player source. The list,
 * assign, remove, reset and finish branches are command-line equivalents that take player names as
 * single words. Assign and remove return 1 when the draft manager reports success and 0 otherwise.
 * List, reset and finish always return 1.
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
 * Operator-only team draft commands.
 */
public final class DraftCommands {
    private DraftCommands() {}

    public static LiteralArgumentBuilder<CommandSourceStack> create(LifestealManager manager) {
        return Commands.literal("draft").requires(source -> source.permissions().hasPermission(Permissions.COMMANDS_ADMIN))
            .executes(context -> {
                // getPlayerOrException makes a bare /draft fail when run from the console.
                manager.openDraft(context.getSource().getPlayerOrException());
                return 1;
            })
            .then(Commands.literal("list")
                .executes(context -> {
                    manager.drafts().sendRoster(context.getSource());
                    return 1;
                }))
            .then(Commands.literal("assign")
                .then(Commands.argument("player", StringArgumentType.word())
                    .then(Commands.argument("team", IntegerArgumentType.integer(1, 7))
                        .executes(context -> {
                            String name = StringArgumentType.getString(context, "player");
                            // The argument type limits team to 1 through 7 at parse time, matching
                            // the seven entries in DraftManager's colour arrays. assign also
                            // checks the number against the configured maximumTeams, so a parsed
                            // value can still be rejected when fewer teams are configured.
                            int team = IntegerArgumentType.getInteger(context, "team");
                            // assignByName only searches online players, matching the scoreboard
                            // name without regard to case, so offline players cannot be assigned
                            // here.
                            boolean assigned = manager.drafts().assignByName(name, team);
                            context.getSource().sendSuccess(() -> Component.literal(assigned
                                    ? "Assigned " + name + " to Team " + team + "."
                                    : "Could not assign " + name + ": player is offline, team is invalid, or team is full.")
                                .withStyle(assigned ? ChatFormatting.GREEN : ChatFormatting.RED), false);
                            return assigned ? 1 : 0;
                        }))))
            .then(Commands.literal("remove")
                .then(Commands.argument("player", StringArgumentType.word())
                    .executes(context -> {
                        String name = StringArgumentType.getString(context, "player");
                        // unassignByName searches the stored records by last known name, so unlike
                        // assign it also works for players who are offline.
                        boolean removed = manager.drafts().unassignByName(name);
                        context.getSource().sendSuccess(() -> Component.literal(removed
                                ? "Removed " + name + " from their team."
                                : "That player is not currently assigned to a team.")
                            .withStyle(removed ? ChatFormatting.GREEN : ChatFormatting.RED), false);
                        return removed ? 1 : 0;
                    })))
            .then(Commands.literal("reset")
                .executes(context -> {
                    // resetTeams broadcasts its own message to everyone, so this branch adds no
                    // feedback and always returns 1.
                    manager.drafts().resetTeams();
                    return 1;
                }))
            .then(Commands.literal("finish")
                .executes(context -> {
                    // finishDraft announces to all players itself, so this branch sends no
                    // feedback of its own.
                    manager.drafts().finishDraft();
                    return 1;
                }));
    }
}

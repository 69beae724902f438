// Stand-in for the game's Commands: the dispatcher with the game's ban, pardon, op, deop and msg commands, and
// Fabric API's registration event for the mods' commands.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.network.chat.Component;
import net.minecraft.server.commands.MsgCommand;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.server.players.NameAndId;
import net.minecraft.server.players.PlayerList;
import net.minecraft.server.players.UserBanList;

public class Commands {
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    /**
     * Only ban, pardon, op, deop, msg and Fabric API's event are registered here; the game's
     * constructor takes a selection and build context and registers its whole command set.
     */
    public Commands() {
        dispatcher.register(literal("ban").requires(source -> source.permissions().hasPermission(Permissions.COMMANDS_ADMIN))
            .then(argument("targets", StringArgumentType.word())
                .executes(context -> ban(context, "Banned by an operator."))
                .then(argument("reason", StringArgumentType.greedyString())
                    .executes(context -> ban(context, StringArgumentType.getString(context, "reason"))))));
        dispatcher.register(literal("pardon").requires(source -> source.permissions().hasPermission(Permissions.COMMANDS_ADMIN))
            .then(argument("targets", StringArgumentType.word()).executes(context -> {
                NameAndId target = target(context);
                if (!context.getSource().getServer().getPlayerList().getBans().remove(target)) {
                    throw new CommandSyntaxException("Nothing changed. The player isn't banned");
                }
                context.getSource().sendSuccess(() -> Component.literal("Unbanned " + target.name()), true);
                return 1;
            })));
        for (int level : new int[] {4, 0}) {
            // Unlike the game, op and deop change an online player's own level rather than the
            // saved operator list, so offline names fail, and level 4 is fixed rather than read
            // from the server settings.
            dispatcher.register(literal(level > 0 ? "op" : "deop").requires(source -> source.permissions().hasPermission(Permissions.COMMANDS_ADMIN))
                .then(argument("targets", StringArgumentType.word()).executes(context -> {
                    ServerPlayer player = context.getSource().getServer().getPlayerList().getPlayerByName(StringArgumentType.getString(context, "targets"));
                    if (player == null || (player.permissionLevel() > 0) == (level > 0)) {
                        throw new CommandSyntaxException(level > 0 ? "Nothing changed. The player already is an operator" : "Nothing changed. The player is not an op");
                    }
                    player.setPermissionLevel(level);
                    context.getSource().sendSuccess(() -> Component.literal("Made " + player.getScoreboardName() + (level > 0 ? " a server operator" : " no longer a server operator")), true);
                    return 1;
                })));
        }
        MsgCommand.register(dispatcher);
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, new CommandBuildContext() { }, CommandSelection.INTEGRATED);
    }

    /**
     * Targets are plain words turned into offline-mode ids here, whereas the game's profile
     * argument resolves real profiles and accepts selectors.
     */
    private static NameAndId target(CommandContext<CommandSourceStack> context) {
        String name = StringArgumentType.getString(context, "targets");
        return new NameAndId(PlayerList.offlineUuid(name), name);
    }

    private static int ban(CommandContext<CommandSourceStack> context, String reason) throws CommandSyntaxException {
        NameAndId target = target(context);
        UserBanList bans = context.getSource().getServer().getPlayerList().getBans();
        if (bans.isBanned(target)) {
            throw new CommandSyntaxException("Nothing changed. The player is already banned");
        }
        bans.add(target, context.getSource().getTextName(), reason);
        context.getSource().sendSuccess(() -> Component.literal("Banned " + target.name() + ": " + reason), true);
        ServerPlayer online = context.getSource().getServer().getPlayerList().getPlayer(target.id());
        if (online != null) {
            online.connection.disconnect(Component.literal("You are banned from this server."));
        }
        return 1;
    }

    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher() {
        return dispatcher;
    }

    /** Runs a command line (a leading slash is dropped); a failure goes back to the source. */
    public void performPrefixedCommand(CommandSourceStack source, String command) {
        try {
            dispatcher.execute(command.startsWith("/") ? command.substring(1) : command, source);
        } catch (CommandSyntaxException exception) {
            source.sendFailure(Component.literal(exception.getMessage()));
        } catch (RuntimeException exception) {
            exception.printStackTrace();
            source.sendFailure(Component.literal("An unexpected error occurred trying to execute that command"));
        }
    }

    public enum CommandSelection {
        ALL, DEDICATED, INTEGRATED
    }
}

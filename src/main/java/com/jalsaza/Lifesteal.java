/*
 * Builds the single LifestealManager from the loaded config and publishes it through a static
 * getter. It then registers the heart item and the draft network payloads, and routes commands,
 * lifecycle, tick, connection, death, damage and chat hooks to that manager. The static field is
 * set before any callback is registered, so an event that reads manager() sees the same instance
 * the lambdas captured. Item code and mixins still check for null, because manager() returns null
 * until onInitialize has run.
 */
package com.jalsaza;

import com.jalsaza.network.DraftNetworking;
import com.mojang.brigadier.arguments.IntegerArgumentType;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.message.v1.ServerMessageEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerPlayer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Main entrypoint: owns the one LifestealManager and hooks it into the server's commands and
 * events.
 */
public final class Lifesteal implements ModInitializer {
    public static final Logger LOGGER = LoggerFactory.getLogger("lifesteal");
    private static LifestealManager manager;

    /** The manager, or null before the mod has initialized. */
    public static LifestealManager manager() {
        return manager;
    }

    @Override
    public void onInitialize() {
        // The config is loaded once per process, so its values stay fixed until the next start.
        LifestealManager manager = new LifestealManager(LifestealConfig.load());
        // Assigned before any registration below, so later static lookups and the captured local
        // refer to the same object.
        Lifesteal.manager = manager;
        ThoriumItems.register();
        DraftNetworking.registerPayloads();
        DraftNetworking.registerServerReceiver(manager::drafts);

        // Runs each time the server builds its command tree. start and startevent register the
        // same command under two names.
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            dispatcher.register(AdminCommands.create(manager));
            dispatcher.register(AdminCommands.createFinalEvent(manager));
            dispatcher.register(AdminCommands.createStart(manager, "start"));
            dispatcher.register(AdminCommands.createStart(manager, "startevent"));
            dispatcher.register(BaseCommands.create(manager));
            dispatcher.register(DraftCommands.create(manager));
            // Withdrawing one heart is the default; the parser refuses amounts below 1.
            dispatcher.register(Commands.literal("withdraw")
                .executes(context -> manager.withdrawHearts(context.getSource().getPlayerOrException(), 1))
                .then(Commands.argument("amount", IntegerArgumentType.integer(1))
                    .executes(context -> manager.withdrawHearts(context.getSource().getPlayerOrException(),
                        IntegerArgumentType.getInteger(context, "amount")))));
        });

        // start receives the server once it has started, stop runs while it is stopping, and tick
        // gets the server after every tick.
        ServerLifecycleEvents.SERVER_STARTED.register(manager::start);
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> manager.stop());
        ServerTickEvents.END_SERVER_TICK.register(manager::tick);

        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> manager.onJoin(handler.player));
        ServerPlayerEvents.AFTER_RESPAWN.register((oldPlayer, newPlayer, alive) -> manager.onRespawn(newPlayer));
        // AFTER_DEATH fires for every living entity, so only players are passed on.
        ServerLivingEntityEvents.AFTER_DEATH.register((entity, source) -> {
            if (entity instanceof ServerPlayer player) {
                manager.onPlayerDeath(player, source);
            }
        });
        // A hit between two players is refused during the grace period; otherwise it starts or
        // extends their PvP match.
        ServerLivingEntityEvents.ALLOW_DAMAGE.register((entity, source, amount) -> {
            // getEntity() is the entity responsible for the damage, so a player's projectile also
            // counts. Damage a player causes to themselves is excluded by attacker != victim.
            if (entity instanceof ServerPlayer victim && source.getEntity() instanceof ServerPlayer attacker && attacker != victim) {
                // Checked before markPvp, so a refused hit never starts or extends a match.
                if (manager.blockPvpDuringGrace(attacker)) {
                    return false;
                }
                manager.markPvp(attacker, victim);
            }
            return true;
        });
        // Returning false drops the message, so a sender the manager reports as muted cannot chat.
        ServerMessageEvents.ALLOW_CHAT_MESSAGE.register((message, sender, params) -> !manager.isFinalEventMuted(sender));
    }
}

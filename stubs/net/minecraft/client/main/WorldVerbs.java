// Stand-in console verbs for what players do in the world: craft, drop, move, hide, look at the
// locator bar and chat; and for the world itself: the dragon's health and explosions.
package net.minecraft.client.main;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.ChatType;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.PlayerChatMessage;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.boss.enderdragon.EndCrystal;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerExplosion;
import net.minecraft.world.waypoints.WaypointTransmitter;

final class WorldVerbs {
    private WorldVerbs() {
    }

    static void register() {
        Main.verb("craft", (server, client, args) -> {
            ServerPlayer player = Main.player(server, Main.arg(args, 1, "craft NAME ITEM [COUNT]"));
            ItemStack stack = PlayerVerbs.stack(args, 2, "craft NAME ITEM [COUNT]");
            String crafted = stack.getCount() + " " + stack.getItem();
            stack.onCraftedBy(player, stack.getCount());
            Main.print("[console] " + player.getScoreboardName() + " crafted " + crafted + (stack.isEmpty() ? "; nothing came out" : ""));
            player.getInventory().add(stack);
            player.drop(stack, false);
        });
        Main.verb("drop", (server, client, args) -> {
            ServerPlayer player = Main.player(server, Main.arg(args, 1, "drop NAME SLOT"));
            int slot = Integer.parseInt(Main.arg(args, 2, "drop NAME SLOT"));
            ItemStack stack = player.getInventory().getItem(slot);
            if (stack.isEmpty()) {
                throw new IllegalArgumentException(player.getScoreboardName() + "'s slot " + slot + " is empty");
            }
            player.getInventory().setItem(slot, ItemStack.EMPTY);
            player.drop(stack, false);
            Main.print("[console] " + player.getScoreboardName() + " dropped " + stack);
        });
        Main.verb("move", (server, client, args) -> {
            String usage = "move NAME DIMENSION X Y Z";
            ServerPlayer player = Main.player(server, Main.arg(args, 1, usage));
            ServerLevel level = server.getLevel(ResourceKey.create(Registries.DIMENSION, Identifier.parse(Main.arg(args, 2, usage))));
            if (level == null) {
                throw new IllegalArgumentException("Unknown dimension " + args[2] + "; the dimensions are overworld, the_nether, the_end");
            }
            double x = Double.parseDouble(Main.arg(args, 3, usage));
            double y = Double.parseDouble(Main.arg(args, 4, usage));
            double z = Double.parseDouble(Main.arg(args, 5, usage));
            player.teleportTo(level, x, y, z, Set.of(), player.getYRot(), player.getXRot(), true);
            Main.print("[console] Moved " + player.getScoreboardName() + " to " + level.dimension().identifier() + " " + x + " " + y + " " + z);
        });
        Main.verb("dragon", (server, client, args) -> {
            float health = Float.parseFloat(Main.arg(args, 1, "dragon HEALTH"));
            ServerLevel end = server.getLevel(Level.END);
            EnderDragon dragon = null;
            for (Entity entity : end.getAllEntities()) {
                if (entity instanceof EnderDragon found) {
                    dragon = found;
                }
            }
            if (dragon == null) {
                dragon = new EnderDragon(end);
                dragon.setPos(0.0D, 128.0D, 0.0D);
                end.addFreshEntity(dragon);
            }
            dragon.setHealth(health);
            Main.print("[console] " + dragon.describe() + " in the_end");
        });
        Main.verb("explode", (server, client, args) -> {
            String usage = "explode end_crystal|tnt X Y Z";
            ServerLevel level = server.overworld();
            Entity source = switch (Main.arg(args, 1, usage)) {
                case "end_crystal" -> new EndCrystal(level);
                case "tnt" -> new PrimedTnt(level);
                default -> throw new IllegalArgumentException("Usage: " + usage);
            };
            source.setPos(Double.parseDouble(Main.arg(args, 2, usage)), Double.parseDouble(Main.arg(args, 3, usage)), Double.parseDouble(Main.arg(args, 4, usage)));
            ServerExplosion explosion = new ServerExplosion(level, source, source.getX(), source.getY(), source.getZ(), source instanceof EndCrystal ? 6.0F : 4.0F);
            int count = explosion.explode();
            List<String> hit = new ArrayList<>();
            for (LivingEntity entity : explosion.hit()) {
                hit.add((entity instanceof ServerPlayer player ? player.getScoreboardName() : entity.describe()) + (entity.isDeadOrDying() ? " (died)" : " (health " + entity.getHealth() + ")"));
            }
            Main.print("[console] The " + args[1] + " explosion hit " + count + (hit.isEmpty() ? "" : ": " + String.join(", ", hit)));
        });
        Main.verb("hide", (server, client, args) -> {
            ServerPlayer player = Main.player(server, Main.arg(args, 1, "hide NAME on|off"));
            boolean on = Main.arg(args, 2, "hide NAME on|off").equals("on");
            // A carved pumpkin on the head or invisibility takes the whole transmit range away.
            player.getAttribute(Attributes.WAYPOINT_TRANSMIT_RANGE).setModifier("waypoint_transmit_range_hide", on ? -1.0D : null);
            player.level().getWaypointManager().updateWaypoint(player);
            Main.print("[console] " + player.getScoreboardName() + "'s waypoint transmit range is " + player.getAttributeValue(Attributes.WAYPOINT_TRANSMIT_RANGE));
        });
        Main.verb("locator", (server, client, args) -> {
            ServerPlayer receiver = Main.player(server, Main.arg(args, 1, "locator NAME"));
            List<String> shown = new ArrayList<>();
            for (ServerPlayer source : receiver.level().players()) {
                if (source != receiver && !WaypointTransmitter.doesSourceIgnoreReceiver(source, receiver)) {
                    shown.add(source.getScoreboardName());
                }
            }
            Main.print("[console] " + receiver.getScoreboardName() + "'s locator bar: " + (shown.isEmpty() ? "nobody" : String.join(", ", shown)));
        });
        Main.verb("chat", (server, client, args) -> {
            ServerPlayer player = Main.player(server, Main.arg(args, 1, "chat NAME TEXT"));
            PlayerChatMessage message = new PlayerChatMessage(Component.literal(Main.rest(args, 2, "chat NAME TEXT")));
            if (!server.getPlayerList().broadcastChatMessage(message, player, new ChatType.Bound(player.getDisplayName()))) {
                Main.print("[console] " + player.getScoreboardName() + "'s chat message was not sent");
            }
        });
    }
}

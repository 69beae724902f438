// Stand-in console verbs for what players do and see: items, damage, and a player's status.
package net.minecraft.client.main;

import java.util.Locale;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;

final class PlayerVerbs {
    private PlayerVerbs() {
    }

    static void register() {
        Main.verb("give", (server, client, args) -> {
            String usage = "give NAME ITEM [COUNT] [ENCHANTMENT=LEVEL]...";
            ServerPlayer player = Main.player(server, Main.arg(args, 1, usage));
            ItemStack stack = stack(args, 2, usage);
            String given = stack.getCount() + " " + stack.getItem();
            player.getInventory().add(stack);
            player.drop(stack, false);
            Main.print("[console] Gave " + given + " to " + player.getScoreboardName());
        });
        Main.verb("inv", (server, client, args) -> {
            ServerPlayer player = Main.player(server, Main.arg(args, 1, "inv NAME"));
            boolean empty = true;
            for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
                ItemStack stack = player.getInventory().getItem(slot);
                if (!stack.isEmpty()) {
                    Main.print("[console] " + player.getScoreboardName() + " slot " + slot + ": " + stack);
                    empty = false;
                }
            }
            if (empty) {
                Main.print("[console] " + player.getScoreboardName() + "'s inventory is empty");
            }
        });
        Main.verb("use", (server, client, args) -> {
            ServerPlayer player = Main.player(server, Main.arg(args, 1, "use NAME SLOT"));
            player.getInventory().selected = Integer.parseInt(Main.arg(args, 2, "use NAME SLOT"));
            ItemStack stack = player.getInventory().getItem(player.getInventory().selected);
            String used = stack.getItem().toString();
            Main.print("[console] " + player.getScoreboardName() + " used " + used + ": " + stack.use(player.level(), player, InteractionHand.MAIN_HAND));
            player.getInventory().selected = 0;
        });
        Main.verb("hit", (server, client, args) -> {
            String usage = "hit ATTACKER|fall VICTIM AMOUNT";
            ServerPlayer victim = Main.player(server, Main.arg(args, 2, usage));
            float amount = Float.parseFloat(Main.arg(args, 3, usage));
            DamageSource source = args[1].equals("fall") ? new DamageSource("fall", null) : new DamageSource("player", Main.player(server, args[1]));
            boolean hurt = victim.hurtServer(victim.level(), source, amount);
            Main.print("[console] " + victim.getScoreboardName() + (!hurt ? " took no damage"
                : victim.isDeadOrDying() ? " took " + amount + " damage and died" : " took " + amount + " damage, health " + victim.getHealth() + "/" + victim.getMaxHealth()));
        });
        Main.verb("status", (server, client, args) -> {
            ServerPlayer player = Main.player(server, Main.arg(args, 1, "status NAME"));
            String name = player.getScoreboardName();
            Main.print("[console] " + name + ": health " + player.getHealth() + "/" + player.getMaxHealth() + ", stored hearts " + storedHearts(player)
                + ", " + player.gameMode().name().toLowerCase(Locale.ROOT) + ", " + player.level().dimension().identifier()
                + String.format(Locale.ROOT, " %.1f %.1f %.1f", player.getX(), player.getY(), player.getZ()));
            player.getActiveEffects().values().forEach(effect -> Main.print("[console] " + name + " effect: " + effect));
            for (Entity entity : player.level().getAllEntities()) {
                if (!(entity instanceof ServerPlayer) && entity.distanceTo(player) < 16.0F) {
                    Main.print("[console] " + name + " sees nearby: " + entity.describe());
                }
            }
            for (ServerBossEvent bar : player.connection.bossBars()) {
                if (bar.isVisible()) {
                    Main.print("[console] " + name + " boss bar: " + bar.getName().getString() + " (" + bar.getColor().name().toLowerCase(Locale.ROOT)
                        + ", " + Math.round(bar.getProgress() * 100.0F) + "%)");
                }
            }
        });
    }

    /** The hearts the mod has stored for the player. */
    private static int storedHearts(ServerPlayer player) {
        return com.jalsaza.Lifesteal.manager().getHearts(player.getUUID());
    }

    /** An item stack from "ITEM [COUNT] [ENCHANTMENT=LEVEL]..." at args[index]; an enchanted book stores its enchantments. */
    static ItemStack stack(String[] args, int index, String usage) {
        Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(Main.arg(args, index, usage)));
        if (item == null || item == Items.AIR) {
            throw new IllegalArgumentException("Unknown item " + args[index]);
        }
        int next = index + 1;
        int count = args.length > next && !args[next].contains("=") ? Integer.parseInt(args[next++]) : 1;
        ItemStack stack = new ItemStack(item, count);
        ItemEnchantments.Mutable enchantments = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
        for (int i = next; i < args.length; i++) {
            String[] pair = args[i].split("=", 2);
            ResourceKey<Enchantment> key = ResourceKey.create(Registries.ENCHANTMENT, Identifier.parse(pair[0]));
            Holder<Enchantment> enchantment;
            try {
                enchantment = BuiltInRegistries.ENCHANTMENT.getOrThrow(key);
            } catch (IllegalStateException exception) {
                throw new IllegalArgumentException("Unknown enchantment " + pair[0]);
            }
            enchantments.set(enchantment, Integer.parseInt(Main.arg(pair, 1, usage)));
        }
        if (next < args.length) {
            stack.set(item == Items.ENCHANTED_BOOK ? DataComponents.STORED_ENCHANTMENTS : DataComponents.ENCHANTMENTS, enchantments.toImmutable());
        }
        return stack;
    }

}

// Stand-in for the game's BuiltInRegistries: the item and enchantment registries.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.enchantment.Enchantment;

public final class BuiltInRegistries {
    public static final Registry<Item> ITEM = new Registry<>(Registries.ITEM);
    /**
     * The game has no built-in enchantment registry; its enchantments are data-driven per world.
     */
    public static final Registry<Enchantment> ENCHANTMENT = new Registry<>(Registries.ENCHANTMENT);

    static {
        // Loading these classes registers their entries.
        for (String name : new String[] {"net.minecraft.world.item.Items", "net.minecraft.world.item.enchantment.Enchantments"}) {
            try {
                Class.forName(name, true, BuiltInRegistries.class.getClassLoader());
            } catch (ClassNotFoundException exception) {
                throw new ExceptionInInitializerError(exception);
            }
        }
    }

    private BuiltInRegistries() {
    }
}

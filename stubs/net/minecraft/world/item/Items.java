// Stand-in for the game's Items: the item types the mod and the console use, registered by id.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class Items {
    public static final Item AIR = register("air", 64);
    public static final Item ANCIENT_DEBRIS = register("ancient_debris", 64);
    public static final Item NETHERITE_BLOCK = register("netherite_block", 64);
    public static final Item NETHERITE_INGOT = register("netherite_ingot", 64);
    public static final Item NETHERITE_SCRAP = register("netherite_scrap", 64);
    public static final Item NETHERITE_SWORD = register("netherite_sword", 1);
    public static final Item NETHERITE_SHOVEL = register("netherite_shovel", 1);
    public static final Item NETHERITE_PICKAXE = register("netherite_pickaxe", 1);
    public static final Item NETHERITE_AXE = register("netherite_axe", 1);
    public static final Item NETHERITE_HOE = register("netherite_hoe", 1);
    public static final Item NETHERITE_HELMET = register("netherite_helmet", 1);
    public static final Item NETHERITE_CHESTPLATE = register("netherite_chestplate", 1);
    public static final Item NETHERITE_LEGGINGS = register("netherite_leggings", 1);
    public static final Item NETHERITE_BOOTS = register("netherite_boots", 1);
    public static final Item NETHERITE_HORSE_ARMOR = register("netherite_horse_armor", 1);
    public static final Item NETHERITE_SPEAR = register("netherite_spear", 1);
    public static final Item NETHERITE_NAUTILUS_ARMOR = register("netherite_nautilus_armor", 1);
    public static final Item NETHERITE_UPGRADE_SMITHING_TEMPLATE = register("netherite_upgrade_smithing_template", 64);
    public static final Item MACE = register("mace", 1);
    public static final Item ENCHANTED_BOOK = register("enchanted_book", 1);
    public static final Item TOTEM_OF_UNDYING = register("totem_of_undying", 1);
    public static final Item DIAMOND_SWORD = register("diamond_sword", 1);
    public static final Item DIAMOND_CHESTPLATE = register("diamond_chestplate", 1);
    public static final Item CARVED_PUMPKIN = register("carved_pumpkin", 64);
    public static final Item BREAD = register("bread", 64);
    public static final Item DIRT = register("dirt", 64);

    private Items() {
    }

    /**
     * Every entry is a plain Item with only a stack size, so block items such as dirt or carved
     * pumpkin and the fire-resistant netherite items lose those traits.
     */
    private static Item register(String name, int maxStackSize) {
        return Registry.register(BuiltInRegistries.ITEM, Identifier.withDefaultNamespace(name), new Item(new Item.Properties().stacksTo(maxStackSize)));
    }
}

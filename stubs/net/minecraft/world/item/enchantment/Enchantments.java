// Stand-in for the game's Enchantments: the keys of the enchantments, registered at class load.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class Enchantments {
    public static final ResourceKey<Enchantment> PROTECTION = register("protection");
    public static final ResourceKey<Enchantment> SHARPNESS = register("sharpness");
    public static final ResourceKey<Enchantment> UNBREAKING = register("unbreaking");
    public static final ResourceKey<Enchantment> DENSITY = register("density");
    public static final ResourceKey<Enchantment> MENDING = register("mending");

    private Enchantments() {
    }

    /**
     * The game loads enchantments from data packs for each world; here each goes into a built-in
     * registry when this class loads.
     */
    private static ResourceKey<Enchantment> register(String name) {
        Identifier id = Identifier.withDefaultNamespace(name);
        Registry.register(BuiltInRegistries.ENCHANTMENT, id, new Enchantment(id));
        return ResourceKey.create(Registries.ENCHANTMENT, id);
    }
}

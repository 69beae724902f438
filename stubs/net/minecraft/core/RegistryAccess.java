// Stand-in for the game's RegistryAccess: the server's registries by key.
package net.minecraft.core;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;

public final class RegistryAccess {
    @SuppressWarnings("unchecked")
    public <T> Registry<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
        // Only items and enchantments resolve, and enchantments come from a fixed built-in list.
        if ((Object) key == Registries.ENCHANTMENT) {
            return (Registry<T>) BuiltInRegistries.ENCHANTMENT;
        }
        if ((Object) key == Registries.ITEM) {
            return (Registry<T>) BuiltInRegistries.ITEM;
        }
        throw new IllegalStateException("Missing registry: " + key);
    }
}

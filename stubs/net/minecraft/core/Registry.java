// Stand-in for the game's Registry: ids mapped to values, in registration order.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<Identifier, Holder<T>> entries = new LinkedHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    public static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
        // A repeated id silently replaces the old entry here, whereas the game's registry rejects
        // duplicates and refuses entries once frozen.
        registry.entries.put(id, Holder.direct(value));
        return value;
    }

    public T getValue(Identifier id) {
        Holder<T> holder = entries.get(id);
        return holder == null ? null : holder.value();
    }

    public Identifier getKey(T value) {
        for (Map.Entry<Identifier, Holder<T>> entry : entries.entrySet()) {
            if (entry.getValue().value() == value) {
                return entry.getKey();
            }
        }
        return null;
    }

    public Holder<T> getOrThrow(ResourceKey<T> entry) {
        Holder<T> holder = entries.get(entry.identifier());
        if (holder == null) {
            throw new IllegalStateException("Missing key in " + key + ": " + entry);
        }
        return holder;
    }
}

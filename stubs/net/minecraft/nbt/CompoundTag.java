// Stand-in for the game's CompoundTag: named values of an item's custom data.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;

public final class CompoundTag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        copy.values.putAll(values);
        return copy;
    }

    public boolean getBooleanOr(String key, boolean fallback) {
        return values.get(key) instanceof Boolean value ? value : fallback;
    }

    public void putBoolean(String key, boolean value) {
        values.put(key, value);
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder("{");
        // Booleans print as true or false here, where the game's tag text shows them as 1b or 0b.
        values.forEach((key, value) -> out.append(out.length() > 1 ? "," : "").append(key).append(':').append(value));
        return out.append('}').toString();
    }
}

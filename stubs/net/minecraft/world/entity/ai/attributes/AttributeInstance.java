// Stand-in for the game's AttributeInstance: a base value plus named multiplier modifiers.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

public final class AttributeInstance {
    private final Map<String, Double> multipliers = new LinkedHashMap<>();
    private double baseValue;

    public AttributeInstance(double baseValue) {
        this.baseValue = baseValue;
    }

    public double getBaseValue() {
        return baseValue;
    }

    public void setBaseValue(double baseValue) {
        this.baseValue = baseValue;
    }

    /** A multiplier of -1 takes the whole value away, as a carved pumpkin does to the transmit range. */
    public void setModifier(String id, Double multiplier) {
        if (multiplier == null) {
            multipliers.remove(id);
        } else {
            multipliers.put(id, multiplier);
        }
    }

    public double getValue() {
        double factor = 1.0D;
        for (double multiplier : multipliers.values()) {
            factor += multiplier;
        }
        // Clamps only at zero; the game clamps to each attribute's own range.
        return Math.max(0.0D, baseValue * factor);
    }
}

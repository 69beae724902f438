// Stand-in for the game's Enchantment: only its id matters here.
package net.minecraft.world.item.enchantment;

import net.minecraft.resources.Identifier;

public record Enchantment(Identifier id) {
}

/*
 * Checks the item rules in scripted games. Netherite is removed and cannot be crafted, enchantment
 * levels are capped, and only one mace may exist, with no enchantments. Items dropped on the
 * ground are removed too. Held-item checks are expected after a tick, which is why each give is
 * followed by tick before inv.
 */
package com.jalsaza;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ItemRulesTest {
    @TempDir
    Path gameDir;

    @Test
    void itemRules() throws Exception {
        // Sharpness 5 must come back as 4, and the mace loses density and gains the custom data
        // marking it unique. Carol's mace is removed as an extra, leaving her inventory empty, and
        // crafting a netherite sword yields nothing.
        List<String> out = Game.run(gameDir, "join Alice", "join Carol", "give Alice netherite_helmet", "give Alice diamond_sword 1 sharpness=5",
            "give Alice mace 1 density=3", "tick", "inv Alice", "give Carol mace", "tick", "inv Carol", "craft Carol netherite_sword");
        assertTrue(out.containsAll(List.of("[Alice overlay] Netherite items are disabled and were removed.",
            "[Alice] Maces cannot be enchanted on this server; the mace enchantments were removed.",
            "[Alice] This is now the server's one and only mace.",
            "[console] Alice slot 1: 1 minecraft:diamond_sword enchantments=minecraft:sharpness=4",
            "[console] Alice slot 2: 1 minecraft:mace enchantments= custom_data={lifesteal_unique_mace:true}",
            "[Carol] An extra mace was removed; only one may exist.", "[console] Carol's inventory is empty",
            "[console] Carol crafted 1 minecraft:netherite_sword; nothing came out")), out::toString);
    }

    @Test
    void booksAreCappedAndDroppedItemsAreScannedEvery20Ticks() throws Exception {
        // Protection 5 on the book is cut to 3 while sharpness 2 stays. Each nearby line must
        // appear exactly once, so one status sees both dropped items and the other, one tick
        // later, sees neither.
        List<String> out = Game.run(gameDir, "join Alice", "give Alice enchanted_book 1 protection=5 sharpness=2", "give Alice mace", "tick",
            "give Alice mace", "drop Alice 2", "give Alice ancient_debris", "drop Alice 2", "tick 18", "status Alice", "tick", "status Alice", "inv Alice");
        assertTrue(out.contains("[console] Alice slot 0: 1 minecraft:enchanted_book stored_enchantments=minecraft:protection=3,minecraft:sharpness=2"),
            out::toString);
        List<String> nearby = out.stream().filter(line -> line.startsWith("[console] Alice sees nearby:")).toList();
        assertTrue(nearby.equals(List.of("[console] Alice sees nearby: item 1 minecraft:mace", "[console] Alice sees nearby: item 1 minecraft:ancient_debris")), out::toString);
    }

    @Test
    void resetMaceCrownsTheNextMaceSeen() throws Exception {
        // /lifesteal resetmace runs while Alice is offline with the crowned mace, so Carol's mace
        // becomes the unique one. Alice's mace is removed as the extra when she rejoins and the
        // next tick runs.
        List<String> out = Game.run(gameDir, "join Alice", "join Carol", "give Alice mace", "tick", "leave Alice", "/lifesteal resetmace",
            "give Carol mace", "tick", "join Alice", "tick", "inv Alice", "inv Carol");
        assertTrue(out.containsAll(List.of("[Carol] This is now the server's one and only mace.", "[Alice] An extra mace was removed; only one may exist.",
            "[console] Alice's inventory is empty", "[console] Carol slot 0: 1 minecraft:mace custom_data={lifesteal_unique_mace:true}")), out::toString);
        assertFalse(out.contains("[Carol] An extra mace was removed; only one may exist."), out::toString);
    }
}

/*
 * Checks closing and opening the world. Closing sends Alice to y -62.0 with darkness, while Bob,
 * an operator, stays at 64.0; operators see a status line and others a closed title. Opening
 * releases held players to y 65.0 with an open title.
 */
package com.jalsaza;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WorldTest {
    @TempDir
    Path gameDir;

    @Test
    void worldClosed() throws Exception {
        // Carol joins while the world is closed and still gets the closed title. Dave joins with
        // op and gets the CLOSED / FAKE OFFLINE status instead.
        List<String> out = Game.run(gameDir, "join Bob op", "join Alice", "/lifesteal close", "status Alice", "status Bob", "join Carol", "join Dave op",
            "/lifesteal openworld", "status Alice");
        assertTrue(out.containsAll(List.of(
            "[broadcast] The world is closed by an admin. Players are being held in the Thorium void waiting room.",
            "[Alice title] SERVER CLOSED", "[console] Alice: health 20.0/20.0, stored hearts 10, survival, minecraft:overworld 0.5 -62.0 0.5",
            "[console] Alice effect: darkness (80 ticks)", "[console] Bob: health 20.0/20.0, stored hearts 10, survival, minecraft:overworld 0.5 64.0 0.5",
            "[Carol title] SERVER CLOSED", "[Dave] Status: CLOSED / FAKE OFFLINE", "[broadcast] The world is open. The event is live.",
            "[Alice title] WORLD OPEN", "[Carol title] WORLD OPEN", "[console] Alice: health 20.0/20.0, stored hearts 10, survival, minecraft:overworld 0.5 65.0 0.5")),
            out::toString);
    }

    @Test
    void playerWhoLeftTheWaitingRoomIsReleasedOnRejoin() throws Exception {
        // Alice leaves while held and rejoins after the world opened. She must still get the open
        // title, be placed at 65.0 and take fall damage again.
        List<String> out = Game.run(gameDir, "join Alice", "/lifesteal closeworld", "leave Alice", "/lifesteal openworld", "join Alice", "tick 20",
            "status Alice", "hit fall Alice 5");
        assertTrue(out.containsAll(List.of("[Alice title] WORLD OPEN", "[console] Alice: health 20.0/20.0, stored hearts 10, survival, minecraft:overworld 0.5 65.0 0.5",
            "[console] Alice took 5.0 damage, health 15.0/20.0")), out::toString);
    }

    @Test
    void waitingRoomRenewsItsEffectsAndRepeatsAreRefused() throws Exception {
        // After 30 ticks in the waiting room, Alice shows blindness with 70 ticks left, and a fall
        // of 30 does her no damage. A second close or open is refused with the already closed or
        // already open reply.
        List<String> out = Game.run(gameDir, "join Alice", "/lifesteal closeworld", "tick 30", "status Alice", "hit fall Alice 30", "/lifesteal close",
            "/lifesteal open", "/lifesteal open");
        assertTrue(out.containsAll(List.of("[console] Alice effect: blindness (70 ticks)", "[console] Alice took no damage",
            "[console] The world is already closed.", "[console] The world is already open.")), out::toString);
    }
}

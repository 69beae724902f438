/*
 * Checks the case where the config allows fewer teams than the saved assignments use. With
 * maximumTeams 2, the player on team 4 loses the assignment while the player on team 2 keeps it.
 * The change is also written back to the world file.
 */
package com.jalsaza;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DraftConfigTest {
    @TempDir
    Path gameDir;

    @Test
    void smallerMaximumTeamsClearsAssignmentsPastIt() throws Exception {
        Files.createDirectories(gameDir.resolve("config"));
        Files.createDirectories(gameDir.resolve("world"));
        // Only maximumTeams is set; the other rules keep their defaults, such as 3 players per
        // team shown as [1/3].
        Files.writeString(gameDir.resolve("config/lifesteal.json"), "{\"maximumTeams\": 2}");
        Files.writeString(gameDir.resolve("world/lifesteal.json"), "{\"players\": {"
            + "\"00000000-0000-0000-0000-000000000001\": {\"hearts\": 10, \"lastName\": \"Al\", \"team\": 2},"
            + "\"00000000-0000-0000-0000-000000000002\": {\"hearts\": 10, \"lastName\": \"Cy\", \"team\": 4}}}");
        List<String> out = Game.run(gameDir, "/draft list", "voice groups");
        // Team 1 is listed although empty, and team 2 still has a voice group.
        assertTrue(out.containsAll(List.of("[console] Team 2 [1/3]: Al", "[console] Team 1 [0/3]: Empty", "[voice] Team 2 (isolated, password): ")), out::toString);
        assertFalse(out.stream().anyMatch(line -> line.contains("Team 3") || line.contains("Team 4")), out::toString);
        // The cleared assignment is saved to the world file, not only hidden from the listing.
        assertFalse(Files.readString(gameDir.resolve("world/lifesteal.json")).contains("\"team\": 4"));
    }
}

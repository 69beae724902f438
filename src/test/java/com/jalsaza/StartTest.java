/*
 * Checks that the first start writes the default config and that a joining player is told their
 * hearts. Admin commands and argument limits are enforced, and saved records survive a restart.
 * firstStart runs an empty game, only stop, in the static directory before any test, so that start
 * is the one that writes the file read in joiningPlayerIsToldTheirHearts.
 */
package com.jalsaza;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartTest {
    @TempDir
    Path gameDir;

    /** The mod reads its config once per JVM (each test class has its own), at the first start: this one, whatever the method order. */
    @TempDir
    static Path firstGameDir;

    @BeforeAll
    static void firstStart() throws Exception {
        Game.run(firstGameDir);
    }

    @Test
    void joiningPlayerIsToldTheirHearts() throws Exception {
        List<String> out = Game.run(gameDir, "join Alice");
        assertTrue(out.contains("[Alice] Lifesteal: 10 hearts"), out::toString);
        // The file read here is the one written by firstStart, not by this test's run.
        assertTrue(Files.readString(firstGameDir.resolve("config/lifesteal.json")).contains("\"initialHearts\": 10"));
    }

    @Test
    void adminCommandsAreRefusedToPlayersAndDataSurvivesARestart() throws Exception {
        // Alice is not an operator, so /lifesteal world is refused to her. /draft assign rejects
        // 9, above its maximum of 7, and /base from the console has no player.
        List<String> out = Game.run(gameDir, "join Bob op", "join Alice", "as Alice /lifesteal world", "/draft assign Alice 9", "/base",
            "/lifesteal save");
        assertTrue(out.contains("[Bob] [ OPEN WORLD ] {/lifesteal openworld}  [ CLOSE WORLD ] {/lifesteal closeworld}"), out::toString);
        assertTrue(out.contains("[Alice error] Unknown or incomplete command, see below for error"), out::toString);
        assertTrue(out.contains("[console error] Integer must not be more than 7, found 9"), out::toString);
        assertTrue(out.contains("[console error] A player is required to run this command here"), out::toString);
        assertTrue(Files.readString(gameDir.resolve("world/lifesteal.json")).contains("\"lastName\": \"Alice\""));

        // A new game in the same directory must find Alice's record under the lowercase name, and
        // that reply must be the last line printed.
        List<String> again = Game.run(gameDir, "/lifesteal revive alice 5");
        assertEquals("[console] Revived alice with 5 hearts.", again.getLast());
    }
}

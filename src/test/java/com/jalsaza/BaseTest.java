/*
 * Drives scripted games through Game.run and checks the /base command and claim overlap. It also
 * covers how the locator bar treats players inside their base, and which explosions damage
 * players. Each test gets a fresh game directory. Game.run returns the printed lines, each tagged
 * with who saw it, such as [Alice] or [console error].
 */
package com.jalsaza;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BaseTest {
    @TempDir
    Path gameDir;

    @Test
    void teamBases() throws Exception {
        // Alice first asks for help and tries to claim before she has a team. After both are on
        // Team 1, she claims at block 40,40, which lies in chunk (2,2), so the 2x2 base spans
        // chunks (2,2) to (3,3), blocks 32..63. Dave is then refused because the team already has
        // a claim.
        List<String> out = Game.run(gameDir, "join Alice", "join Dave", "as Alice /base", "as Alice /base claim", "/draft assign Alice 1",
            "/draft assign Dave 1", "as Alice /base info", "move Alice overworld 40 64 40", "as Alice /base claim", "as Dave /base claim",
            "as Dave /base info", "/base claim", "/base info");
        assertTrue(out.containsAll(List.of("[Alice] /base claim - claim the current chunk plus east/south/east-south as your team's 2x2 base",
            "[Alice error] You need to be on a drafted team before claiming a base.",
            "[Alice] Team 1 has not claimed a base yet. Use /base claim while standing in the northwest chunk of the 2x2 area.",
            "[Alice] Your team claimed a 2x2 base. This was not announced publicly.", "[Alice] Base chunks: (2,2) to (3,3) / blocks X 32..63, Z 32..63",
            "[Dave error] Team 1 already has a base claim.", "[Dave] Team 1: minecraft:overworld chunks (2,2) to (3,3) / blocks X 32..63, Z 32..63")),
            out::toString);
        // Dave's refused claim must not produce the success line.
        assertTrue(out.stream().filter(line -> line.startsWith("[Dave] Your team claimed")).findAny().isEmpty(), out::toString);
        // The console's /base claim and /base info both fail, because each needs a player.
        assertTrue(out.stream().filter("[console error] A player is required to run this command here"::equals).count() == 2, out::toString);
    }

    @Test
    void claimsMayTouchButNotOverlap() throws Exception {
        // Alice claims at her join spot. Carol's first area, starting at chunk (1,-1) from block
        // 16,-16, overlaps it. Her second, starting at chunk (2,-1) from block 32,-16, only
        // borders it and is accepted.
        List<String> out = Game.run(gameDir, "join Alice", "join Carol", "/draft assign Alice 1", "/draft assign Carol 2", "as Alice /base claim",
            "move Carol overworld 16 64 -16", "as Carol /base claim", "move Carol overworld 32 64 -16", "as Carol /base claim");
        assertTrue(out.containsAll(List.of("[Carol error] That 2x2 chunk area overlaps Team 1's base. Move away and try again.",
            "[Carol] Base chunks: (2,-1) to (3,0) / blocks X 32..63, Z -16..15")), out::toString);
    }

    @Test
    void locatorBar() throws Exception {
        // Alice starts inside the base she claimed at her join spot and is missing from Bob's bar.
        // At 40,64,0 she is outside it, the shield goes off and she appears. Back at 8,64,8 the
        // shield is active again. After Carol's fall hit during the final event, the bar shows
        // nobody.
        List<String> out = Game.run(gameDir, "join Bob op", "join Alice", "join Carol", "/draft assign Alice 1", "as Alice /base claim", "locator Bob",
            "move Alice overworld 40 64 0", "tick", "hide Alice on", "locator Bob", "move Alice overworld 8 64 8", "tick", "locator Bob",
            "/finalevent on", "dragon 100", "tick 20", "hit fall Carol 30", "locator Bob");
        // Filtering to bar and shield lines makes assertEquals check the exact order of these six
        // events.
        assertEquals(List.of("[console] Bob's locator bar: Carol", "[Alice overlay] Base locator shield off", "[console] Bob's locator bar: Alice, Carol",
            "[Alice overlay] Base locator shield active", "[console] Bob's locator bar: Carol", "[console] Bob's locator bar: nobody"),
            out.stream().filter(line -> line.contains("locator bar:") || line.contains("locator shield")).toList());
    }

    @Test
    void endCrystals() throws Exception {
        // An end crystal blast at the same spot as a TNT blast hits no one, while the TNT hits
        // Alice. Her printed health is compared exactly, so any change to explosion damage fails
        // this test.
        List<String> out = Game.run(gameDir, "join Alice", "explode end_crystal 6 64 0", "explode tnt 6 64 0");
        assertTrue(out.containsAll(List.of("[console] The end_crystal explosion hit 0", "[console] The tnt explosion hit 1: Alice (health 1.6587639)")),
            out::toString);
    }
}

/*
 * Tests the team draft through console commands, the draft screen and its network payloads, with
 * four players joined at the start of every test. Bob is an operator with the modded client and
 * gets the custom screen. Ed, an operator without it, gets the text fallback. The tests check
 * broadcasts, titles and sounds, team capacity, offline players, payloads from non-operators,
 * paging, and that finish and reset persist across runs on the same directory.
 */
package com.jalsaza;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DraftTest {
    /**
     * Bob is the only modded operator here, so only he can use the custom draft screen.
     */
    private static final String[] PLAYERS = {"join Bob op modded", "join Al", "join Cy", "join Di"};

    @TempDir
    Path gameDir;

    /**
     * Prepends the four joins to each script.
     */
    private List<String> run(String... lines) throws Exception {
        List<String> input = new ArrayList<>(List.of(PLAYERS));
        input.addAll(List.of(lines));
        return Game.run(gameDir, input.toArray(String[]::new));
    }

    /**
     * Names the missing line and prints the full output, which a single containsAll would not.
     */
    private static void has(List<String> out, String... lines) {
        for (String line : lines) {
            assertTrue(out.contains(line), () -> line + " missing from " + out);
        }
    }

    @Test
    void draftCommands() throws Exception {
        // Di leaves before the list, so the only online unassigned players are Bob and Cy.
        List<String> out = run("/draft assign Al 2", "leave Di", "/draft list", "/draft finish");
        has(out, "[Cy title] Al", "[Cy subtitle] DRAFTED TO TEAM 2", "[Cy sound] minecraft:entity.player.levelup",
            "[broadcast] DRAFT PICK  Al → Team 2", "[console] Assigned Al to Team 2.",
            "[console] Team 2 [1/3]: Al", "[console] Online and unassigned: Bob, Cy",
            "[Al title] DRAFT COMPLETE", "[Al sound] minecraft:ui.toast.challenge_complete", "[broadcast] The team draft is complete!");
        // Finishing the draft is written to the world file.
        assertTrue(Files.readString(gameDir.resolve("world/lifesteal.json")).contains("\"draftFinished\": true"));

        // A second Game.run on the same directory still lists Al on Team 2, so assignments survive
        // a restart; reset then empties the teams.
        has(Game.run(gameDir, "/draft list", "/draft reset", "/draft list"), "[console] Team 2 [1/3]: Al",
            "[broadcast] The draft teams were reset by an administrator.", "[console] Team 2 [0/3]: Empty");
    }

    @Test
    void draftScreen() throws Exception {
        // Ed gets the text fallback. Bob opens the screen, picks T2 and then Al, removes Al with
        // ×, confirms a reset, clicks ↻ and finishes. The last dump shows no open screen.
        List<String> out = run("join Ed op", "as Ed /draft", "as Bob /draft", "screen", "click T2", "click Al", "screen",
            "click Al ×", "click Reset", "screen", "click Confirm", "click ↻", "screen", "click Finish", "screen");
        has(out, "[Ed] Custom draft screen unavailable; using server-only controls.", "[Ed] Team 1 [0/3]: Empty",
            "[screen] Team Draft", "[screen button] ● T1  0/3", "[screen button] Al  • Free",
            "[broadcast] DRAFT PICK  Al → Team 2", "[screen button] ● T2  1/3", "[screen button] Al  • T2", "[screen button] Al  ×",
            "[Al] You were removed from your draft team.", "[screen button] Confirm reset",
            "[broadcast] The draft teams were reset by an administrator.", "[broadcast] The team draft is complete!", "[screen] none (in game)");
    }

    @Test
    void fullTeamAndOfflineRemove() throws Exception {
        // With the default of 3 per team, Ed's assignment fails once Al, Cy and Di fill Team 1,
        // and Bob's screen click on Ed is refused. Cy then goes offline; Cy cannot be reassigned
        // but can be removed once, and the second remove fails.
        List<String> out = run("join Ed", "/draft assign Al 1", "/draft assign Cy 1", "/draft assign Di 1", "/draft assign Ed 1",
            "/draft assign Al 1", "as Bob /draft", "click Ed", "leave Cy", "/draft assign Cy 2", "/draft remove Cy", "/draft remove Cy", "/draft list");
        has(out, "[console] Could not assign Ed: player is offline, team is invalid, or team is full.", "[console] Assigned Al to Team 1.",
            "[Bob] That team is full.", "[console] Could not assign Cy: player is offline, team is invalid, or team is full.",
            "[console] Removed Cy from their team.", "[console] That player is not currently assigned to a team.",
            "[console] Team 1 [2/3]: Al, Di");
        // Assigning Al again to the same team adds no second broadcast.
        assertEquals(1, out.stream().filter(line -> line.equals("[broadcast] DRAFT PICK  Al → Team 1")).count(), out::toString);
    }

    @Test
    void payloadsCrossTheNetworkAndOnlyOperatorsAreHeard() throws Exception {
        // Bob removes offline Di from team 3 through the screen. After /deop, his clicks on T1 and
        // Cy reach the server but change nothing.
        List<String> out = run("/draft assign Di 3", "leave Di", "as Bob /draft", "click T3", "screen", "click Di (offline)", "screen",
            "/deop Bob", "click T1", "click Cy", "/draft list");
        has(out, "[screen button] ● T3  1/3", "[screen button] Di  (offline)  ×", "[screen button] ● T3  0/3",
            "[console] Made Bob no longer a server operator", "[console] Team 1 [0/3]: Empty", "[console] Team 3 [0/3]: Empty");
        // Cy was never drafted, because the server ignored payloads from the deopped Bob.
        assertFalse(out.contains("[broadcast] DRAFT PICK  Cy → Team 1"), out::toString);
    }

    @Test
    void morePlayersThanFitArePaged() throws Exception {
        List<String> lines = new ArrayList<>();
        // Fifty extra players, P10 to P59, push the list past one page.
        for (int i = 10; i < 60; i++) {
            lines.add("join P" + i);
        }
        // Next goes to the second page and Previous returns to the first. A screen dump follows
        // each move.
        lines.addAll(List.of("as Bob /draft", "click Next", "screen", "click ‹ Previous", "screen"));
        List<String> out = run(lines.toArray(String[]::new));
        // The first dump comes after Next, so it shows page two, and the last dump shows page one.
        int second = out.lastIndexOf("[screen] Team Draft");
        List<String> pageTwo = out.subList(out.indexOf("[screen] Team Draft"), second);
        List<String> pageOne = out.subList(second, out.size());
        assertTrue(pageTwo.containsAll(List.of("[screen button] ‹ Previous", "[screen button] Next › (inactive)", "[screen button] P59  • Free")), pageTwo::toString);
        assertTrue(pageOne.containsAll(List.of("[screen button] ‹ Previous (inactive)", "[screen button] Next ›", "[screen button] Al  • Free")), pageOne::toString);
        // Al appears only on page one and P59 only on page two.
        assertFalse(pageTwo.contains("[screen button] Al  • Free") || pageOne.contains("[screen button] P59  • Free"));
    }
}

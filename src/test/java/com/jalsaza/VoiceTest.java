/*
 * Checks voice chat groups tied to draft teams: each team has an isolated, password-protected
 * group holding its connected members. Members are moved as /draft assigns, removes, resets and
 * finishes, and an unassigned player connects into no group. Team members are kept in their group,
 * while operators may join and create groups freely.
 */
package com.jalsaza;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class VoiceTest {
    @TempDir
    Path gameDir;

    private static void has(List<String> out, String... lines) {
        for (String line : lines) {
            assertTrue(out.contains(line), () -> line + " missing from " + out);
        }
    }

    @Test
    void voiceChatTeamGroups() throws Exception {
        // The four Team 2 lines come from the four voice groups calls. The group is empty before
        // anyone is assigned, then holds Al and Cy, then only Cy after Al is removed, and is empty
        // again after the reset.
        List<String> out = Game.run(gameDir, "join Bob op modded", "join Al", "join Cy", "join Di", "/draft assign Al 1",
            "voice connect Al", "voice connect Cy", "voice groups", "/draft assign Cy 2", "/draft assign Al 2", "voice groups",
            "/draft remove Al", "voice groups", "/draft reset", "/draft assign Al 3", "/draft finish", "voice groups");
        has(out, "[voice] Team 1 (isolated, password): Al", "[voice] Team 4 (isolated, password): ", "[voice] Cy connected, now in no group",
            "[voice] Team 3 (isolated, password): Al");
        // Cutting after the first ')' drops the group name and its flags, so only the member lists
        // are compared.
        assertEquals(List.of(": ", ": Al, Cy", ": Cy", ": "), out.stream().filter(line -> line.startsWith("[voice] Team 2"))
            .map(line -> line.substring(line.indexOf(')') + 1)).toList());
    }

    @Test
    void teamMembersStayInTheirGroupAndOperatorsGoAnywhere() throws Exception {
        // Al, on Team 1, is refused three times: joining Team 2, creating Mine and joining Mine.
        // Cy, on no team, cannot join Team 1 but may create Mine. Bob, an operator, joins Team 2,
        // then creates Ops, which leaves Team 2 empty.
        List<String> out = Game.run(gameDir, "join Bob op modded", "join Al", "join Cy", "/draft assign Al 1",
            "voice connect Al", "voice connect Cy", "voice connect Bob", "voice join Al Team 2", "voice create Al Mine",
            "voice join Cy Team 1", "voice create Cy Mine", "voice join Bob Team 2", "voice create Bob Ops", "voice join Al Mine", "voice groups");
        has(out, "[voice] Al was refused, stays in Team 1", "[voice] Cy was refused, stays in no group", "[voice] Cy is now in Mine",
            "[voice] Bob is now in Team 2", "[voice] Bob is now in Ops", "[voice] Mine (normal, no password): Cy", "[voice] Team 2 (isolated, password): ");
        assertEquals(3, out.stream().filter(line -> line.equals("[voice] Al was refused, stays in Team 1")).count(), out::toString);
    }
}

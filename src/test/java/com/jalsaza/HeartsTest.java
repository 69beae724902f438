/*
 * Checks the heart economy through scripted games: stealing on a player kill, the cap of 20,
 * elimination and its ban, revive, heart items, the PvP grace period and the PvP totem limit. Some
 * tests run a second game in the same directory after changing saved files with edit, to set up
 * states such as an expired grace period or an extra record. Expected status lines are built from
 * the ALICE or BOB prefix and the SPAWN suffix. Max health in every expectation is twice the
 * stored hearts (11 hearts give 22.0).
 */
package com.jalsaza;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HeartsTest {
    /**
     * The prefixes end right before the health figures, so each expectation supplies its own
     * health and stored hearts.
     */
    private static final String ALICE = "[console] Alice: health ";
    private static final String BOB = "[console] Bob: health ";
    private static final String SPAWN = ", survival, minecraft:overworld 0.5 64.0 0.5";

    @TempDir
    Path gameDir;

    private List<String> run(String... lines) throws Exception {
        return Game.run(gameDir, lines);
    }

    /**
     * Checks each line on its own so a failure names the missing line; order and repeats are not
     * checked.
     */
    private static void has(List<String> out, String... lines) {
        for (String line : lines) {
            assertTrue(out.contains(line), () -> line + " not in " + out);
        }
    }

    /**
     * String.replaceAll treats regex as a Java regular expression, which is why callers escape
     * braces. The file must already exist from an earlier run, or Files.readString throws. A
     * pattern that matches nothing leaves the file unchanged without any error.
     */
    private void edit(String file, String regex, String replacement) throws Exception {
        Path path = gameDir.resolve(file);
        Files.writeString(path, Files.readString(path).replaceAll(regex, replacement));
    }

    @Test
    void heartSteal() throws Exception {
        // Both start with 10 hearts, and the kill moves one: Alice's 11 give a max of 22.0 and
        // Bob's 9 give 18.0, while Alice's current health stays 20.0.
        List<String> out = run("join Alice", "join Bob", "hit Alice Bob 100", "status Alice", "status Bob");
        has(out, "[broadcast] Alice stole a heart from Bob", ALICE + "20.0/22.0, stored hearts 11" + SPAWN, BOB + "18.0/18.0, stored hearts 9" + SPAWN);
    }

    @Test
    void killerAtTheCapKeepsItAndOnlyPlayersTakeHearts() throws Exception {
        // Alice is raised to the cap of 20, so her kill takes Bob from 10 to 9 but leaves her at
        // 20. Bob's deaths by fall and by his own hit must not move a heart, so exactly one steal
        // line is allowed.
        List<String> out = run("join Alice", "join Bob", "/lifesteal revive Alice 20", "hit Alice Bob 100", "hit fall Bob 100", "hit Bob Bob 100",
            "status Alice", "status Bob");
        has(out, "[broadcast] Bob hit the ground too hard", "[broadcast] Bob died", ALICE + "40.0/40.0, stored hearts 20" + SPAWN,
            BOB + "18.0/18.0, stored hearts 9" + SPAWN);
        assertEquals(1, out.stream().filter(line -> line.contains("stole a heart")).count(), out::toString);
    }

    @Test
    void elimination() throws Exception {
        // Bob is revived to 1 heart and Alice's kill takes him to 0, which bans him with the
        // elimination messages. /pardon then lets him rejoin with 10 hearts.
        List<String> out = run("join Alice", "join Bob", "/lifesteal revive Bob 1", "hit Alice Bob 100", "join Bob", "/pardon Bob", "join Bob", "status Bob");
        has(out, "[broadcast] Bob has lost every heart and is eliminated!", "[console] Banned Bob: Lost all lifesteal hearts",
            "[Bob disconnected] You are banned from this server.", "[Bob disconnected] You lost all your hearts and were eliminated.",
            "[broadcast] Bob was pardoned and revived with 10 hearts.", "[Bob] Lifesteal: 10 hearts");

        // Between two runs: Bob's ban is lifted and a record whose key is no UUID is eliminated.
        run("/lifesteal revive Bob 1", "join Alice", "join Bob", "hit Alice Bob 100");
        // The assignment keeps one expectation from the first run; the ban list is emptied
        // directly, not with /pardon.
        Files.writeString(gameDir.resolve("banned-players.json"), "[]");
        // The regex puts a Carol record, keyed by a name rather than a UUID, with 0 hearts and
        // eliminated set, as the first entry of the players object. The next start must still ban
        // her.
        edit("world/lifesteal.json", "\"players\": \\{", "\"players\": {\"Carol\": {\"hearts\": 0, \"eliminated\": true, \"lastName\": \"Carol\"},");
        out = run("join Bob");
        has(out, "[console] Banned Carol: Lost all lifesteal hearts", "[Bob] Lifesteal: 10 hearts");
        // Bob returns with 10 hearts, but no pardoned broadcast may appear, since no /pardon was
        // run.
        assertFalse(out.toString().contains("pardoned"), out::toString);
    }

    @Test
    void reviveClampsHeartsAndAppliesThemAtOnce() throws Exception {
        // revive 50 is clamped to 20 (40.0 health), and revive 3 lowers Bob at once to a max of
        // 6.0. An unknown name is reported. 0 is rejected by the argument minimum of 1 before the
        // command runs.
        List<String> out = run("join Bob", "/lifesteal revive Bob 50", "status Bob", "/lifesteal revive Bob 3", "status Bob",
            "/lifesteal revive Nobody 5", "/lifesteal revive Bob 0");
        has(out, BOB + "40.0/40.0, stored hearts 20" + SPAWN, "[console] Revived Bob with 3 hearts.", BOB + "6.0/6.0, stored hearts 3" + SPAWN,
            "[console] No lifesteal record exists for Nobody.", "[console error] Integer must not be less than 1, found 0");
    }

    @Test
    void withdrawAndUseHeart() throws Exception {
        // Withdrawing 3 of 10 leaves 7 and puts a stack of 3 heart items in slot 0. Using one adds
        // a heart back, 7 + 1 = 8, so max health becomes 16.0.
        List<String> out = run("join Alice", "as Alice /withdraw 3", "inv Alice", "use Alice 0", "status Alice");
        has(out, "[Alice] Withdrew 3 hearts. You now have 7.", "[console] Alice slot 0: 3 lifesteal:heart",
            "[broadcast] Alice used a crafted heart.", ALICE + "16.0/16.0, stored hearts 8" + SPAWN);
    }

    @Test
    void withdrawKeepsOneHeartDropsWhatDoesNotFitAndHeartsStopAtTheCap() throws Exception {
        // withdraw 10 is refused because one heart must remain, and 0 fails the argument minimum.
        // With 62 heart items and 2240 dirt filling the inventory, slot 0 ending at 64 means 2 of
        // the 9 withdrawn items stacked onto the 62 and the other 7 were dropped. After revive to
        // 20, using a heart fails at the cap.
        List<String> out = run("join Alice", "as Alice /withdraw 10", "as Alice /withdraw 0", "give Alice lifesteal:heart 62", "give Alice dirt 2240",
            "as Alice /withdraw 9", "inv Alice", "/lifesteal revive Alice 20", "use Alice 0", "status Alice");
        has(out, "[Alice] You must keep at least 1 heart. You can withdraw up to 9.", "[Alice error] Integer must not be less than 1, found 0",
            "[Alice] Your inventory was full, so some withdrawn heart items were dropped at your feet.", "[Alice] Withdrew 9 hearts. You now have 1.",
            "[console] Alice slot 0: 64 lifesteal:heart", "[Alice] You are already at the server heart cap (20).", "[console] Alice used lifesteal:heart: FAIL",
            ALICE + "40.0/40.0, stored hearts 20" + SPAWN);
    }

    @Test
    void startGracePeriod() throws Exception {
        // The world is closed before /start, so start must also open it and begin a 25:00 grace
        // period. During that period Alice's 5-damage hit leaves Bob unharmed, and his boss bar
        // shows 25:00 at 100%.
        List<String> out = run("join Alice", "join Bob", "/lifesteal closeworld", "/start", "tick 5", "hit Alice Bob 5", "status Bob");
        has(out, "[Bob title] GRACE PERIOD", "[Bob] The event has started. PvP is disabled for 25 minutes.", "[Bob title] WORLD OPEN",
            "[console] Event started. PvP grace period ends in 25:00.", "[Bob overlay] 🛡 PvP disabled for 25:00  •  Gear up, team up, survive.",
            "[Alice overlay] 🛡 PvP is disabled for 25:00", "[console] Bob took no damage", "[console] Bob boss bar: ⚔ PvP Grace Period  25:00  ⚔ (green, 100%)");
        // Bob's detailed overlay must be sent exactly once; Alice gets a different, shorter
        // overlay line.
        assertEquals(1, out.stream().filter(line -> line.startsWith("[Bob overlay] 🛡 PvP disabled for 25:00")).count(), out::toString);

        // Forcing gracePeriodEndsAtMillis to 1000 must make the second run end the grace period
        // within 3 ticks. The PVP ENABLED title must appear exactly once and no boss bar is shown.
        // The status is read before the fall hit, so it still shows 20.0.
        edit("world/lifesteal.json", "\"gracePeriodEndsAtMillis\": \\d+", "\"gracePeriodEndsAtMillis\": 1000");
        out = run("join Bob", "tick 3", "status Bob", "hit fall Bob 5");
        has(out, "[Bob title] PVP ENABLED", "[broadcast] Grace period ended. PvP is now enabled.", BOB + "20.0/20.0, stored hearts 10" + SPAWN);
        assertEquals(1, out.stream().filter(line -> line.contains("PVP ENABLED")).count(), out::toString);
        assertFalse(out.toString().contains("boss bar"), out::toString);
    }

    @Test
    void pvpTotemLimit() throws Exception {
        // The first lethal PvP hit is survived at 1.0 health by a totem and counted 1/1. The
        // second hit, with a fresh totem, must kill Bob, so exactly these two damage lines appear.
        List<String> out = run("join Alice", "join Bob", "give Bob totem_of_undying", "hit Alice Bob 100", "give Bob totem_of_undying",
            "hit Alice Bob 100");
        has(out, "[Bob] PvP totems used: 1/1", "[Bob sound] minecraft:item.totem.use", "[broadcast] Bob was slain by Alice");
        assertEquals(List.of("[console] Bob took 100.0 damage, health 1.0/20.0", "[console] Bob took 100.0 damage and died"),
            out.stream().filter(line -> line.startsWith("[console] Bob took")).toList());
    }

    @Test
    void totemCountResetsAfterTheTimeoutAndFallsOutsideAMatchAreNotCounted() throws Exception {
        // The totem use on the fall is not counted, and Alice's first hit uses the allowed one
        // (first 1/1). After 301 ticks the count has reset, so the next hit is survived again
        // (second 1/1). Only 300 ticks later it has not reset, so the last hit kills. The fall and
        // those two saves give the three 1.0/20.0 lines.
        List<String> out = run("join Alice", "join Bob", "give Bob totem_of_undying", "hit fall Bob 100", "give Bob totem_of_undying",
            "hit Alice Bob 100", "give Bob totem_of_undying", "tick 301", "hit Alice Bob 100", "give Bob totem_of_undying", "tick 300",
            "hit Alice Bob 100");
        assertEquals(2, out.stream().filter(line -> line.equals("[Bob] PvP totems used: 1/1")).count(), out::toString);
        assertEquals(3, out.stream().filter(line -> line.equals("[console] Bob took 100.0 damage, health 1.0/20.0")).count(), out::toString);
        has(out, "[console] Bob took 100.0 damage and died");
    }
}

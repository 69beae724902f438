/*
 * Runs whole scripted games through Game.run and checks the Final Event rules against the printed
 * lines. Game.run feeds the lines to the launcher followed by stop. Each test gets its own
 * temporary game directory, so runs share no saved world. containsAll checks only which lines
 * appear, not their order; an index is taken only where order matters.
 */
package com.jalsaza;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FinalEventTest {
    @TempDir
    Path gameDir;

    @Test
    void finalEvent() throws Exception {
        // Alice first tries the_end before the event is on, which must give the lock overlay and
        // leave her in the overworld. After /finalevent on, dragon 100 and tick 20 must announce
        // final deaths. A fall of 30 then eliminates her, so she becomes a spectator whose chat
        // and private messages are refused.
        List<String> out = Game.run(gameDir, "join Bob op", "join Alice", "move Alice the_end 0 60 0", "tick", "status Alice", "/finalevent on",
            "move Alice the_end 0 60 0", "dragon 100", "tick 20", "hit fall Alice 30", "status Alice", "chat Alice hello", "as Alice /msg Bob hi",
            "leave Alice", "join Alice");
        assertTrue(out.containsAll(List.of("[Alice overlay] The End is locked until /finalevent on.",
            "[console] Alice: health 20.0/20.0, stored hearts 10, survival, minecraft:overworld 0.5 65.0 0.5",
            "[broadcast] Final Event is ON. The End is now open. Dragon half-health will enable final deaths.", "[Alice title] FINAL DEATHS ENABLED",
            "[broadcast] The Ender Dragon reached half health. Final deaths are now active.", "[broadcast] Alice is out of the Final Event.",
            "[console] Alice: health 20.0/20.0, stored hearts 10, spectator, minecraft:overworld 0.5 64.0 0.5",
            "[console] Alice's chat message was not sent", "[Alice error] You are out of the Final Event and cannot send private messages.")), out::toString);
        // lastIndexOf finds the greeting from the final rejoin, and the next line must be the
        // out-of-event notice, so her elimination is expected to outlast leave and join.
        assertEquals("[Alice] You are out of the Final Event. You are spectator-only and chat is muted.", out.get(out.lastIndexOf("[Alice] Lifesteal: 10 hearts") + 1));
    }

    @Test
    void dragonTriggerFiresOnceUntilOffAndTheEndIsLockedOnJoin() throws Exception {
        List<String> out = Game.run(gameDir, "join Alice", "/finalevent off", "/finalevent on", "/finalevent on", "dragon 101", "tick 20", "dragon 60",
            "tick 40", "move Alice the_end 0 60 0", "leave Alice", "/finalevent off", "join Alice", "/finalevent on", "tick 20", "chat Alice hi");
        assertTrue(out.containsAll(List.of("[console] Final Event is already OFF.", "[console] Final Event is already ON.",
            "[Alice overlay] The End is locked until /finalevent on.", "[chat] <Alice> hi")), out::toString);
        // The title must appear exactly twice across the two on periods, while the repeated on and
        // off only give the already ON and already OFF replies. Alice is never eliminated here, so
        // her last chat goes through.
        assertEquals(2, out.stream().filter("[Alice title] FINAL DEATHS ENABLED"::equals).count(), out::toString);
    }

    @Test
    void privateMessages() throws Exception {
        // Alice is not an operator, so she may whisper only to admins: her message to Carol is
        // refused, while Bob (joined with op) and Alice herself receive theirs. Bob and the
        // console may whisper to Carol and Alice.
        List<String> out = Game.run(gameDir, "join Bob op", "join Alice", "join Carol", "as Alice /msg Carol hi", "as Alice /tell Bob help",
            "as Alice /w Alice note", "as Bob /msg Carol hello", "/msg Alice from the console");
        assertTrue(out.containsAll(List.of("[Alice error] You can only send private messages to admins.", "[Bob] Alice whispers to you: help",
            "[Alice] Alice whispers to you: note", "[Carol] Bob whispers to you: hello", "[Alice] Server whispers to you: from the console")), out::toString);
        // The refusal must also mean Carol receives nothing.
        assertFalse(out.contains("[Carol] Alice whispers to you: hi"), out::toString);
    }
}

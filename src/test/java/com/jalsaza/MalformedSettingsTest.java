/*
 * Writes truncated JSON into the mod config and the client preferences before the first start, and
 * expects the defaults instead. The player gets 10 starting hearts rather than 5, the hud draws
 * hardcore-style hearts although the file set false, and the screen keeps its Mods Settings
 * button.
 */
package com.jalsaza;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Its own class: the mod's config and the client preferences are read from their files once per JVM. */
class MalformedSettingsTest {
    @TempDir
    Path gameDir;

    @Test
    void malformedSettingsFilesGiveTheDefaults() throws Exception {
        // Files.writeString does not create parent directories, so config must exist first.
        Files.createDirectories(gameDir.resolve("config"));
        Files.writeString(gameDir.resolve("config/lifesteal.json"), "{\"initialHearts\": 5,");
        Files.writeString(gameDir.resolve("config/thorium-client.json"), "{\"hardcoreHearts\": false,");
        List<String> out = Game.run(gameDir, "join Al modded", "hud", "pause", "screen");
        assertTrue(out.contains("[Al] Lifesteal: 10 hearts"), out::toString);
        assertTrue(out.contains("[hud] 10 hearts for 20.0/20.0 health, hardcore style: 10 container_hardcore, 10 hardcore_full"), out::toString);
        assertTrue(out.contains("[screen button] Mods Settings"), out::toString);
    }
}

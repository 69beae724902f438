/*
 * Checks that switching off all three preferences in thorium-client.json before start gives the
 * vanilla title logo, normal HUD hearts and a pause menu without Mods Settings.
 */
package com.jalsaza;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Its own class: the client preferences are read from the file once per JVM. */
class ClientPreferencesOffTest {
    @TempDir
    Path gameDir;

    @Test
    void preferencesOffGiveTheVanillaLogoHeartsAndPauseMenu() throws Exception {
        Files.createDirectories(gameDir.resolve("config"));
        // Written before Game.run, so the preferences are first read from this file.
        Files.writeString(gameDir.resolve("config/thorium-client.json"), "{\"customTitleLogo\": false, \"hardcoreHearts\": false, \"pauseMenuButton\": false}");
        List<String> out = Game.run(gameDir, "screenshot " + gameDir.resolve("title.png"), "join Al modded", "hud", "pause", "screen");
        // The sampled pixel differs from the grey placeholder checked in ClientModsTest, so the
        // vanilla logo path was drawn.
        assertEquals(0xF800F8, ImageIO.read(gameDir.resolve("title.png").toFile()).getRGB(514, 32) & 0xFFFFFF);
        assertTrue(out.contains("[hud] 10 hearts for 20.0/20.0 health, normal style: 10 container, 10 full"), out::toString);
        // The vanilla button is still there, so the menu was built; only the extra button is
        // missing.
        assertTrue(out.contains("[screen button] Save and Quit to Title"), out::toString);
        assertFalse(out.contains("[screen button] Mods Settings"), out::toString);
    }
}

/*
 * Tests the client mods settings screen reached from the pause menu. It covers paging, category
 * filters, enabling and disabling mod jars, editing other mods' config files, the title logo and
 * the hardcore-heart preference. Tests write fixture files into the temp game directory and feed
 * scripted clicks to Game.run. They then check both the printed screen dumps and the files left on
 * disk.
 */
package com.jalsaza;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Runs with the default client preferences; a test that flips one (they are cached per JVM) flips it back. */
class ClientModsTest {
    @TempDir
    Path gameDir;

    /**
     * Creates the parent folders first, so paths such as mods/x.jar work in a new directory.
     */
    void file(String name, String text) throws Exception {
        Files.createDirectories(gameDir.resolve(name).getParent());
        Files.writeString(gameDir.resolve(name), text);
    }

    /** Joins the local client, opens the mods screen from the pause menu, then runs the lines; returns all printed as one text. */
    String inModsScreen(String... lines) throws Exception {
        // The three setup lines always come first, so the caller's lines start on the mods screen.
        String[] all = Stream.concat(Stream.of("join Al modded", "pause", "click Mods Settings"), Stream.of(lines)).toArray(String[]::new);
        return String.join("\n", Game.run(gameDir, all));
    }

    @Test
    void pauseMenuHasModsSettings() throws Exception {
        // screen prints three dumps: the game menu, the mods screen, and the game menu again after
        // esc.
        String out = String.join("\n", Game.run(gameDir, "join Al modded", "pause", "screen", "click Mods Settings", "screen", "esc", "screen"));
        assertTrue(out.contains("[screen] Game Menu\n[screen button] Back to Game\n"), out);
        assertTrue(out.contains("[screen button] Save and Quit to Title\n[screen button] Mods Settings\n[screen] Thorium Client Mods\n"), out);
        assertTrue(out.contains("[screen button] DONE\n[screen] Game Menu\n"), out);
    }

    @Test
    void modsScreenPagesFiltersAndToggles() throws Exception {
        // An empty jar file is enough for the screen to list appleskin. Lithium starts with
        // mixin.ai=true so the change below can be seen.
        file("mods/appleskin-1.0.jar", "");
        file("config/lithium.properties", "mixin.ai=true\n");
        // Moves to a page whose > button is then inactive, toggles a mod off, and flips a lithium
        // option. It then opens an options page with nothing editable, closes with X, reopens, and
        // toggles the T H O R entry before leaving with DONE.
        String out = inModsScreen("click >", "screen", "click A L L", "click E N A B L E D #4", "click P E R F", "click O P T I O N S #2", "click ON",
            "screen", "click < BACK", "click U T I L", "click O P T I O N S", "screen", "click X", "click Mods Settings", "click T H O R",
            "click E N A B L E D", "click DONE", "screen");
        assertTrue(out.contains("[screen button] <\n[screen button] > (inactive)"), out);
        assertTrue(out.contains("[screen button] R E Q U I R E D (inactive)"), out);
        assertTrue(out.contains("[screen button] < BACK TO MODS\n[screen button] OFF\n[screen button] ON\n"), out);
        assertTrue(out.contains("[screen button] NO SAFE EDITABLE SETTINGS (inactive)"), out);
        assertTrue(out.contains("[screen] Game Menu"), out);
        assertFalse(out.contains("error]"), out);
        // Disabling a mod moves its jar into _thorium_disabled_mods with a .disabled suffix
        // instead of deleting it.
        assertTrue(Files.exists(gameDir.resolve("mods/_thorium_disabled_mods/appleskin-1.0.jar.disabled")));
        // The lithium option click rewrote the existing key in place, from true to false.
        assertEquals("mixin.ai=false\n", Files.readString(gameDir.resolve("config/lithium.properties")));
        // The T H O R toggle is stored in the client's own config file.
        assertTrue(Files.readString(gameDir.resolve("config/thorium-client.json")).contains("\"customTitleLogo\": false"));

        // Flips the logo preference back, as the class comment requires, so later tests see the
        // default.
        inModsScreen("click D I S A B L E D");
        assertTrue(Files.readString(gameDir.resolve("config/thorium-client.json")).contains("\"customTitleLogo\": true"));
    }

    @Test
    void titleScreenDrawsTheModsLogo() throws Exception {
        // Only the pixel at (514, 32) is sampled, with the alpha byte masked off before comparing.
        Game.run(gameDir, "screenshot " + gameDir.resolve("title.png"));
        // The placeholder logo is plain grey; the vanilla logo is missing here and would be a checkerboard.
        assertEquals(0x808080, ImageIO.read(gameDir.resolve("title.png").toFile()).getRGB(514, 32) & 0xFFFFFF);
    }

    @Test
    void hardcoreHeartsFollowThePreference() throws Exception {
        // The button shows the current state. Clicking ENABLED switches to normal hearts and
        // clicking DISABLED restores hardcore, which leaves the preference as it started.
        String out = inModsScreen("hud", "click H U D", "click E N A B L E D", "hud", "click D I S A B L E D", "hud");
        assertTrue(out.contains("[hud] 10 hearts for 20.0/20.0 health, hardcore style: 10 container_hardcore, 10 hardcore_full\n"
            + "[hud] 10 hearts for 20.0/20.0 health, normal style: 10 container, 10 full\n"
            + "[hud] 10 hearts for 20.0/20.0 health, hardcore style: 10 container_hardcore, 10 hardcore_full"), out);
    }

    @Test
    void settingsFilesKeepTheirFormat() throws Exception {
        // Each fixture has a format detail the writer has to handle: JSON5 comments and unquoted
        // keys, a properties file with spaces around = and a commented-out key, a nested JSON
        // object, and a file with no extension.
        file("config/shulkerboxtooltip.json5", "{\n  // \"enable\": false\n  controls: { enable: false },\n  preview: { enable: true }\n}\n");
        file("config/lithium.properties", "# Lithium\nmixin.ai = true\n# mixin.alloc=false\n");
        file("config/sodium-options.json", "{\"quality\": {\"weather_quality\": \"FAST\"}}");
        file("config/ukus-armor-hud", "enabled = true\n");
        String out = inModsScreen("click H U D", "click O P T I O N S #5", "click ON", "screen", "click < BACK", "click O P T I O N S #3", "click ON", "click < BACK",
            "click P E R F", "click O P T I O N S", "click ON", "click < BACK", "click O P T I O N S #2", "click ON", "click ON");
        // JSON5 is rewritten through Gson, which reads its comments and unquoted keys, with the full key path.
        assertEquals("{\n  \"controls\": {\n    \"enable\": false\n  },\n  \"preview\": {\n    \"enable\": false\n  }\n}",
            Files.readString(gameDir.resolve("config/shulkerboxtooltip.json5")));
        // The H U D page's option buttons read OFF, OFF, OFF, ON after the clicks.
        assertTrue(out.contains("< BACK TO MODS\n[screen button] OFF\n[screen button] OFF\n[screen button] OFF\n[screen button] ON\n"), out);
        // The existing key is rewritten in place without the spaces, and the commented-out line is
        // left alone. A key absent from the file is appended after a blank line under a marker
        // comment.
        assertEquals("# Lithium\nmixin.ai=false\n# mixin.alloc=false\n\n# Thorium Client setting\nmixin.alloc=false\n",
            Files.readString(gameDir.resolve("config/lithium.properties")));
        // The new key is added inside the existing nested object, and the existing weather_quality
        // value is kept.
        assertEquals("{\n  \"quality\": {\n    \"weather_quality\": \"FAST\",\n    \"hidden_fluid_culling\": false\n  }\n}",
            Files.readString(gameDir.resolve("config/sodium-options.json")));
        // The extensionless file keeps its key = value spacing.
        assertEquals("enabled = false\n", Files.readString(gameDir.resolve("config/ukus-armor-hud")));
    }

    @Test
    void jarsMoveWithAllTheirVersionsAndRequiredModsStay() throws Exception {
        // Two appleskin versions plus ukulib, fabric-api and lifesteal jars.
        for (String jar : List.of("appleskin-3.0.5.jar", "appleskin-3.0.6.jar", "ukulib-1.2.jar", "fabric-api-0.120.jar", "lifesteal-1.0.0.jar")) {
            file("mods/" + jar, "");
        }
        String out = inModsScreen("click E N A B L E D #4", "click U T I L", "click R E Q");
        // The R E Q button is not active, so clicking it is refused.
        assertTrue(out.contains("[console error] No active button labelled R E Q on Thorium Client Mods"), out);
        try (Stream<Path> files = Files.walk(gameDir.resolve("mods"))) {
            // Sorted relative paths show that both appleskin versions moved and the other three
            // jars stayed in place.
            assertEquals(List.of("_thorium_disabled_mods/appleskin-3.0.5.jar.disabled", "_thorium_disabled_mods/appleskin-3.0.6.jar.disabled",
                "fabric-api-0.120.jar", "lifesteal-1.0.0.jar", "ukulib-1.2.jar"),
                files.filter(Files::isRegularFile).map(path -> gameDir.resolve("mods").relativize(path).toString()).sorted().toList());
        }
        // A new run on the same directory toggles appleskin back on.
        inModsScreen("click D I S A B L E D");
        // Both versions return under their original names.
        assertTrue(Files.exists(gameDir.resolve("mods/appleskin-3.0.5.jar")) && Files.exists(gameDir.resolve("mods/appleskin-3.0.6.jar")));
    }
}

/*
 * Holds the server rule values that Gson maps to and from lifesteal.json in the config directory.
 * load reads the file when it exists. When reading or parsing fails or yields nothing, load uses a
 * fresh default object and writes it out. It then clamps maximumTeams before returning.
 */
package com.jalsaza;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Server rules, stored in {@code <configDir>/lifesteal.json}; a missing file is written with the
 * defaults.
 */
public final class LifestealConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /** At most 7: the team colour tables, the voice groups and /draft assign stop there. */
    public int maximumTeams = 4;
    public int playersPerTeam = 3;
    public int initialHearts = 10;
    public int maximumHearts = 20;
    public int combatTimeoutSeconds = 15;
    public int totemsPerPvpMatch = 1;
    public int protectionCap = 3;
    public int sharpnessCap = 4;

    public static LifestealConfig load() {
        Path path = FabricLoader.getInstance().getConfigDir().resolve("lifesteal.json");
        LifestealConfig config = null;
        if (Files.isRegularFile(path)) {
            try (Reader reader = Files.newBufferedReader(path)) {
                // Gson builds the object with the implicit no-argument constructor, so a key
                // missing from the file keeps the default written above.
                config = GSON.fromJson(reader, LifestealConfig.class);
            } catch (IOException | JsonParseException ignored) {
            }
        }
        // Null covers a missing file, an unreadable or malformed one, and an empty file. In each
        // case the file is overwritten with defaults.
        if (config == null) {
            config = new LifestealConfig();
            try {
                Files.createDirectories(path.getParent());
                try (Writer writer = Files.newBufferedWriter(path)) {
                    GSON.toJson(config, writer);
                }
            } catch (IOException ignored) {
            }
        }
        // Applied on every load: 0 becomes 1 and 9 becomes 7. The clamped value is not written
        // back to the file.
        config.maximumTeams = Math.max(1, Math.min(7, config.maximumTeams));
        return config;
    }
}

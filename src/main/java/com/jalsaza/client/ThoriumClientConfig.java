/*
 * Keeps the client cosmetic toggles in one lazily created shared instance, backed by a
 * pretty-printed JSON file in the loader's config directory. The first get() reads that file. If
 * reading fails, it builds defaults and writes them straight back to disk. save() writes whatever
 * the shared instance currently holds, so callers change fields on get() and then call save().
 */
package com.jalsaza.client;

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
 * Client-only cosmetic preferences, stored in {@code <configDir>/thorium-client.json}.
 */
public final class ThoriumClientConfig {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Stays null until the first get(), then is shared by every caller.
     */
    private static ThoriumClientConfig instance;

    /** Replaces the vanilla Minecraft title logo with the Lifesteal one. */
    public boolean customTitleLogo = true;

    public boolean hardcoreHearts = true;

    /** Adds a Mods Settings button to the pause menu. */
    public boolean pauseMenuButton = true;

    private ThoriumClientConfig() {}

    public static ThoriumClientConfig get() {
        if (instance == null) {
            instance = load();
        }
        return instance;
    }

    public static void save() {
        get().write();
    }

    private static ThoriumClientConfig load() {
        Path path = path();
        if (Files.isRegularFile(path)) {
            try (Reader reader = Files.newBufferedReader(path)) {
                ThoriumClientConfig loaded = GSON.fromJson(reader, ThoriumClientConfig.class);
                // Gson returns null for an empty file, so that case falls through to the defaults,
                // as a missing, unreadable or malformed file does.
                if (loaded != null) {
                    return loaded;
                }
            } catch (IOException | JsonParseException ignored) {
            }
        }
        ThoriumClientConfig defaults = new ThoriumClientConfig();
        defaults.write();
        return defaults;
    }

    private void write() {
        Path path = path();
        try {
            // Creates the config directory if it is absent. Any write error is swallowed, so the
            // settings then live only in memory.
            Files.createDirectories(path.getParent());
            try (Writer writer = Files.newBufferedWriter(path)) {
                GSON.toJson(this, writer);
            }
        } catch (IOException ignored) {
        }
    }

    private static Path path() {
        return FabricLoader.getInstance().getConfigDir().resolve("thorium-client.json");
    }
}

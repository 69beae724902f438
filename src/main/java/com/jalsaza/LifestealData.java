/*
 * Holds the per-world state that Gson stores as lifesteal.json in the world root. This covers
 * player records keyed by UUID string, base claims keyed by integer, and the event flags and grace
 * timestamps. load reads the file or makes a fresh object already marked dirty. Callers change the
 * public fields, call dirty(), and save writes only while that flag is set. path is set only by
 * load, so save depends on an earlier load. The transient fields are not written to the file.
 */
package com.jalsaza;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;

/**
 * Per-world lifesteal state, stored as {@code lifesteal.json} in the world folder.
 */
public final class LifestealData {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /** Keyed by the player's UUID string. */
    public Map<String, PlayerRecord> players = new LinkedHashMap<>();
    public Map<Integer, BaseClaim> baseClaims = new HashMap<>();
    public boolean draftFinished;
    public boolean maceCreated;
    public boolean fakeOffline;
    public boolean finalEventOpen;
    public boolean finalEventHardcoreTriggered;
    public long gracePeriodStartedAtMillis;
    public long gracePeriodEndsAtMillis;

    /**
     * Not serialized; load sets it to the file the data came from.
     */
    private transient Path path;
    /**
     * Not serialized, so a freshly read object starts clean and only load's new-object branch or
     * dirty() sets it.
     */
    private transient boolean dirty;

    public static LifestealData load(MinecraftServer server) {
        Path path = server.getWorldPath(LevelResource.ROOT).resolve("lifesteal.json");
        LifestealData data = null;
        if (Files.isRegularFile(path)) {
            try (Reader reader = Files.newBufferedReader(path)) {
                data = GSON.fromJson(reader, LifestealData.class);
            } catch (IOException exception) {
                // Unlike the config, a read failure stops loading instead of replacing the world
                // state with defaults. A JSON syntax error is not caught here and also propagates.
                throw new UncheckedIOException(exception);
            }
        }
        if (data == null) {
            data = new LifestealData();
            // A new object is dirty, so the first save creates the file even if nothing else
            // changes.
            data.dirty = true;
        }
        data.path = path;
        return data;
    }

    public void dirty() {
        this.dirty = true;
    }

    /** Writes the file only when something changed since the last save. */
    public void save() {
        // Repeated calls without changes do no file I/O.
        if (!dirty) {
            return;
        }
        try {
            Files.createDirectories(path.getParent());
            try (Writer writer = Files.newBufferedWriter(path)) {
                GSON.toJson(this, writer);
            }
            // Cleared only after a successful write, so a failed write is tried again on the next
            // save.
            dirty = false;
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    /** The player's record, created with the initial hearts; the stored name follows the current name. */
    public PlayerRecord getOrCreate(UUID uuid, String name, int initialHearts) {
        // The UUID's string form is the map key written to JSON.
        PlayerRecord record = players.get(uuid.toString());
        if (record == null) {
            record = new PlayerRecord();
            record.hearts = initialHearts;
            players.put(uuid.toString(), record);
            dirty();
        }
        // A null name keeps the stored one. A changed name replaces it, so after a rename from Al
        // to Alan, findByName("Alan") finds the record and "Al" does not.
        if (name != null && !name.equals(record.lastName)) {
            record.lastName = name;
            dirty();
        }
        return record;
    }

    /** The record whose last name matches, ignoring case, or null. */
    public PlayerRecord findByName(String name) {
        // Walks every record in the map's iteration order. If two records share a name ignoring
        // case, the first one reached is returned.
        return players.values().stream()
            .filter(record -> record.lastName != null && record.lastName.equalsIgnoreCase(name))
            .findFirst()
            .orElse(null);
    }

    public static final class PlayerRecord {
        public int hearts;
        public boolean eliminated;
        public String lastName;
        /**
         * Boxed so an unassigned player holds null rather than a team number.
         */
        public Integer team;
        public boolean finalEventDead;
    }

    public static final class BaseClaim {
        public String dimension;
        public int chunkX;
        public int chunkZ;
        public String claimedBy;
        public long claimedAtMillis;

        public BaseClaim(String dimension, int chunkX, int chunkZ, String claimedBy, long claimedAtMillis) {
            this.dimension = dimension;
            this.chunkX = chunkX;
            this.chunkZ = chunkZ;
            this.claimedBy = claimedBy;
            this.claimedAtMillis = claimedAtMillis;
        }
    }
}

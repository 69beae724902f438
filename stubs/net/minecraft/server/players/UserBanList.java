// Stand-in for the game's UserBanList: banned players, kept in banned-players.json in the game folder.
package net.minecraft.server.players;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public final class UserBanList {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private final Path file;
    private final List<Entry> entries = new ArrayList<>();

    public UserBanList(Path file) {
        this.file = file;
        try {
            if (Files.isRegularFile(file)) {
                entries.addAll(GSON.fromJson(Files.readString(file), new TypeToken<List<Entry>>() { }.getType()));
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    public boolean isBanned(NameAndId player) {
        return entries.stream().anyMatch(entry -> entry.uuid.equals(player.id().toString()));
    }

    public void add(NameAndId player, String source, String reason) {
        entries.add(new Entry(player.id().toString(), player.name(), java.time.OffsetDateTime.now().toString(), source, "forever", reason));
        save();
    }

    public boolean remove(NameAndId player) {
        boolean removed = entries.removeIf(entry -> entry.uuid.equals(player.id().toString()));
        save();
        return removed;
    }

    private void save() {
        try {
            Files.writeString(file, GSON.toJson(entries));
        } catch (IOException exception) {
            // A failed write throws here, unlike the game, whose ban list logs a warning and
            // carries on when it cannot save.
            throw new UncheckedIOException(exception);
        }
    }

    private record Entry(String uuid, String name, String created, String source, String expires, String reason) {
    }
}

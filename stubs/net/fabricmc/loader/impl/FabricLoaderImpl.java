// Stand-in for Fabric Loader's FabricLoaderImpl.
package net.fabricmc.loader.impl;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.impl.launch.knot.KnotClient;

public final class FabricLoaderImpl implements FabricLoader {
    public static final FabricLoaderImpl INSTANCE = new FabricLoaderImpl();
    private static final Set<String> MODS = Set.of("lifesteal", "minecraft", "fabricloader", "fabric-api", "voicechat");
    private final Map<String, List<?>> entrypoints = new HashMap<>();
    private volatile Path gameDir = Path.of("run");
    private JsonObject modJson;

    public void setGameDir(Path gameDir) { this.gameDir = gameDir; }
    @Override public boolean isModLoaded(String id) { return MODS.contains(id); }
    @Override public Path getConfigDir() { return gameDir.resolve("config"); }
    @Override public Path getGameDir() { return gameDir; }

    /** The mod's fabric.mod.json, read once from the classpath. */
    public synchronized JsonObject modJson() {
        if (modJson == null) {
            URL url = FabricLoaderImpl.class.getClassLoader().getResource("fabric.mod.json");
            try (InputStream in = url.openStream()) {
                modJson = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return modJson;
    }

    /** Made once per key, through the game loader, with each class's public no-arg constructor. */
    @Override
    @SuppressWarnings("unchecked")
    public synchronized <T> List<T> getEntrypoints(String key, Class<T> type) {
        if (!entrypoints.containsKey(key)) {
            JsonObject all = modJson().getAsJsonObject("entrypoints");
            JsonArray names = all.has(key) ? all.getAsJsonArray(key) : new JsonArray();
            entrypoints.put(key, names.asList().stream().map(name -> type.cast(instantiate(name.getAsString()))).toList());
        }
        return (List<T>) entrypoints.get(key);
    }

    public static Object instantiate(String className) {
        try {
            return Class.forName(className, true, KnotClient.gameLoader()).getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create entrypoint " + className, e);
        }
    }
}

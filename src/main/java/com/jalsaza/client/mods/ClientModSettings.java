/*
 * Maps a mod id to a fixed list of boolean settings, each naming a file under the Fabric config
 * directory, a key and a file format, and reads or rewrites that one boolean in place. Reading
 * goes through value, which picks JSON parsing or a line regex by format and falls back to the
 * setting's default when the file, key or parse is missing or fails. Writing goes through set,
 * which picks a whole-object JSON rewrite, a JSON5 rewrite with a text-patch fallback, or
 * key/value line editing, and wraps the outcome in a SettingResult message. Nothing is cached:
 * every call reads the file fresh, and toggle depends on value being read before set.
 */
package com.jalsaza.client.mods;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.loader.api.FabricLoader;

public final class ClientModSettings {
    /**
     * Pretty printing makes every JSON file rewritten by writeJsonObject come out indented,
     * whatever its original layout; one shared Gson instance is fine because Gson is thread-safe.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private ClientModSettings() {
    }

    /**
     * Unknown mod ids yield an empty immutable list rather than null; every call builds new
     * ModSetting records.
     */
    public static List<ModSetting> settingsFor(String modId) {
        return switch (modId) {
            case "voicechat" -> voiceChat();
            case "sodium" -> sodium();
            case "lithium" -> lithium();
            case "effecttimerplus" -> effectTimerPlus();
            case "appleskin" -> appleSkin();
            case "shulkerboxtooltip" -> shulkerBoxTooltip();
            case "ukus-armor-hud" -> armorHud();
            default -> List.of();
        };
    }

    /**
     * Any exception, whether IO, parse or lookup, is swallowed and the default returned, so
     * callers always get a boolean and cannot tell an unreadable file from an absent key.
     */
    public static boolean value(ModSetting setting) {
        try {
            return switch (setting.format()) {
                case JSON, JSON5 -> readJsonValue(setting);
                case TOML, PROPERTIES -> readLineValue(setting);
            };
        } catch (Exception ignored) {
            return setting.defaultValue();
        }
    }

    /**
     * Because value falls back to the default on failure, toggling an unreadable or missing
     * setting writes the opposite of its default; for example Muted (default true) with no file
     * present is written as false.
     */
    public static SettingResult toggle(ModSetting setting) {
        return set(setting, !value(setting));
    }

    /**
     * Every exception from the format writers becomes a failed SettingResult instead of
     * propagating; the switch has no default, so a new Format constant would write nothing yet
     * still report success.
     */
    public static SettingResult set(ModSetting setting, boolean value) {
        try {
            switch (setting.format()) {
                case JSON -> writeJsonValue(setting, value);
                case JSON5 -> writeJson5Value(setting, value);
                case TOML -> writeKeyValueLine(setting, value, " = ");
                case PROPERTIES -> writeKeyValueLine(setting, value, "=");
            }

            // For example, disabling Muted gives "Muted disabled for next launch." since every
            // setting built below has restartRequired set.
            return new SettingResult(true, setting.label() + " " + (value ? "enabled" : "disabled") + suffix(setting) + ".");
        } catch (Exception exception) {
            return new SettingResult(false, "Could not save " + setting.label() + ": " + exception.getMessage());
        }
    }

    private static String suffix(ModSetting setting) {
        return setting.restartRequired() ? " for next launch" : "";
    }

    /**
     * Only a boolean primitive at the full dotted key counts; a string "true", a number or a
     * nested object at that key falls through to the default.
     */
    private static boolean readJsonValue(ModSetting setting) throws IOException {
        Path path = path(setting);
        if (!Files.isRegularFile(path)) {
            return setting.defaultValue();
        }

        try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
            JsonElement element = JsonParser.parseReader(reader);
            // A root that is an array or primitive cannot hold keyed settings, so the default is
            // used.
            if (!element.isJsonObject()) {
                return setting.defaultValue();
            }

            JsonElement current = findJsonElement(element.getAsJsonObject(), setting.key());
            if (current != null && current.isJsonPrimitive() && current.getAsJsonPrimitive().isBoolean()) {
                return current.getAsBoolean();
            }
        } catch (RuntimeException ignored) {
            Boolean textValue = readBooleanFromText(path, lastKey(setting.key()));
            if (textValue != null) {
                return textValue;
            }
        }

        return setting.defaultValue();
    }

    /**
     * Read-modify-write of the whole document: other keys survive but comments and formatting are
     * replaced by Gson's pretty print, and a missing file or non-object root starts from an empty
     * object.
     */
    private static void writeJsonValue(ModSetting setting, boolean value) throws IOException {
        Path path = path(setting);
        JsonObject root = readJsonObject(path);
        putJsonValue(root, setting.key(), value);
        writeJsonObject(path, root);
    }

    /**
     * The strict JSON path is tried first; only when Gson throws while parsing does the text patch
     * run, which keeps the original text for files Gson rejects.
     */
    private static void writeJson5Value(ModSetting setting, boolean value) throws IOException {
        Path path = path(setting);
        try {
            writeJsonValue(setting, value);
        } catch (RuntimeException exception) {
            writeJsonLikeText(path, setting.key(), value);
        }
    }

    /**
     * Parse errors are not caught here, so they reach writeJson5Value's fallback or set's failure
     * message; a missing file simply starts an empty object.
     */
    private static JsonObject readJsonObject(Path path) throws IOException {
        if (!Files.isRegularFile(path)) {
            return new JsonObject();
        }

        try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
            JsonElement element = JsonParser.parseReader(reader);
            return element != null && element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        }
    }

    private static void writeJsonObject(Path path, JsonObject root) throws IOException {
        // Parent directories are created first so a fresh config folder can be written.
        Files.createDirectories(path.getParent());
        try (Writer writer = Files.newBufferedWriter(path, StandardCharsets.UTF_8)) {
            GSON.toJson(root, writer);
        }
    }

    /**
     * Walks dot-separated segments, e.g. "quality.hidden_fluid_culling" reads
     * root.quality.hidden_fluid_culling; returns null when an intermediate is absent or not an
     * object, and may return null or any element type at the last segment, so callers must check
     * the type.
     */
    private static JsonElement findJsonElement(JsonObject root, String key) {
        String[] parts = key.split("\\.");
        JsonObject current = root;

        for (int i = 0; i < parts.length; i++) {
            JsonElement next = current.get(parts[i]);
            if (i == parts.length - 1) {
                return next;
            }

            if (next == null || !next.isJsonObject()) {
                return null;
            }

            current = next.getAsJsonObject();
        }

        return null;
    }

    /**
     * Intermediates are created as needed and any non-object value sitting on the path is replaced
     * by a new object; e.g. writing "preview.enable" where "preview" holds false discards that
     * false and yields {"preview":{"enable":...}}.
     */
    private static void putJsonValue(JsonObject root, String key, boolean value) {
        String[] parts = key.split("\\.");
        JsonObject current = root;

        for (int i = 0; i < parts.length - 1; i++) {
            JsonElement next = current.get(parts[i]);
            if (next == null || !next.isJsonObject()) {
                JsonObject child = new JsonObject();
                current.add(parts[i], child);
                current = child;
            } else {
                current = next.getAsJsonObject();
            }
        }

        current.addProperty(parts[parts.length - 1], value);
    }

    /**
     * The key is used verbatim, so a properties key like "mixin.ai" is matched literally, dots
     * included, not as a nested path.
     */
    private static boolean readLineValue(ModSetting setting) throws IOException {
        Path path = path(setting);
        if (!Files.isRegularFile(path)) {
            return setting.defaultValue();
        }

        Boolean textValue = readBooleanFromText(path, setting.key());
        return textValue == null ? setting.defaultValue() : textValue;
    }

    /**
     * Matches, per line, optional leading whitespace, the key optionally quoted, then ':' or '=',
     * then true or false in any case with a word boundary after; e.g. `  "enable": TRUE,` gives
     * true. A line starting with '#' never matches because only whitespace may precede the key.
     * Returns null when nothing matches.
     */
    private static Boolean readBooleanFromText(Path path, String key) throws IOException {
        String text = Files.readString(path, StandardCharsets.UTF_8);
        // Pattern.quote makes dots and other regex characters in the key literal.
        Pattern pattern = Pattern.compile("(?m)^\\s*[\"']?" + Pattern.quote(key) + "[\"']?\\s*[:=]\\s*(true|false)\\b", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(text);
        if (matcher.find()) {
            return Boolean.parseBoolean(matcher.group(1).toLowerCase(Locale.ROOT));
        }

        return null;
    }

    /**
     * Patches the first "key: boolean" occurrence in place, keeping surrounding comments and
     * layout; only ':' is accepted here. When the file is missing or no occurrence is found, the
     * file is overwritten with a new JSON object holding just this one key.
     */
    private static void writeJsonLikeText(Path path, String keyPath, boolean value) throws IOException {
        if (Files.isRegularFile(path)) {
            String text = Files.readString(path, StandardCharsets.UTF_8);
            String key = lastKey(keyPath);
            Pattern pattern = Pattern.compile("(?m)([\"']?" + Pattern.quote(key) + "[\"']?\\s*:\\s*)(true|false)\\b", Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(text);
            if (matcher.find()) {
                // Group 1 keeps the key and separator as written, and the inserted value is only
                // "true" or "false", so no replacement escaping is needed; e.g. `enable: TRUE`
                // becomes `enable: false`.
                Files.writeString(path, matcher.replaceFirst("$1" + value), StandardCharsets.UTF_8);
                return;
            }
        }

        JsonObject root = new JsonObject();
        putJsonValue(root, keyPath, value);
        writeJsonObject(path, root);
    }

    /**
     * The first non-comment line whose key matches case-insensitively with ':' or '=' is replaced
     * entirely by key, separator and value, so original spacing, key casing and any inline
     * trailing text on that line are lost. Matching ignores TOML table headers, so the first
     * matching line in any section is rewritten.
     */
    private static void writeKeyValueLine(ModSetting setting, boolean value, String separator) throws IOException {
        Path path = path(setting);
        Files.createDirectories(path.getParent());

        String key = setting.key();
        List<String> lines = Files.isRegularFile(path)
            ? new ArrayList<>(Files.readAllLines(path, StandardCharsets.UTF_8))
            : new ArrayList<>();
        Pattern pattern = Pattern.compile("^\\s*" + Pattern.quote(key) + "\\s*[:=].*$", Pattern.CASE_INSENSITIVE);
        boolean replaced = false;

        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i);
            String trimmed = line.trim();
            // Commented-out lines such as "#muted=true" are skipped so documentation lines are not
            // turned into live settings.
            if (trimmed.startsWith("#") || trimmed.startsWith("//")) {
                continue;
            }

            if (pattern.matcher(line).matches()) {
                lines.set(i, key + separator + value);
                replaced = true;
                break;
            }
        }

        if (!replaced) {
            // A blank line is added only when the file already ends in content, so an empty or new
            // file starts directly with the marker comment.
            if (!lines.isEmpty() && !lines.getLast().isBlank()) {
                lines.add("");
            }
            lines.add("# Thorium Client setting");
            lines.add(key + separator + value);
        }

        // Files.write with no options creates or truncates the file and ends each line with the
        // platform line separator.
        Files.write(path, lines, StandardCharsets.UTF_8);
    }

    /**
     * Normalizing collapses "." and ".." segments of the relative path after resolving it against
     * the config directory.
     */
    private static Path path(ModSetting setting) {
        return FabricLoader.getInstance().getConfigDir().resolve(setting.relativePath()).normalize();
    }

    /**
     * For example, "tooltip.showKeyHints" gives "showKeyHints", and a key with no dot is returned
     * unchanged.
     */
    private static String lastKey(String keyPath) {
        int index = keyPath.lastIndexOf('.');
        return index < 0 ? keyPath : keyPath.substring(index + 1);
    }

    /**
     * Argument order here (path, key, label, description) differs from the record's component
     * order, and these four helpers are the place that reorders them.
     */
    private static ModSetting json(String path, String key, String label, String description, boolean defaultValue, boolean restartRequired) {
        return new ModSetting(label, description, path, key, Format.JSON, defaultValue, restartRequired);
    }

    private static ModSetting json5(String path, String key, String label, String description, boolean defaultValue, boolean restartRequired) {
        return new ModSetting(label, description, path, key, Format.JSON5, defaultValue, restartRequired);
    }

    private static ModSetting property(String path, String key, String label, String description, boolean defaultValue, boolean restartRequired) {
        return new ModSetting(label, description, path, key, Format.PROPERTIES, defaultValue, restartRequired);
    }

    private static ModSetting toml(String path, String key, String label, String description, boolean defaultValue, boolean restartRequired) {
        return new ModSetting(label, description, path, key, Format.TOML, defaultValue, restartRequired);
    }

    /**
     * Properties lines are written with a bare "=" separator, e.g. "muted=false".
     */
    private static List<ModSetting> voiceChat() {
        String path = "voicechat/voicechat-client.properties";
        return List.of(
            property(path, "muted", "Muted", "Start with the microphone muted.", true, true),
            property(path, "disabled", "Voice Disabled", "Turn off both voice playback and microphone.", false, true),
            property(path, "hide_icons", "Hide Voice Icons", "Hide voice chat HUD and nametag icons.", false, true),
            property(path, "show_nametag_icons", "Nametag Icons", "Show voice icons beside player names.", true, true),
            property(path, "show_hud_icons", "HUD Icons", "Show microphone/connection icons on the HUD.", true, true),
            property(path, "show_group_hud", "Group HUD", "Show the voice group HUD.", true, true),
            property(path, "show_own_group_icon", "Own Group Icon", "Show your own icon in the group HUD.", true, true),
            property(path, "denoiser", "Noise Suppression", "Use voice chat noise suppression.", true, true),
            property(path, "run_local_server", "Singleplayer Voice", "Enable voice chat in singleplayer or LAN worlds.", true, true),
            property(path, "java_microphone_implementation", "Java Microphone", "Use Java microphone capture instead of OpenAL.", false, true),
            property(path, "macos_check_microphone_permission", "macOS Mic Check", "Check microphone permissions on macOS.", true, true),
            property(path, "show_fake_players_disconnected", "Fake Player Icons", "Show disconnected icons for fake players.", false, true),
            property(path, "offline_player_volume_adjustment", "Offline Volume List", "Show offline players in the volume menu.", false, true),
            property(path, "use_natives", "Native Libraries", "Use native audio libraries when available.", true, true),
            property(path, "mute_on_join", "Mute On Join", "Automatically mute when joining a world.", false, true)
        );
    }

    /**
     * Dotted keys here are nested JSON paths, e.g. "performance.use_entity_culling" lives inside
     * the "performance" object.
     */
    private static List<ModSetting> sodium() {
        String path = "sodium-options.json";
        return List.of(
            json(path, "quality.hidden_fluid_culling", "Fluid Culling", "Skip hidden fluid faces for extra FPS.", true, true),
            json(path, "quality.improved_fluid_shaping", "Fluid Shaping", "Use Sodium's improved fluid edge shaping.", false, true),
            json(path, "quality.use_closest_point_entity_sort", "Entity Sort", "Sort entities by closest point instead of center.", false, true),
            json(path, "performance.animate_only_visible_textures", "Visible Animations", "Animate only textures currently visible.", true, true),
            json(path, "performance.use_entity_culling", "Entity Culling", "Skip rendering entities hidden behind terrain.", true, true),
            json(path, "performance.use_fog_occlusion", "Fog Occlusion", "Avoid rendering chunks hidden by fog.", true, true),
            json(path, "performance.use_block_face_culling", "Block Face Culling", "Skip block faces that cannot be seen.", true, true),
            json(path, "performance.use_no_error_gl_context", "No-Error GL", "Use the no-error OpenGL context when available.", true, true),
            json(path, "advanced.enable_memory_tracing", "Memory Tracing", "Enable Sodium memory tracing for debugging.", false, true),
            json(path, "debug.terrain_sorting_enabled", "Terrain Sorting", "Enable Sodium terrain sorting debug option.", true, true)
        );
    }

    /**
     * These dotted keys are properties names matched literally by the line editor, not nested
     * paths.
     */
    private static List<ModSetting> lithium() {
        String path = "lithium.properties";
        return List.of(
            property(path, "mixin.ai", "AI Optimizations", "Lithium AI optimization mixins.", true, true),
            property(path, "mixin.alloc", "Allocation Optimizations", "Reduce small object allocations.", true, true),
            property(path, "mixin.block", "Block Optimizations", "Lithium block and block-state optimizations.", true, true),
            property(path, "mixin.chunk", "Chunk Optimizations", "Lithium chunk and palette optimizations.", true, true),
            property(path, "mixin.collections", "Collection Optimizations", "Optimized internal collections.", true, true),
            property(path, "mixin.entity", "Entity Optimizations", "Lithium entity and collision optimizations.", true, true),
            property(path, "mixin.gen", "Worldgen Optimizations", "Lithium world generation optimizations.", true, true),
            property(path, "mixin.math", "Math Optimizations", "Fast math and BlockPos optimizations.", true, true),
            property(path, "mixin.shapes", "Shape Optimizations", "Cached and optimized voxel shapes.", true, true),
            property(path, "mixin.world", "World Optimizations", "Lithium world ticking optimizations.", true, true)
        );
    }

    private static List<ModSetting> effectTimerPlus() {
        String path = "effecttimerplus.json";
        return List.of(
            json(path, "potencyEnabled", "Amplifier Text", "Show effect amplifier text.", true, true),
            json(path, "timerEnabled", "Timer Text", "Show effect duration timers.", true, true),
            json(path, "timerEnabledAmbient", "Ambient Timers", "Show timers for ambient effects.", false, true),
            json(path, "timerWarnEnabled", "Timer Warning", "Warn when an effect is close to ending.", true, true),
            json(path, "timerFlashEnabled", "Timer Flash", "Flash the timer when it is nearly done.", true, true),
            json(path, "potencyShadow", "Amplifier Shadow", "Draw a shadow behind amplifier text.", true, true),
            json(path, "potencyBack", "Amplifier Background", "Draw a background behind amplifier text.", false, true),
            json(path, "timerShadow", "Timer Shadow", "Draw a shadow behind timer text.", true, true),
            json(path, "timerBack", "Timer Background", "Draw a background behind timer text.", false, true)
        );
    }

    private static List<ModSetting> appleSkin() {
        // JSON5 settings try Gson first and fall back to text patching on the bare key.
        String path = "appleskin.json5";
        return List.of(
            json5(path, "showFoodValuesInTooltip", "Food Tooltips", "Show food and saturation values on food tooltips.", true, true),
            json5(path, "showFoodValuesInTooltipAlways", "Always Food Values", "Show food values even when advanced tooltips are off.", true, true),
            json5(path, "showSaturationHudOverlay", "Saturation Overlay", "Show the saturation preview over the hunger bar.", true, true),
            json5(path, "showFoodValuesHudOverlay", "Food HUD Preview", "Preview hunger changes while holding food.", true, true),
            json5(path, "showFoodValuesHudOverlayWhenOffhand", "Offhand Food Preview", "Preview hunger changes when food is in the offhand.", true, true),
            json5(path, "showFoodExhaustionHudUnderlay", "Exhaustion Underlay", "Show the food exhaustion underlay on the HUD.", true, true),
            json5(path, "showFoodHealthHudOverlay", "Health Preview", "Show healing preview from food effects.", true, true),
            json5(path, "showVanillaAnimationsOverlay", "Vanilla Animation", "Keep vanilla-style hunger animations visible.", true, true)
        );
    }

    private static List<ModSetting> shulkerBoxTooltip() {
        // If text patching is reached, only the last segment is matched, so "preview.enable" and
        // any other "enable" key share one pattern and the first occurrence in the file is the one
        // read or patched.
        String path = "shulkerboxtooltip.json5";
        return List.of(
            json5(path, "preview.enable", "Preview", "Show shulker contents in item tooltips.", true, true),
            json5(path, "preview.swapModes", "Swap Modes", "Swap compact and full preview controls.", false, true),
            json5(path, "preview.alwaysOn", "Always On", "Show previews without holding the preview key.", false, true),
            json5(path, "preview.serverIntegration", "Server Sync", "Use server-provided preview data when available.", true, true),
            json5(path, "preview.shortItemCounts", "Short Counts", "Use shorter item count labels.", true, true),
            json5(path, "preview.genericContainerPreview", "Generic Containers", "Preview supported non-shulker containers.", true, true),
            json5(path, "tooltip.showKeyHints", "Key Hints", "Show keybind hints in shulker tooltips.", true, true),
            json5(path, "tooltip.hideShulkerBoxLore", "Hide Lore", "Hide vanilla shulker lore lines.", false, true),
            json5(path, "server.clientIntegration", "Client Integration", "Allow client/server integration features.", true, true),
            json5(path, "colors.coloredPreview", "Colored Preview", "Use colored preview backgrounds.", true, true)
        );
    }

    /**
     * Flat TOML keys written as "key = value"; the relative path has no extension and resolves to
     * that exact file name under the config directory.
     */
    private static List<ModSetting> armorHud() {
        String path = "ukus-armor-hud";
        return List.of(
            toml(path, "enabled", "Armor HUD", "Show the armor/equipment HUD widget.", true, true),
            toml(path, "pushBossbars", "Push Boss Bars", "Move boss bars away from the armor HUD.", true, true),
            toml(path, "pushStatusEffectIcons", "Push Effects", "Move status effect icons away from the armor HUD.", true, true),
            toml(path, "pushSubtitles", "Push Subtitles", "Move subtitles away from the armor HUD.", true, true),
            toml(path, "reversed", "Reverse Order", "Reverse the armor item display order.", false, true),
            toml(path, "iconsShown", "Item Icons", "Show armor item icons.", true, true),
            toml(path, "warningShown", "Durability Warning", "Show low durability warning animation.", true, true),
            toml(path, "playBreakSound", "Warning Sound", "Play the armor durability warning sound.", true, true)
        );
    }

    /**
     * JSON and JSON5 go through Gson and dotted key paths; PROPERTIES and TOML go through line
     * regexes with the whole key and differ only in the separator used on write.
     */
    public enum Format {
        JSON,
        JSON5,
        PROPERTIES,
        TOML
    }

    /**
     * relativePath is resolved against the config directory; key is a dotted path for the JSON
     * formats and a literal name for the line formats; defaultValue is what value reports whenever
     * the file, key or parse is absent or fails.
     */
    public record ModSetting(String label, String description, String relativePath, String key, Format format, boolean defaultValue, boolean restartRequired) {
    }

    /**
     * On failure the message embeds the exception message, which string concatenation renders as
     * "null" when the exception has none.
     */
    public record SettingResult(boolean success, String message) {
    }
}

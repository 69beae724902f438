/*
 * Turns bundled mods on or off for the next launch by moving their jar files between the mods
 * folder and a side folder, and reports each mod's state. Each entry's glob patterns pick its
 * jars. matchingFiles scans one folder with those globs, status combines the result with what
 * Fabric has loaded now, and setEnabled moves files one way or the other. Nothing is cached, so
 * every call rereads both folders, and moves only take effect after a restart.
 */
package com.jalsaza.client.mods;

import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Stream;

import net.fabricmc.loader.api.FabricLoader;

public final class ClientModToggleManager {
   /**
    * Fixed catalogue of toggleable mods. The trailing strings are file-name globs matched against
    * bare names, so a pattern like 'sodium-*.jar' accepts any version suffix.
    */
   public static final List<ClientModEntry> BUNDLED_MODS = List.of(
      ClientModEntry.essential("lifesteal", "Thorium Lifesteal", "Core Thorium client visuals, draft screen, and server compatibility.", "lifesteal-*.jar"),
      ClientModEntry.essential("fabric-api", "Fabric API", "Required library for Thorium and several bundled client mods.", "fabric-api-*.jar"),
      ClientModEntry.external("appleskin", "AppleSkin", "Shows hunger, saturation, and food value overlays.", "appleskin-*.jar"),
      ClientModEntry.external("ukus-armor-hud", "uku's Armor HUD", "Clean armor and equipment HUD display.", "ukus-armor-hud-*.jar"),
      ClientModEntry.external("ukulib", "ukulib", "Library required by uku's Armor HUD.", "ukulib-*.jar"),
      ClientModEntry.external("sodium", "Sodium", "Rendering performance mod. Graphics settings live in Minecraft's video settings when exposed.", "sodium-*.jar"),
      ClientModEntry.external("lithium", "Lithium", "Game logic performance mod. Most changes are automatic and take effect while the mod is enabled.", "lithium-*.jar"),
      ClientModEntry.external("voicechat", "Simple Voice Chat", "Adds proximity voice chat. The server also needs the matching server mod/config.", "voicechat-*.jar"),
      ClientModEntry.external("effecttimerplus", "Effect Timer Plus", "Adds cleaner status-effect timer and amplifier overlays.", "effecttimerplus-*.jar"),
      ClientModEntry.external("shulkerboxtooltip", "Shulker Box Tooltip", "Shows shulker box contents directly in item tooltips.", "shulkerboxtooltip-*.jar"),
      ClientModEntry.external("yet_another_config_lib_v3", "YACL", "Config library used by client mods that expose advanced settings.", "yet_another_config_lib_v3-*.jar")
   );

   private ClientModToggleManager() {
   }

   public static Path modsDir() {
      // Resolved afresh on each call from the loader's game directory. normalize drops '.' and
      // '..' segments, so paths built from it compare consistently.
      return FabricLoader.getInstance().getGameDir().resolve("mods").normalize();
   }

   public static Path configDir() {
      return FabricLoader.getInstance().getConfigDir().normalize();
   }

   public static Path disabledDir() {
      // Disabled jars sit in a child folder of the mods folder. matchingFiles uses Files.list,
      // which sees only direct children, so jars in this folder are never counted as active.
      return modsDir().resolve("_thorium_disabled_mods");
   }

   public static ModStatus status(ClientModEntry entry) {
      List<Path> activeFiles = matchingActiveFiles(entry);
      List<Path> disabledFiles = matchingDisabledFiles(entry);
      boolean loaded = FabricLoader.getInstance().isModLoaded(entry.id());
      // The mod counts as on for the next launch if any matching jar remains in the mods folder.
      // It also counts as on if it is loaded now and has no disabled copy, meaning its jar is
      // somewhere the globs miss. Since && binds tighter than ||, a loaded mod with 0 active and 1
      // disabled file gives false.
      boolean enabledNextLaunch = !activeFiles.isEmpty() || loaded && disabledFiles.isEmpty();
      return new ModStatus(loaded, enabledNextLaunch, activeFiles.size(), disabledFiles.size());
   }

   public static ToggleResult setEnabled(ClientModEntry entry, boolean enabled) {
      // Entries whose essential() is true are refused before anything on disk is touched.
      if (entry.essential()) {
         return new ToggleResult(false, "Thorium core mods cannot be disabled here.");
      } else {
         try {
            // Both folders are created first, so the moves below have a target even on a fresh
            // install.
            Files.createDirectories(modsDir());
            Files.createDirectories(disabledDir());
            if (enabled) {
               List<Path> disabledFiles = matchingDisabledFiles(entry);
               if (disabledFiles.isEmpty()) {
                  return new ToggleResult(true, entry.displayName() + " is already enabled.");
               } else {
                  for (Path disabled : disabledFiles) {
                     String fileName = disabled.getFileName().toString();
                     // Strips the suffix added when disabling, so 'sodium-1.0.jar.disabled' is
                     // restored as 'sodium-1.0.jar'.
                     String restored = fileName.endsWith(".disabled") ? fileName.substring(0, fileName.length() - ".disabled".length()) : fileName;
                     // REPLACE_EXISTING lets the restored copy overwrite a same-named jar in the
                     // mods folder. If a move throws, files moved earlier stay moved and the
                     // IOException is reported below.
                     Files.move(disabled, modsDir().resolve(restored), StandardCopyOption.REPLACE_EXISTING);
                  }

                  return new ToggleResult(true, entry.displayName() + " enabled. Restart Minecraft to apply.");
               }
            } else {
               List<Path> activeFiles = matchingActiveFiles(entry);
               if (activeFiles.isEmpty()) {
                  // A loaded mod whose jar matches none of the globs has nothing here to move.
                  if (status(entry).enabledNextLaunch()) {
                     return new ToggleResult(false, "Could not find a jar of " + entry.displayName() + " to disable.");
                  }
                  return new ToggleResult(true, entry.displayName() + " is already disabled for next launch.");
               } else {
                  for (Path active : activeFiles) {
                     // Appending '.disabled' keeps the name from ending in .jar. matchingFiles
                     // only counts files in the side folder that carry this suffix.
                     Path disabled = disabledDir().resolve(active.getFileName().toString() + ".disabled");
                     Files.move(active, disabled, StandardCopyOption.REPLACE_EXISTING);
                  }

                  return new ToggleResult(true, entry.displayName() + " disabled for next launch. Restart Minecraft to apply.");
               }
            }
         } catch (IOException exception) {
            return new ToggleResult(false, "Could not toggle " + entry.displayName() + ": " + exception.getMessage());
         }
      }
   }

   private static List<Path> matchingActiveFiles(ClientModEntry entry) {
      return matchingFiles(modsDir(), entry, false);
   }

   private static List<Path> matchingDisabledFiles(ClientModEntry entry) {
      return matchingFiles(disabledDir(), entry, true);
   }

   private static List<Path> matchingFiles(Path directory, ClientModEntry entry, boolean disabled) {
      if (!Files.isDirectory(directory)) {
         return List.of();
      } else {
         // Each pattern is compiled as a glob on the default file system, so '*' matches within a
         // single name only.
         List<PathMatcher> matchers = entry.jarPatterns()
            .stream()
            .map(pattern -> FileSystems.getDefault().getPathMatcher("glob:" + pattern))
            .toList();
         List<Path> files = new ArrayList<>();

         try (Stream<Path> stream = Files.list(directory)) {
            stream.filter(candidate -> Files.isRegularFile(candidate))
               .forEach(
                  path -> {
                     String fileName = path.getFileName().toString();
                     // In the disabled folder the '.disabled' suffix is removed before matching,
                     // so the same jar globs serve both folders.
                     String comparableName = disabled && fileName.endsWith(".disabled")
                        ? fileName.substring(0, fileName.length() - ".disabled".length())
                        : fileName;
                     // The active folder accepts every regular file, while the disabled folder
                     // accepts only names ending in '.disabled', checked case-insensitively.
                     if (!disabled || fileName.toLowerCase(Locale.ROOT).endsWith(".disabled")) {
                        // Only the bare file name is matched, because a glob such as '*.jar' would
                        // not match a full path with parent folders.
                        Path comparablePath = Path.of(comparableName);
                        if (matchers.stream().anyMatch(matcher -> matcher.matches(comparablePath))) {
                           files.add(path);
                        }
                     }
                  }
               );
         } catch (IOException ignored) {
            // An unreadable directory is treated as having no matching files.
         }

         return files;
      }
   }

   public record ModStatus(boolean loadedNow, boolean enabledNextLaunch, int activeFiles, int disabledFiles) {
      /**
       * Maps the two flags to four labels. 'ON after restart' means jars are active but the mod is
       * not loaded yet, and 'OFF after restart' is the reverse.
       */
      public String label() {
         if (this.enabledNextLaunch && this.loadedNow) {
            return "ON";
         } else if (this.enabledNextLaunch) {
            return "ON after restart";
         } else {
            return this.loadedNow ? "OFF after restart" : "OFF";
         }
      }
   }

   /**
    * success is false for an essential entry, for a loaded mod with no matching jar, and for any
    * IOException. message describes the outcome in every case.
    */
   public record ToggleResult(boolean success, String message) {
   }
}

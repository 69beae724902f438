/*
 * Describes one client mod together with the jar-name patterns that identify it. external()
 * creates entries with restartToggle set, and essential() creates entries with essential set, so
 * each factory sets exactly one of the two flags.
 */
package com.jalsaza.client.mods;

import java.util.List;

public record ClientModEntry(
        String id,
        String displayName,
        String description,
        List<String> jarPatterns,
        boolean restartToggle,
        boolean essential) {

    public static ClientModEntry external(String id, String displayName, String description, String... jarPatterns) {
        // List.of copies the patterns into an unmodifiable list and throws if any pattern is null.
        return new ClientModEntry(id, displayName, description, List.of(jarPatterns), true, false);
    }

    public static ClientModEntry essential(String id, String displayName, String description, String... jarPatterns) {
        return new ClientModEntry(id, displayName, description, List.of(jarPatterns), false, true);
    }
}

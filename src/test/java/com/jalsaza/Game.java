package com.jalsaza;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.impl.launch.knot.KnotClient;

/** Runs one game through the stand-in launcher, as the start command does, and returns what it printed. */
final class Game {
    private Game() {
    }

    static List<String> run(Path gameDir, String... lines) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The appended stop ends the game after the last line; with no lines the game only starts
        // and stops.
        String input = String.join("\n", lines) + "\nstop\n";
        KnotClient.launch(gameDir, new ByteArrayInputStream(input.getBytes(StandardCharsets.UTF_8)), new PrintStream(out, true, StandardCharsets.UTF_8));
        // UTF-8 on both ends keeps symbols such as the shield emoji intact for exact comparison.
        return out.toString(StandardCharsets.UTF_8).lines().toList();
    }
}

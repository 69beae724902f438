// Stand-in for the game's client main: starts the integrated server and the local client, then
// reads console lines until "stop" or the end of input. Lines starting with "/" run as server
// console commands; other lines are verbs standing in for what players do in their clients.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class Main {
    private static final Map<String, Verb> VERBS = new LinkedHashMap<>();
    private static PrintStream out = System.out;

    static {
        verb("join", (server, client, args) -> {
            String name = arg(args, 1, "join NAME [op] [modded]");
            boolean modded = Arrays.asList(args).contains("modded");
            if (server.getPlayerList().getPlayerByName(name) != null) {
                throw new IllegalArgumentException(name + " is already online");
            }
            if (modded && client.serverPlayer() != null) {
                throw new IllegalArgumentException("Only one player can be the local client");
            }
            server.getPlayerList().placeNewPlayer(name, Arrays.asList(args).contains("op") ? 4 : 0, modded);
            if (modded && client.serverPlayer() != null) {
                client.gui.setScreen(null);
            }
        });
        verb("leave", (server, client, args) -> {
            ServerPlayer player = player(server, arg(args, 1, "leave NAME"));
            player.connection.close();
            if (player.isLocalClient()) {
                client.gui.setScreen(null);
            }
        });
        verb("as", (server, client, args) -> {
            ServerPlayer player = player(server, arg(args, 1, "as NAME /COMMAND"));
            server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), rest(args, 2, "as NAME /COMMAND"));
        });
        verb("tick", (server, client, args) -> {
            int count = args.length > 1 ? Integer.parseInt(args[1]) : 1;
            for (int i = 0; i < count; i++) {
                server.tickServer();
            }
        });
        PlayerVerbs.register();
        ClientVerbs.register();
        VoiceVerbs.register();
        WorldVerbs.register();
        ViewVerbs.register();
    }

    private Main() {
    }

    /** Adds a console verb; the stand-ins add theirs from their own classes. */
    public static void verb(String name, Verb verb) {
        VERBS.put(name, verb);
    }

    public static void print(String line) {
        out.println(line);
    }

    public static String arg(String[] args, int index, String usage) {
        if (args.length <= index) {
            throw new IllegalArgumentException("Usage: " + usage);
        }
        return args[index];
    }

    /** The words from index on, joined by spaces. */
    public static String rest(String[] args, int index, String usage) {
        arg(args, index, usage);
        return String.join(" ", Arrays.copyOfRange(args, index, args.length));
    }

    public static ServerPlayer player(MinecraftServer server, String name) {
        ServerPlayer player = server.getPlayerList().getPlayerByName(name);
        if (player == null) {
            throw new IllegalArgumentException("No player named " + name + " is online");
        }
        return player;
    }

    public static void main(String[] args) throws Exception {
        // Only a --gameDir given as the first argument is read, and otherwise "run" is used,
        // unlike the game's client Main, which parses many options in any order.
        run(Path.of(args.length > 1 && args[0].equals("--gameDir") ? args[1] : "run"), System.in, System.out);
    }

    /**
     * The game's client reads no console and starts its integrated server only when a world is
     * opened. Here both start at once, and console lines drive them until "stop" or the end of
     * input.
     */
    public static void run(Path gameDir, InputStream in, PrintStream output) throws Exception {
        out = output;
        MinecraftServer server = new MinecraftServer(gameDir);
        Minecraft client = new Minecraft(server);
        server.startServer();
        client.gui.setScreen(null);
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        for (String line; (line = reader.readLine()) != null && !line.strip().equals("stop"); ) {
            line = line.strip();
            if (line.startsWith("/")) {
                server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), line);
            } else if (!line.isEmpty() && !line.startsWith("#")) {
                String[] args = line.split("\\s+");
                Verb verb = VERBS.get(args[0]);
                try {
                    if (verb == null) {
                        throw new IllegalArgumentException("Unknown verb " + args[0] + "; the verbs are " + String.join(", ", VERBS.keySet()) + ", stop");
                    }
                    verb.run(server, client, args);
                } catch (IllegalArgumentException exception) {
                    print("[console error] " + exception.getMessage());
                }
            }
            server.runAllTasks();
        }
        server.stopServer();
        out.flush();
    }

    @FunctionalInterface
    public interface Verb {
        void run(MinecraftServer server, Minecraft client, String[] args) throws Exception;
    }
}

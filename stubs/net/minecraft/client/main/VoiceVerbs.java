// Stand-in console verbs for the players' voice chat clients: connect, join or create a group, list the groups.
package net.minecraft.client.main;

import de.maxhenkel.voicechat.VoicechatHost;
import de.maxhenkel.voicechat.api.Group;

import java.util.Locale;

import net.minecraft.server.MinecraftServer;

final class VoiceVerbs {
    private static final String USAGE = "voice connect NAME | voice join NAME GROUP | voice create NAME GROUP | voice groups";

    private VoiceVerbs() {
    }

    static void register() {
        Main.verb("voice", (server, client, args) -> {
            VoicechatHost host = VoicechatHost.server();
            switch (Main.arg(args, 1, USAGE)) {
                case "groups" -> {
                    host.getGroups().forEach(group -> Main.print("[voice] " + group.getName() + " (" + group.getType().name().toLowerCase(Locale.ROOT)
                        + (group.hasPassword() ? ", password" : ", no password") + "): " + String.join(", ", host.members(group))));
                    if (host.getGroups().isEmpty()) {
                        Main.print("[voice] no groups");
                    }
                }
                case "connect" -> {
                    VoicechatHost.Connection connection = host.connect(Main.player(server, Main.arg(args, 2, USAGE)));
                    Main.print("[voice] " + args[2] + " connected, now " + where(connection.getGroup()));
                }
                case "join", "create" -> {
                    String groupName = Main.rest(args, 3, USAGE);
                    VoicechatHost.Connection connection = connection(host, server, args[2]);
                    boolean done;
                    if (args[1].equals("create")) {
                        done = host.createGroup(connection, groupName);
                    } else {
                        Group group = host.getGroups().stream().filter(candidate -> candidate.getName().equals(groupName)).findFirst()
                            .orElseThrow(() -> new IllegalArgumentException("No voice group named " + groupName));
                        done = host.joinGroup(connection, group);
                    }
                    Main.print("[voice] " + args[2] + (done ? " is now " : " was refused, stays ") + where(connection.getGroup()));
                }
                default -> throw new IllegalArgumentException("Usage: " + USAGE);
            }
        });
    }

    private static VoicechatHost.Connection connection(VoicechatHost host, MinecraftServer server, String name) {
        VoicechatHost.Connection connection = host.connections().get(Main.player(server, name).getUUID());
        if (connection == null) {
            throw new IllegalArgumentException(name + " is not connected to voice chat");
        }
        return connection;
    }

    private static String where(Group group) {
        return group == null ? "in no group" : "in " + group.getName();
    }
}

// Stand-in for the voice chat mod's server side: loads plugins from the "voicechat" entrypoint,
// keeps groups and player connections, and fires the plugin events at the moments the mod does.
package de.maxhenkel.voicechat;

import de.maxhenkel.voicechat.api.Group;
import de.maxhenkel.voicechat.api.VoicechatConnection;
import de.maxhenkel.voicechat.api.VoicechatPlugin;
import de.maxhenkel.voicechat.api.VoicechatServerApi;
import de.maxhenkel.voicechat.api.events.CreateGroupEvent;
import de.maxhenkel.voicechat.api.events.Event;
import de.maxhenkel.voicechat.api.events.JoinGroupEvent;
import de.maxhenkel.voicechat.api.events.PlayerConnectedEvent;
import de.maxhenkel.voicechat.api.events.VoicechatServerStartedEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.server.level.ServerPlayer;

public final class VoicechatHost implements ModInitializer, VoicechatServerApi {
    private static VoicechatHost server;
    private final Map<Class<?>, List<Consumer<Event>>> handlers = new LinkedHashMap<>();
    private final Map<UUID, Group> groups = new LinkedHashMap<>();
    private final Map<UUID, Connection> connections = new LinkedHashMap<>();
    private List<VoicechatPlugin> plugins = List.of();

    /** The running voice chat server, or null while the game server is not running. */
    public static VoicechatHost server() {
        return server;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onInitialize() {
        plugins = FabricLoader.getInstance().getEntrypoints("voicechat", VoicechatPlugin.class);
        for (VoicechatPlugin plugin : plugins) {
            plugin.registerEvents(new de.maxhenkel.voicechat.api.events.EventRegistration() {
                @Override
                public <T extends Event> void registerEvent(Class<T> eventClass, Consumer<T> handler) {
                    handlers.computeIfAbsent(eventClass, key -> new ArrayList<>()).add(event -> handler.accept((T) event));
                }
            });
        }
        ServerLifecycleEvents.SERVER_STARTED.register(minecraftServer -> {
            server = this;
            groups.clear();
            connections.clear();
            plugins.forEach(plugin -> plugin.initialize(this));
            fire(new VoicechatServerStartedEvent());
        });
        ServerLifecycleEvents.SERVER_STOPPED.register(minecraftServer -> server = null);
        ServerPlayConnectionEvents.DISCONNECT.register((handler, minecraftServer) -> connections.remove(handler.player.getUUID()));
    }

    /** Runs the handlers of the event's class; true when none cancelled it. */
    private boolean fire(Event event) {
        handlers.getOrDefault(event.getClass(), List.of()).forEach(handler -> handler.accept(event));
        return !event.isCancelled();
    }

    /** A player's voice chat client connects. */
    public Connection connect(ServerPlayer player) {
        Connection connection = connections.computeIfAbsent(player.getUUID(), uuid -> new Connection(player));
        fire(new PlayerConnectedEvent(connection));
        return connection;
    }

    /** A player asks to join a group; plugins may refuse. */
    public boolean joinGroup(Connection connection, Group group) {
        if (!fire(new JoinGroupEvent(connection, group))) {
            return false;
        }
        connection.setGroup(group);
        return true;
    }

    /** A player asks to create a group (and join it); plugins may refuse. */
    public boolean createGroup(Connection connection, String name) {
        if (!fire(new CreateGroupEvent(connection))) {
            return false;
        }
        connection.setGroup(groupBuilder().setName(name).build());
        return true;
    }

    public Map<UUID, Connection> connections() {
        return connections;
    }

    @Override
    public VoicechatConnection getConnectionOf(UUID playerUuid) {
        return connections.get(playerUuid);
    }

    @Override
    public boolean removeGroup(UUID groupId) {
        connections.values().stream().filter(connection -> connection.group != null && connection.group.getId().equals(groupId))
            .forEach(connection -> connection.group = null);
        return groups.remove(groupId) != null;
    }

    @Override
    public Group.Builder groupBuilder() {
        return new GroupBuilder();
    }

    @Override
    public Collection<Group> getGroups() {
        return List.copyOf(groups.values());
    }

    /** Members of each group, as names. */
    public List<String> members(Group group) {
        return connections.values().stream().filter(connection -> connection.group == group).map(connection -> connection.player.getScoreboardName()).toList();
    }

    public record GroupImpl(UUID getId, String getName, String password, boolean persistent, boolean isHidden, Type getType) implements Group {
        @Override
        public boolean hasPassword() {
            return password != null && !password.isEmpty();
        }
    }

    private final class GroupBuilder implements Group.Builder {
        private UUID id = UUID.randomUUID();
        private String name = "Group";
        private String password;
        private boolean persistent;
        private boolean hidden;
        private Group.Type type = Group.Type.NORMAL;

        @Override
        public Group.Builder setId(UUID id) {
            this.id = id;
            return this;
        }

        @Override
        public Group.Builder setName(String name) {
            this.name = name;
            return this;
        }

        @Override
        public Group.Builder setPassword(String password) {
            this.password = password;
            return this;
        }

        @Override
        public Group.Builder setPersistent(boolean persistent) {
            this.persistent = persistent;
            return this;
        }

        @Override
        public Group.Builder setHidden(boolean hidden) {
            this.hidden = hidden;
            return this;
        }

        @Override
        public Group.Builder setType(Group.Type type) {
            this.type = type;
            return this;
        }

        @Override
        public Group build() {
            Group group = new GroupImpl(id, name, password, persistent, hidden, type);
            groups.put(id, group);
            return group;
        }
    }

    public final class Connection implements VoicechatConnection {
        private final ServerPlayer player;
        private Group group;

        private Connection(ServerPlayer player) {
            this.player = player;
        }

        @Override
        public Group getGroup() {
            return group;
        }

        /** Joining a group; a non-persistent group left empty is removed. */
        @Override
        public void setGroup(Group group) {
            Group old = this.group;
            this.group = group;
            if (old instanceof GroupImpl impl && !impl.persistent() && members(old).isEmpty()) {
                groups.remove(old.getId());
            }
        }

        @Override
        public de.maxhenkel.voicechat.api.ServerPlayer getPlayer() {
            return () -> player;
        }
    }
}

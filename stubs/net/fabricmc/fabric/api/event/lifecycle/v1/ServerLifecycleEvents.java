// Stand-in for Fabric API's ServerLifecycleEvents.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;

public final class ServerLifecycleEvents {
    public static final Event<ServerStarted> SERVER_STARTED = Event.create(listeners -> server -> listeners.forEach(listener -> listener.onServerStarted(server)));
    public static final Event<ServerStopping> SERVER_STOPPING = Event.create(listeners -> server -> listeners.forEach(listener -> listener.onServerStopping(server)));
    public static final Event<ServerStopped> SERVER_STOPPED = Event.create(listeners -> server -> listeners.forEach(listener -> listener.onServerStopped(server)));

    private ServerLifecycleEvents() {
    }

    public interface ServerStarted {
        void onServerStarted(MinecraftServer server);
    }

    public interface ServerStopping {
        void onServerStopping(MinecraftServer server);
    }

    public interface ServerStopped {
        void onServerStopped(MinecraftServer server);
    }
}

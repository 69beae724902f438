// Stand-in for the game's ServerWaypointManager. The locator bar is worked out when asked
// (WaypointTransmitter.doesSourceIgnoreReceiver), so an update only counts that it was asked for.
package net.minecraft.server.waypoints;

import net.minecraft.world.waypoints.WaypointTransmitter;

public final class ServerWaypointManager {
    private int updates;

    public void updateWaypoint(WaypointTransmitter transmitter) {
        updates++;
    }

    public int updates() {
        return updates;
    }
}

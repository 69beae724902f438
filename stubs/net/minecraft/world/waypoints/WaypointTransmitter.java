// Stand-in for the game's WaypointTransmitter: decides who shows on a player's locator bar.
package net.minecraft.world.waypoints;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;

public interface WaypointTransmitter {
    /** True when the receiver does not see the source: out of the smaller of both ranges. */
    static boolean doesSourceIgnoreReceiver(LivingEntity source, ServerPlayer receiver) {
        if (receiver.isSpectator()) {
            return false;
        }
        if (source.isSpectator() || source.hasIndirectPassenger(receiver)) {
            return true;
        }
        double range = Math.min(source.getAttributeValue(Attributes.WAYPOINT_TRANSMIT_RANGE), receiver.getAttributeValue(Attributes.WAYPOINT_RECEIVE_RANGE));
        return source.distanceTo(receiver) >= range;
    }
}

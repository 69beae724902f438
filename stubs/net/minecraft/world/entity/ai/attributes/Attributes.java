// Stand-in for the game's Attributes: the attributes the mod reads and writes.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;

public final class Attributes {
    public static final Holder<Attribute> MAX_HEALTH = Holder.direct(new Attribute("max_health", 20.0D));
    public static final Holder<Attribute> WAYPOINT_TRANSMIT_RANGE = Holder.direct(new Attribute("waypoint_transmit_range", 6.0E7D));
    public static final Holder<Attribute> WAYPOINT_RECEIVE_RANGE = Holder.direct(new Attribute("waypoint_receive_range", 6.0E7D));

    private Attributes() {
    }
}

// Stand-in for the game's PrimedTnt: lit TNT, the source of its explosion.
package net.minecraft.world.entity.item;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

public class PrimedTnt extends Entity {
    public PrimedTnt(ServerLevel level) {
        super(level);
    }
}

// Stand-in for the game's EndCrystal: an entity that explodes.
package net.minecraft.world.entity.boss.enderdragon;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

public class EndCrystal extends Entity {
    public EndCrystal(ServerLevel level) {
        super(level);
    }
}

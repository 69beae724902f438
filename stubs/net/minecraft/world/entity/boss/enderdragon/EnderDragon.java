// Stand-in for the game's EnderDragon: a living entity with 200 maximum health.
package net.minecraft.world.entity.boss.enderdragon;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class EnderDragon extends LivingEntity {
    public EnderDragon(ServerLevel level) {
        super(level);
        getAttribute(Attributes.MAX_HEALTH).setBaseValue(200.0D);
        setHealth(200.0F);
    }

    @Override
    public String describe() {
        return "ender_dragon " + getHealth() + "/" + getMaxHealth();
    }
}

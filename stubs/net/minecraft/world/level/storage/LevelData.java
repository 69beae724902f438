// Stand-in for the game's LevelData: the hardcore flag and the respawn point.
package net.minecraft.world.level.storage;

import net.minecraft.core.BlockPos;

public interface LevelData {
    boolean isHardcore();

    record RespawnData(BlockPos pos) {
    }
}

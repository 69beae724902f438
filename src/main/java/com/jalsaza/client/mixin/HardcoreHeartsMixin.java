package com.jalsaza.client.mixin;

import com.jalsaza.client.ThoriumClientConfig;

import net.minecraft.client.gui.Gui;
import net.minecraft.world.level.storage.LevelData;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Draws the HUD hearts hardcore-style while {@link ThoriumClientConfig#hardcoreHearts} is on;
 * with it off, the world's own hardcore flag decides as in vanilla.
 */
@Mixin(Gui.class)
public abstract class HardcoreHeartsMixin {

    /**
     * Only the isHardcore call inside extractHearts is replaced; other hardcore checks keep the
     * real world flag. The preference can only add hardcore style; it never hides it on a hardcore
     * world.
     */
    @Redirect(method = "extractHearts",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/world/level/storage/LevelData;isHardcore()Z"))
    private boolean lifesteal$hardcoreHearts(LevelData levelData) {
        return ThoriumClientConfig.get().hardcoreHearts || levelData.isHardcore();
    }
}

/*
 * Adds a centered Mods Settings button to the pause menu after vanilla init has built its own
 * widgets. It is skipped when the config toggle is off or the pause screen is shown without its
 * menu. Clicking the button opens the mods screen with this pause screen as its parent.
 */
package com.jalsaza.client.mixin;

import com.jalsaza.client.ThoriumClientConfig;
import com.jalsaza.client.screen.ThoriumModsScreen;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(PauseScreen.class)
public abstract class PauseScreenMixin extends Screen {

    protected PauseScreenMixin(Component title) {
        super(title);
    }

    @Inject(method = "init", at = @At("TAIL"))
    private void lifesteal$addThoriumModsButton(CallbackInfo ci) {
        if (!ThoriumClientConfig.get().pauseMenuButton
                || !((PauseScreen) (Object) this).showsPauseMenu()) {
            return;
        }

        int buttonWidth = 204;
        int buttonHeight = 20;
        int x = this.width / 2 - buttonWidth / 2;
        // The button sits a quarter of the way down plus 174 pixels, but never closer than 34
        // pixels to the bottom. For example, a height of 240 gives min(206, 234) = 206.
        int y = Math.min(this.height - 34, this.height / 4 + 174);
        this.addRenderableWidget(Button.builder(
                        Component.literal("Mods Settings"),
                        button -> this.minecraft.gui.setScreen(new ThoriumModsScreen(this)))
                .bounds(x, y, buttonWidth, buttonHeight)
                .build());
    }
}

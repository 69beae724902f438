package com.jalsaza.client.mixin;

import com.jalsaza.client.ThoriumClientConfig;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.LogoRenderer;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;
import net.minecraft.util.ARGB;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Swaps the title logo with the Lifesteal-branded {@code minecraft_title.png}
 * instead of the vanilla logo. Togglable via {@link ThoriumClientConfig#customTitleLogo}.
 * <p>
 * This cancels the vanilla rendering each frame the custom logo is drawn.
 */
@Mixin(LogoRenderer.class)
public abstract class TitleLogoMixin {

    private static final Identifier LIFESTEAL_LOGO =
            Identifier.fromNamespaceAndPath("lifesteal", "textures/gui/title/minecraft_title.png");

    /** The 1024x256 asset is drawn at half size on the title screen. */
    private static final int LOGO_WIDTH = 512;
    private static final int LOGO_HEIGHT = 128;

    /**
     * Runs before the vanilla logo code and cancels it only when the custom logo was drawn; with
     * the preference off, vanilla renders as usual.
     */
    @Inject(method = "extractRenderState(Lnet/minecraft/client/gui/GuiGraphicsExtractor;IFI)V",
            at = @At("HEAD"), cancellable = true)
    private void lifesteal$replaceTitleLogo(GuiGraphicsExtractor graphics,
            int screenWidth, float alpha, int heightOffset, CallbackInfo ci) {
        if (!ThoriumClientConfig.get().customTitleLogo) {
            return;
        }

        LogoRenderer self = (LogoRenderer) (Object) this;
        // When the renderer keeps the logo through the fade, it is drawn fully opaque whatever
        // alpha the caller passes.
        float effectiveAlpha = self.keepLogoThroughFade() ? 1.0f : alpha;

        final float u0 = 0.0f;
        final float v0 = 0.0f;
        // The whole 1024x256 texture is sampled and scaled down to the 512x128 draw size.
        final int uWidth = 1024;
        final int vHeight = 256;
        final int textureWidth = 1024;
        final int textureHeight = 256;

        // Centers the logo: on an 854-wide screen x is 427 - 256 = 171.
        int x = screenWidth / 2 - LOGO_WIDTH / 2;
        // Draws 20 pixels above the given offset but never closer than 5 pixels to the top.
        int y = Math.max(5, heightOffset - 20);

        graphics.blit(RenderPipelines.GUI_TEXTURED, LIFESTEAL_LOGO,
                x, y, u0, v0, LOGO_WIDTH, LOGO_HEIGHT,
                uWidth, vHeight, textureWidth, textureHeight,
                ARGB.white(effectiveAlpha));
        ci.cancel();
    }
}

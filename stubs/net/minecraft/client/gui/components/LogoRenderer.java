// Stand-in for the game's LogoRenderer: draws the game's title logo.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;
import net.minecraft.util.ARGB;

public class LogoRenderer {
    public static final Identifier MINECRAFT_LOGO = Identifier.withDefaultNamespace("textures/gui/title/minecraft.png");
    private final boolean keepLogoThroughFade;

    public LogoRenderer(boolean keepLogoThroughFade) {
        this.keepLogoThroughFade = keepLogoThroughFade;
    }

    public boolean keepLogoThroughFade() {
        return keepLogoThroughFade;
    }

    public void extractRenderState(GuiGraphicsExtractor graphics, int screenWidth, float alpha, int heightOffset) {
        // Only the main logo is drawn, unlike the game's LogoRenderer, which also draws the
        // edition badge beneath it.
        graphics.blit(RenderPipelines.GUI_TEXTURED, MINECRAFT_LOGO, screenWidth / 2 - 128, heightOffset, 0.0F, 0.0F, 256, 44, 256, 64, 256, 64,
            ARGB.white(keepLogoThroughFade ? 1.0F : alpha));
    }
}

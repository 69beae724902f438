// Stand-in for the game's TitleScreen: the logo and the main menu.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.LogoRenderer;
import net.minecraft.network.chat.Component;

public class TitleScreen extends Screen {
    private final LogoRenderer logoRenderer = new LogoRenderer(false);

    public TitleScreen() {
        super(Component.literal("Title Screen"));
    }

    @Override
    protected void init() {
        int y = height / 4 + 48;
        // The buttons do nothing here, unlike the game's title screen, where each opens its screen
        // or quits.
        addRenderableWidget(Button.builder(Component.literal("Singleplayer"), button -> { }).bounds(width / 2 - 100, y, 200, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Multiplayer"), button -> { }).bounds(width / 2 - 100, y + 24, 200, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Options..."), button -> { }).bounds(width / 2 - 100, y + 72, 98, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Quit Game"), button -> { }).bounds(width / 2 + 2, y + 72, 98, 20).build());
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // This is a fixed gradient, unlike the game's title screen, which draws a rotating
        // panorama.
        graphics.fillGradient(0, 0, width, height, 0xFF3C6E9E, 0xFF8DB8D8);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        logoRenderer.extractRenderState(graphics, width, 1.0F, 30);
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}

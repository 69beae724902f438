// Stand-in for the game's PauseScreen: the game menu with its vanilla buttons.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class PauseScreen extends Screen {
    private final boolean showPauseMenu;

    public PauseScreen(boolean showPauseMenu) {
        super(Component.literal(showPauseMenu ? "Game Menu" : "Game Paused"));
        this.showPauseMenu = showPauseMenu;
    }

    public boolean showsPauseMenu() {
        return showPauseMenu;
    }

    @Override
    protected void init() {
        if (!showPauseMenu) {
            return;
        }
        int x = width / 2 - 102;
        int y = height / 4 + 24 - 16;
        addRenderableWidget(Button.builder(Component.literal("Back to Game"), button -> minecraft.gui.setScreen(null)).bounds(x, y, 204, 20).build());
        // These buttons do nothing here, unlike the game, where each one opens its screen or
        // leaves the world.
        addRenderableWidget(Button.builder(Component.literal("Advancements"), button -> { }).bounds(x, y + 24, 98, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Statistics"), button -> { }).bounds(x + 106, y + 24, 98, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Give Feedback"), button -> { }).bounds(x, y + 48, 98, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Report Bugs"), button -> { }).bounds(x + 106, y + 48, 98, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Options..."), button -> { }).bounds(x, y + 96, 98, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Open to LAN"), button -> { }).bounds(x + 106, y + 96, 98, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Save and Quit to Title"), button -> { }).bounds(x, y + 120, 204, 20).build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.centeredText(font, title, width / 2, showPauseMenu ? 40 : 10, 0xFFFFFFFF);
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }
}

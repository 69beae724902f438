// Stand-in for the game's Gui: which screen the client shows, and the HUD's heart row.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public class Gui {
    private final Minecraft minecraft;
    private Screen screen;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public Screen screen() {
        return screen;
    }

    /** Opens a screen (init runs); null closes it, which shows the title screen while not in a world. */
    public void setScreen(Screen screen) {
        if (screen == null && minecraft.serverPlayer() == null) {
            screen = new TitleScreen();
        }
        this.screen = screen;
        if (screen != null) {
            screen.init(minecraft, minecraft.width, minecraft.height);
        }
    }

    /** Draws the HUD of the local player; of it the stand-in has only the health row. */
    public void extractRenderState(GuiGraphicsExtractor graphics) {
        ServerPlayer player = minecraft.serverPlayer();
        if (player == null) {
            return;
        }
        int health = (int) Math.ceil(player.getHealth());
        float maxHealth = Math.max(player.getMaxHealth(), health);
        int rows = (int) Math.ceil(maxHealth / 2.0F / 10.0F);
        extractHearts(graphics, player, minecraft.width / 2 - 91, minecraft.height - 39, Math.max(10 - (rows - 2), 3), maxHealth, health);
    }

    /** Heart containers from the last to the first, each filled while there is health for it (no absorption, no blinking). */
    private void extractHearts(GuiGraphicsExtractor graphics, Player player, int xLeft, int yLineBase, int healthRowHeight, float maxHealth, int currentHealth) {
        boolean hardcore = player.level().getLevelData().isHardcore();
        for (int index = (int) Math.ceil(maxHealth / 2.0) - 1; index >= 0; index--) {
            int x = xLeft + index % 10 * 8;
            int y = yLineBase - index / 10 * healthRowHeight;
            extractHeart(graphics, HeartType.CONTAINER, x, y, hardcore, false);
            if (index * 2 < currentHealth) {
                extractHeart(graphics, HeartType.NORMAL, x, y, hardcore, index * 2 + 1 == currentHealth);
            }
        }
    }

    private void extractHeart(GuiGraphicsExtractor graphics, HeartType type, int x, int y, boolean hardcore, boolean half) {
        graphics.blitSprite(RenderPipelines.GUI_TEXTURED, type.getSprite(hardcore, half), x, y, 9, 9);
    }

    public enum HeartType {
        CONTAINER("container", "container", "container_hardcore", "container_hardcore"),
        NORMAL("full", "half", "hardcore_full", "hardcore_half");

        private final String[] sprites;

        HeartType(String... sprites) {
            this.sprites = sprites;
        }

        public Identifier getSprite(boolean hardcore, boolean half) {
            return Identifier.withDefaultNamespace("hud/heart/" + sprites[(hardcore ? 2 : 0) + (half ? 1 : 0)]);
        }
    }
}

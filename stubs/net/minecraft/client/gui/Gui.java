// Stand-in for the game's Gui: which screen the client shows.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;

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
}

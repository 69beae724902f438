// Stand-in console verbs for the local client's screen: look at it, press a button, press Escape.
package net.minecraft.client.main;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;

final class ClientVerbs {
    private ClientVerbs() {
    }

    static void register() {
        Main.verb("screen", (server, client, args) -> {
            Screen screen = client.gui.screen();
            if (screen == null) {
                Main.print("[screen] none (in game)");
                return;
            }
            Main.print("[screen] " + screen.getTitle().getString());
            screen.buttons().forEach(button -> Main.print("[screen button] " + button));
        });
        Main.verb("click", (server, client, args) -> {
            String[] label = Main.rest(args, 1, "click LABEL [#N]").split(" #(?=[1-9][0-9]*$)");
            Screen screen = open(client);
            Button button = screen.buttons().stream().filter(candidate -> candidate.active && candidate.getMessage().getString().replaceAll("\\s+", " ").startsWith(label[0]))
                .skip(label.length > 1 ? Integer.parseInt(label[1]) - 1 : 0).findFirst().orElseThrow(() -> new IllegalArgumentException("No active button labelled " + String.join(" #", label) + " on " + screen.getTitle().getString()));
            button.onPress();
        });
        Main.verb("esc", (server, client, args) -> open(client).onClose());
    }

    private static Screen open(net.minecraft.client.Minecraft client) {
        if (client.gui.screen() == null) {
            throw new IllegalArgumentException("No screen is open");
        }
        return client.gui.screen();
    }
}

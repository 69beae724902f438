// Stand-in console verbs for what the local client's player sees: open the pause menu, take a screenshot, read the HUD's hearts.
package net.minecraft.client.main;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.server.level.ServerPlayer;

final class ViewVerbs {
    private ViewVerbs() {
    }

    static void register() {
        Main.verb("pause", (server, client, args) -> {
            inWorld(client);
            client.gui.setScreen(new PauseScreen(true));
        });
        Main.verb("screenshot", (server, client, args) -> {
            Path file = Path.of(Main.rest(args, 1, "screenshot FILE"));
            BufferedImage image = new BufferedImage(client.width, client.height, BufferedImage.TYPE_INT_RGB);
            GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(image);
            Screen screen = client.gui.screen();
            if (client.serverPlayer() != null) {
                graphics.fillGradient(0, 0, client.width, client.height, 0xFF78A7FF, 0xFF5D8A3A);
                client.gui.extractRenderState(graphics);
            }
            if (screen != null) {
                screen.extractBackground(graphics, -1, -1, 0.0F);
                screen.extractRenderState(graphics, -1, -1, 0.0F);
            }
            Files.createDirectories(file.toAbsolutePath().getParent());
            ImageIO.write(image, "png", file.toFile());
            Main.print("[screenshot] " + (screen == null ? "HUD" : screen.getTitle().getString()) + " saved to " + file);
        });
        Main.verb("hud", (server, client, args) -> {
            ServerPlayer player = inWorld(client);
            GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(new BufferedImage(client.width, client.height, BufferedImage.TYPE_INT_ARGB));
            client.gui.extractRenderState(graphics);
            Map<String, Long> hearts = graphics.sprites().stream()
                .collect(Collectors.groupingBy(sprite -> sprite.path().substring("hud/heart/".length()), LinkedHashMap::new, Collectors.counting()));
            Main.print("[hud] " + hearts.entrySet().stream().filter(entry -> entry.getKey().startsWith("container")).mapToLong(Map.Entry::getValue).sum()
                + " hearts for " + player.getHealth() + "/" + player.getMaxHealth() + " health, "
                + (hearts.keySet().stream().anyMatch(sprite -> sprite.contains("hardcore")) ? "hardcore" : "normal") + " style: "
                + hearts.entrySet().stream().map(entry -> entry.getValue() + " " + entry.getKey()).collect(Collectors.joining(", ")));
        });
    }

    private static ServerPlayer inWorld(Minecraft client) {
        ServerPlayer player = client.serverPlayer();
        if (player == null) {
            throw new IllegalArgumentException("The local client is not in a world: join a player with modded first");
        }
        return player;
    }
}

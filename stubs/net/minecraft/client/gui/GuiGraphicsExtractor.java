// Stand-in for the game's GuiGraphicsExtractor: draws a screen's fills, text, textures and sprites into an image.
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;

public class GuiGraphicsExtractor {
    private final Graphics2D graphics;
    private final List<Identifier> sprites = new ArrayList<>();

    public GuiGraphicsExtractor(BufferedImage image) {
        this.graphics = image.createGraphics();
        this.graphics.setFont(new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 9));
    }

    public void fill(int x1, int y1, int x2, int y2, int argb) {
        graphics.setColor(new Color(argb, true));
        graphics.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    public void fillGradient(int x1, int y1, int x2, int y2, int argbTop, int argbBottom) {
        graphics.setPaint(new GradientPaint(0, y1, new Color(argbTop, true), 0, y2, new Color(argbBottom, true)));
        graphics.fillRect(x1, y1, x2 - x1, y2 - y1);
    }

    public void outline(int x, int y, int width, int height, int argb) {
        fill(x, y, x + width, y + 1, argb);
        fill(x, y + height - 1, x + width, y + height, argb);
        fill(x, y + 1, x + 1, y + height - 1, argb);
        fill(x + width - 1, y + 1, x + width, y + height - 1, argb);
    }

    public void text(Font font, String text, int x, int y, int argb) {
        graphics.setColor(new Color(argb | (argb >>> 24 == 0 ? 0xFF000000 : 0), true));
        graphics.drawString(text, x, y + 8);
    }

    public void text(Font font, Component text, int x, int y, int argb) {
        text(font, text.getString(), x, y, argb);
    }

    public void text(Font font, FormattedCharSequence text, int x, int y, int argb) {
        text(font, text.text(), x, y, argb);
    }

    public void centeredText(Font font, String text, int centerX, int y, int argb) {
        text(font, text, centerX - font.width(text) / 2, y, argb);
    }

    public void centeredText(Font font, Component text, int centerX, int y, int argb) {
        centeredText(font, text.getString(), centerX, y, argb);
    }

    public void centeredText(Font font, FormattedCharSequence text, int centerX, int y, int argb) {
        centeredText(font, text.text(), centerX, y, argb);
    }

    /** Draws the texture's region (u, v, uWidth, vHeight) into (x, y, width, height); a missing texture is a checkerboard. */
    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height,
            int uWidth, int vHeight, int textureWidth, int textureHeight, int argb) {
        BufferedImage image = load(texture);
        if (image == null) {
            checkerboard(x, y, width, height);
            return;
        }
        int sx = (int) (u * image.getWidth() / textureWidth);
        int sy = (int) (v * image.getHeight() / textureHeight);
        graphics.drawImage(image, x, y, x + width, y + height, sx, sy,
            sx + uWidth * image.getWidth() / textureWidth, sy + vHeight * image.getHeight() / textureHeight, null);
    }

    /** Draws a sprite of the GUI atlas (textures/gui/sprites/...) into (x, y, width, height) and notes it in sprites(). */
    public void blitSprite(RenderPipeline pipeline, Identifier sprite, int x, int y, int width, int height) {
        sprites.add(sprite);
        BufferedImage image = load(Identifier.fromNamespaceAndPath(sprite.namespace(), "textures/gui/sprites/" + sprite.path() + ".png"));
        if (image == null) {
            checkerboard(x, y, width, height);
        } else {
            graphics.drawImage(image, x, y, width, height, null);
        }
    }

    /** The sprites drawn so far, in order. */
    public List<Identifier> sprites() {
        return sprites;
    }

    private void checkerboard(int x, int y, int width, int height) {
        for (int cy = 0; cy < height; cy += 8) {
            for (int cx = 0; cx < width; cx += 8) {
                fill(x + cx, y + cy, x + Math.min(width, cx + 8), y + Math.min(height, cy + 8), (cx + cy) / 8 % 2 == 0 ? 0xFFF800F8 : 0xFF000000);
            }
        }
    }

    private static BufferedImage load(Identifier texture) {
        try (InputStream in = GuiGraphicsExtractor.class.getClassLoader().getResourceAsStream("assets/" + texture.namespace() + "/" + texture.path())) {
            return in == null ? null : ImageIO.read(in);
        } catch (IOException exception) {
            return null;
        }
    }
}

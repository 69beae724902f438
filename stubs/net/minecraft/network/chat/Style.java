// Stand-in for the game's Style: colour, bold and click event of a component.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record Style(ChatFormatting color, boolean bold, ClickEvent clickEvent) {
    public static final Style EMPTY = new Style(null, false, null);

    public Style withColor(ChatFormatting color) {
        return new Style(color, bold, clickEvent);
    }

    public Style withBold(Boolean bold) {
        return new Style(color, Boolean.TRUE.equals(bold), clickEvent);
    }

    public Style withClickEvent(ClickEvent event) {
        return new Style(color, bold, event);
    }

    public ClickEvent getClickEvent() {
        return clickEvent;
    }

    public Style applyFormat(ChatFormatting format) {
        if (format == ChatFormatting.RESET) {
            return EMPTY;
        }
        // Italic, underline and similar formats are dropped, unlike the game.
        return format == ChatFormatting.BOLD ? withBold(true) : format.isColor() ? withColor(format) : this;
    }
}

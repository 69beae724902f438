// Stand-in for the game's Component: a piece of chat text with a style and siblings.
package net.minecraft.network.chat;

public interface Component extends FormattedText {
    static MutableComponent literal(String text) {
        return new MutableComponent(text);
    }

    Style getStyle();

    /** The text as the console shows it: each clickable part followed by its command in braces. */
    String toDisplayString();
}

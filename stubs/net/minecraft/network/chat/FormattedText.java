// Stand-in for the game's FormattedText: anything that can be read as plain text.
package net.minecraft.network.chat;

public interface FormattedText {
    String getString();
}

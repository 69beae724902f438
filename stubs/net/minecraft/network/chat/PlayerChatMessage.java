// Stand-in for the game's PlayerChatMessage: a chat line a player sent.
package net.minecraft.network.chat;

public record PlayerChatMessage(Component decoratedContent) {
}

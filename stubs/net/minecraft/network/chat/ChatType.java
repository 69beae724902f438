// Stand-in for the game's ChatType: how a chat message is decorated.
package net.minecraft.network.chat;

public final class ChatType {
    private ChatType() {
    }

    public record Bound(Component name) {
    }
}

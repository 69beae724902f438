// Stand-in for the game's ClickEvent: what clicking a part of a chat message does.
package net.minecraft.network.chat;

public interface ClickEvent {
    record RunCommand(String command) implements ClickEvent {
    }
}

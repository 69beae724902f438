// Stand-in for Fabric API's ServerMessageEvents.
package net.fabricmc.fabric.api.message.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.network.chat.ChatType;
import net.minecraft.network.chat.PlayerChatMessage;
import net.minecraft.server.level.ServerPlayer;

public final class ServerMessageEvents {
    public static final Event<AllowChatMessage> ALLOW_CHAT_MESSAGE = Event.create(listeners -> (message, sender, params) ->
        listeners.stream().allMatch(listener -> listener.allowChatMessage(message, sender, params)));

    private ServerMessageEvents() {
    }

    public interface AllowChatMessage {
        boolean allowChatMessage(PlayerChatMessage message, ServerPlayer sender, ChatType.Bound params);
    }
}

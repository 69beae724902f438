// Stand-in for the voice chat API's PlayerStateChangedEvent.
package de.maxhenkel.voicechat.api.events;

import de.maxhenkel.voicechat.api.VoicechatConnection;

public class PlayerStateChangedEvent extends ConnectionEvent {
    private final boolean disabled;
    private final boolean disconnected;

    public PlayerStateChangedEvent(VoicechatConnection connection, boolean disabled, boolean disconnected) {
        super(connection);
        this.disabled = disabled;
        this.disconnected = disconnected;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public boolean isDisconnected() {
        return disconnected;
    }
}

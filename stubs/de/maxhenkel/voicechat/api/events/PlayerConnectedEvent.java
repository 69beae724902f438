// Stand-in for the voice chat API's PlayerConnectedEvent.
package de.maxhenkel.voicechat.api.events;

import de.maxhenkel.voicechat.api.VoicechatConnection;

public class PlayerConnectedEvent extends ConnectionEvent {
    public PlayerConnectedEvent(VoicechatConnection connection) {
        super(connection);
    }
}

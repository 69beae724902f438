// Stand-in for the voice chat API's events that concern one connection.
package de.maxhenkel.voicechat.api.events;

import de.maxhenkel.voicechat.api.VoicechatConnection;

public class ConnectionEvent extends Event {
    private final VoicechatConnection connection;

    public ConnectionEvent(VoicechatConnection connection) {
        this.connection = connection;
    }

    public VoicechatConnection getConnection() {
        return connection;
    }
}

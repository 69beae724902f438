// Stand-in for the voice chat API's CreateGroupEvent.
package de.maxhenkel.voicechat.api.events;

import de.maxhenkel.voicechat.api.VoicechatConnection;

public class CreateGroupEvent extends ConnectionEvent {
    public CreateGroupEvent(VoicechatConnection connection) {
        super(connection);
    }
}

// Stand-in for the voice chat API's JoinGroupEvent.
package de.maxhenkel.voicechat.api.events;

import de.maxhenkel.voicechat.api.Group;
import de.maxhenkel.voicechat.api.VoicechatConnection;

public class JoinGroupEvent extends ConnectionEvent {
    private final Group group;

    public JoinGroupEvent(VoicechatConnection connection, Group group) {
        super(connection);
        this.group = group;
    }

    public Group getGroup() {
        return group;
    }
}

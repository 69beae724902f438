// Stand-in for the voice chat API's VoicechatServerApi: connections and groups on the server.
package de.maxhenkel.voicechat.api;

import java.util.Collection;
import java.util.UUID;

public interface VoicechatServerApi extends VoicechatApi {
    VoicechatConnection getConnectionOf(UUID playerUuid);

    boolean removeGroup(UUID groupId);

    Group.Builder groupBuilder();

    Collection<Group> getGroups();
}

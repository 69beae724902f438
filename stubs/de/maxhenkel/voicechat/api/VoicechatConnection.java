// Stand-in for the voice chat API's VoicechatConnection: one player's voice connection.
package de.maxhenkel.voicechat.api;

public interface VoicechatConnection {
    Group getGroup();

    void setGroup(Group group);

    ServerPlayer getPlayer();
}

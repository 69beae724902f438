// Stand-in for the voice chat API's VoicechatServerStartedEvent.
package de.maxhenkel.voicechat.api.events;

public class VoicechatServerStartedEvent extends Event {
}

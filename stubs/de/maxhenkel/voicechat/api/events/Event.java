// Stand-in for the voice chat API's Event: an event a plugin may cancel.
package de.maxhenkel.voicechat.api.events;

public class Event {
    private boolean cancelled;

    public boolean cancel() {
        cancelled = true;
        return true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}

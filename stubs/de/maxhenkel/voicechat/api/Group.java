// Stand-in for the voice chat API's Group: a voice group and its builder.
package de.maxhenkel.voicechat.api;

import java.util.UUID;

public interface Group {
    UUID getId();

    String getName();

    boolean isHidden();

    boolean hasPassword();

    Type getType();

    enum Type {
        NORMAL, OPEN, ISOLATED
    }

    interface Builder {
        Builder setId(UUID id);

        Builder setName(String name);

        Builder setPassword(String password);

        Builder setPersistent(boolean persistent);

        Builder setHidden(boolean hidden);

        Builder setType(Type type);

        Group build();
    }
}

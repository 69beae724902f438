// Stand-in for the game's RegistryFriendlyByteBuf: a growable byte buffer read back in order.
package net.minecraft.network;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class RegistryFriendlyByteBuf {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private ByteBuffer in;

    public void writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            out.write(value & 0x7F | 0x80);
            value >>>= 7;
        }
        out.write(value);
    }

    public void writeLong(long value) {
        out.writeBytes(ByteBuffer.allocate(8).putLong(value).array());
    }

    public void writeUUID(UUID value) {
        writeLong(value.getMostSignificantBits());
        writeLong(value.getLeastSignificantBits());
    }

    public void writeBoolean(boolean value) {
        out.write(value ? 1 : 0);
    }

    public void writeUtf(String value, int maxLength) {
        if (value.length() > maxLength) {
            throw new IllegalArgumentException("String too big (was " + value.length() + " characters, max " + maxLength + ")");
        }
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        writeVarInt(bytes.length);
        out.writeBytes(bytes);
    }

    private ByteBuffer in() {
        // Reads see only the bytes written before the first read, unlike a Netty buffer, where
        // later writes stay readable.
        if (in == null) {
            in = ByteBuffer.wrap(out.toByteArray());
        }
        return in;
    }

    public int readVarInt() {
        int value = 0;
        // Unlike the game, no five-byte limit ends this loop, so an over-long varint is not
        // rejected as too big.
        for (int shift = 0; ; shift += 7) {
            byte next = in().get();
            value |= (next & 0x7F) << shift;
            if ((next & 0x80) == 0) {
                return value;
            }
        }
    }

    public long readLong() {
        return in().getLong();
    }

    public UUID readUUID() {
        return new UUID(readLong(), readLong());
    }

    public boolean readBoolean() {
        return in().get() != 0;
    }

    public String readUtf(int maxLength) {
        byte[] bytes = new byte[readVarInt()];
        in().get(bytes);
        String value = new String(bytes, StandardCharsets.UTF_8);
        if (value.length() > maxLength) {
            throw new IllegalArgumentException("The received string is longer than the maximum allowed (" + value.length() + " > " + maxLength + ")");
        }
        return value;
    }

    public int readableBytes() {
        return in().remaining();
    }
}

// Stand-in for Minecraft's play payload byte buffer (intermediary class_9129): written empty, or
// read from received bytes.
package net.minecraft;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

public class class_9129 {
    private final ByteArrayOutputStream written = new ByteArrayOutputStream();
    private final DataInputStream input;

    public class_9129() {
        this(new byte[0]);
    }

    public class_9129(byte[] received) {
        input = new DataInputStream(new ByteArrayInputStream(received));
    }

    public byte[] toByteArray() {
        return written.toByteArray();
    }

    void writeString(String value) {
        try {
            // Writes Java's modified UTF-8 with a two-byte length, unlike Minecraft's buffer,
            // which uses a VarInt length and standard UTF-8.
            new DataOutputStream(written).writeUTF(value);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    String readString() {
        try {
            return input.readUTF();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}

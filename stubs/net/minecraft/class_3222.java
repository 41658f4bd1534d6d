// Stand-in for Minecraft's server player (intermediary class_3222). It prints and keeps each chat
// message it receives and each payload that its client decodes.
package net.minecraft;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class class_3222 {
    public final List<class_2561> messages = new CopyOnWriteArrayList<>();
    public final List<class_8710> clientPayloads = new CopyOnWriteArrayList<>();
    private final String name;

    public class_3222(String name) {
        this.name = name;
    }

    public UUID method_5667() {
        return UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
    }

    public class_2561 method_5477() {
        return class_2561.method_43470(name);
    }

    public void method_64398(class_2561 message) {
        messages.add(message);
        System.out.println("[to " + name + "] " + message);
    }

    public void receiveOnClient(class_8710 payload) {
        clientPayloads.add(payload);
        System.out.println("[" + name + "'s client] " + payload.method_56479().id() + " " + payload);
    }
}

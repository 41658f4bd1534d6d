// Stand-in for Minecraft's command source (intermediary class_2168): a player's, or the console's
// when it has no player. Feedback and errors go to its output.
package net.minecraft;

import java.util.function.Consumer;
import java.util.function.Supplier;

public class class_2168 {
    private final class_3222 player;
    private final class_12096 permissions;
    private final Consumer<class_2561> output;

    public class_2168(class_3222 player, int permissionLevel, Consumer<class_2561> output) {
        this.player = player;
        this.permissions = new class_12096(permissionLevel);
        this.output = output;
    }

    public boolean method_43737() {
        return player != null;
    }

    public class_3222 method_44023() {
        return player;
    }

    public void method_9213(class_2561 message) {
        output.accept(message);
    }

    public void method_9226(Supplier<class_2561> message, boolean broadcastToOps) {
        output.accept(message.get());
    }

    public class_12096 method_75037() {
        return permissions;
    }
}

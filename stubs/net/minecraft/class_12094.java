// Stand-in for Minecraft's permission level enum (intermediary class_12094): the owners level only.
package net.minecraft;

public enum class_12094 {
    field_63200(4);

    final int level;

    class_12094(int level) {
        this.level = level;
    }
}

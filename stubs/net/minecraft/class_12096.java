// Stand-in for Minecraft's permission set (intermediary class_12096) of a level from 0 to 4.
package net.minecraft;

public record class_12096(int level) {
    public boolean hasPermission(class_12087 permission) {
        return permission instanceof class_12087.class_12089 required && required.level().level <= level;
    }
}

// Stand-in for Minecraft's formatting enum (intermediary class_124): the colours used. They are not
// rendered.
package net.minecraft;

public enum class_124 {
    field_1080, field_1060, field_1073, field_1065, field_1061, field_1075, field_1054, field_1068
}

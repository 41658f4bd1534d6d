// Stand-in for Minecraft's command registry access (intermediary class_7157).
package net.minecraft;

public interface class_7157 {}

// Stand-in for Minecraft's click event (intermediary class_2558) and its open-URL kind.
package net.minecraft;

import java.net.URI;

public interface class_2558 {
    record class_10608(URI uri) implements class_2558 {}
}

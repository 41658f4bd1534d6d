// Stand-in for Brigadier's CommandContext (Brigadier is served by no registry here).
package com.mojang.brigadier.context;

import java.util.HashMap;
import java.util.Map;

public class CommandContext<S> {
    private final S source;
    private final Map<String, Object> arguments = new HashMap<>();

    public CommandContext(S source) {
        this.source = source;
    }

    public S getSource() {
        return source;
    }

    public Map<String, Object> arguments() {
        return arguments;
    }
}

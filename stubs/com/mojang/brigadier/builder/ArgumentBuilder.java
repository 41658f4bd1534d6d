// Stand-in for Brigadier's argument builders (Brigadier is served by no registry here): one class
// serves as a literal or argument builder and as the node that it builds.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.ToIntFunction;

public class ArgumentBuilder<S> {
    private final String name;
    private final StringArgumentType type;
    private final Map<String, ArgumentBuilder<S>> children = new LinkedHashMap<>();
    private Predicate<S> requirement = source -> true;
    private ToIntFunction<CommandContext<S>> command;

    /** A literal when type is null, else an argument of that type. */
    public ArgumentBuilder(String name, StringArgumentType type) {
        this.name = name;
        this.type = type;
    }

    public ArgumentBuilder<S> then(ArgumentBuilder<S> child) {
        children.put(child.name, child);
        return this;
    }

    public ArgumentBuilder<S> executes(ToIntFunction<CommandContext<S>> command) {
        this.command = command;
        return this;
    }

    public ArgumentBuilder<S> requires(Predicate<S> requirement) {
        this.requirement = requirement;
        return this;
    }

    public Collection<ArgumentBuilder<S>> children() {
        return children.values();
    }

    public Predicate<S> requirement() {
        return requirement;
    }

    public ToIntFunction<CommandContext<S>> command() {
        return command;
    }

    /** Consumes this node's part of the input: returns what is left, or null when it does not match. */
    public String parse(String input, CommandContext<S> context) {
        if (type != null) {
            context.arguments().put(name, input);
            return "";
        }
        int end = input.indexOf(' ');
        if (!(end < 0 ? input : input.substring(0, end)).equals(name)) {
            return null;
        }
        return end < 0 ? "" : input.substring(end + 1);
    }
}

// Stand-in for Brigadier's CommandDispatcher (Brigadier is served by no registry here).
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class CommandDispatcher<S> {
    private final ArgumentBuilder<S> root = new ArgumentBuilder<>(null, null);

    public void register(ArgumentBuilder<S> command) {
        root.then(command);
    }

    /** Walks the tree word by word, skipping a branch whose requirement the source fails. */
    public int execute(String input, S source) throws CommandSyntaxException {
        CommandContext<S> context = new CommandContext<>(source);
        ArgumentBuilder<S> node = root;
        String rest = input;
        // Takes the first child that matches and never backtracks, unlike Brigadier, which tries
        // every branch the source may use and keeps the best parse.
        while (node != null && !rest.isEmpty()) {
            ArgumentBuilder<S> parent = node;
            node = null;
            for (ArgumentBuilder<S> child : parent.children()) {
                String remaining = child.requirement().test(source) ? child.parse(rest, context) : null;
                if (remaining != null) {
                    node = child;
                    rest = remaining;
                    break;
                }
            }
        }
        if (node == null || node.command() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        return node.command().applyAsInt(context);
    }
}

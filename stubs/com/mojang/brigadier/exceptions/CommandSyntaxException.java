// Stand-in for Brigadier's CommandSyntaxException (Brigadier is served by no registry here).
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}

// Stand-in for Brigadier's CommandSyntaxException: a parse error at a cursor in an input.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;
import com.mojang.brigadier.StringReader;

public class CommandSyntaxException extends Exception {
    private final Message message;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(String message, StringReader reader) {
        // This stub appends the whole input; Brigadier shows at most ten characters before the
        // cursor, followed by <--[HERE].
        super(message + " at position " + reader.getCursor() + ": " + reader.getString(), null, false, false);
        this.message = () -> message;
        this.input = reader.getString();
        this.cursor = reader.getCursor();
    }

    public Message getRawMessage() {
        return message;
    }

    public String getInput() {
        return input;
    }

    public int getCursor() {
        return cursor;
    }
}

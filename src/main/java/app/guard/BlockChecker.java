package app.guard;

import app.model.JsonMessage;

/**
 * Gateway flow control: a response carrying "blocked": true is not a success.
 */
public class BlockChecker {
    public static boolean check(JsonMessage message) {
        return message.getJson().optBoolean("blocked");
    }
}

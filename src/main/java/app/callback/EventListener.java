/*
 * Callback taking an event's action name together with an EventReply handler.
 */
package app.callback;

import app.reply.EventReply;

public interface EventListener {
    void handleEvent(String action, EventReply handler);
}

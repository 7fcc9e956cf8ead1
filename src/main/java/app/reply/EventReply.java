package app.reply;

/**
 * The reply handle an EventListener receives with an action.
 */
public interface EventReply {
}

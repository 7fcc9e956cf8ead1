package callbacks;

/**
 * Listener a merchant may pass to createComponentWithListener.
 */
public interface ComponentListener {
}

/*
 * Result channel for EventValidator: true with a null error on success, otherwise false with the
 * reason.
 */
package bridge;

public interface ValidationCallback {
    void onValidated( boolean isValid,ValidationError error);

    enum ValidationError {
        BRIDGE_EVENT_INVALID,
        BRIDGE_EVENT_INVALID_INSTANCE,
        EVENT_CENTER_NULL,
        EVENT_NAME_MISMATCH,
        INVALID_INSTANCE,
    }
}

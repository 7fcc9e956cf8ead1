/*
 * Receives initialize's outcome: missing arguments come through onError as INVALID_PARAM, a thrown
 * failure through onInitializeFailed as INIT_FAILED.
 */
package app.event;

/**
 * Outcome of WebEngine.initialize.
 */
public interface InitListener {
    void onSuccess();

    void onError(String code, String msg);

    void onInitializeFailed(String code, String msg);
}

/*
 * Callback with no arguments, fired once a page's render result exists.
 */
package host;

public interface RenderCallback {
    void onRendered();
}

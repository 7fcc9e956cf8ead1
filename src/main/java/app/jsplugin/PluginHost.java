package app.jsplugin;

/**
 * Routes the response of one page call: the action called and the page's callback id.
 */
public class PluginHost {
    public final String action;
    public final String callbackId;

    public PluginHost(String action, String callbackId) {
        this.action = action;
        this.callbackId = callbackId;
    }
}

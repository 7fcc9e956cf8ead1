package wrapper;

import com.alipay.plus.webview.base.jsapi.JSPlugin;

import jsplugin.JsPluginAction;

/**
 * JsPluginAction whose later answers are passed on when the flag is set.
 */
public abstract class PluginWrapper extends JsPluginAction {

    public PluginWrapper(JSPlugin plugin) {
        super(plugin);
    }

    public abstract boolean isFlagged();

    @Override
    public boolean shouldSubscribeCallback() {
        return isFlagged();
    }

    @Override
    public String getAction() {
        return null;
    }
}

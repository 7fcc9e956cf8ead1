package card;

import com.alipay.plus.webview.base.jsapi.JSPlugin;
import com.alipay.plus.webview.base.jsapi.JSPluginAction;
import com.alipay.plus.webview.base.jsapi.JSPluginContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Page action cardViewEvent {"event","data"}: handed to the card's listener.
 */
public class CardViewEvent implements JSPlugin {

    public interface CardViewListener {
        void onCardViewEvent(String event, String data);
    }

    private static volatile CardViewListener cardViewListener;

    public static void setCardViewListener(CardViewListener listener) {
        cardViewListener = listener;
    }

    @JSPluginAction
    public void cardViewEvent(JSPluginContext context, String param) throws JSONException {
        CardViewListener listener = cardViewListener;
        if (listener == null) {
            context.sendTypedResponse(JSPluginContext.INVALID_PARAM);
            return;
        }
        JSONObject json = new JSONObject(param);
        listener.onCardViewEvent(json.optString("event"), json.optString("data"));
        context.sendTypedResponse(JSPluginContext.SUCCESS);
    }
}

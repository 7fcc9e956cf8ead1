/*
 * Base for handlers of "onDropInSizeChange". A positive "height" from the event JSON goes to the
 * subclass's onHeightChanged, and any exception it throws is logged. A negative height is logged
 * as invalid, zero is ignored, and every path returns false.
 */
package checkout;

import app.log.Logger;
import bridge.BridgeEvent;
import bridge.BridgeListener;
import monitor.ErrorLogger;

import org.json.JSONObject;

public abstract class CheckoutWindowSizeHandler extends BridgeListener {
    @Override
    public boolean handleEvent(BridgeEvent event) {
        JSONObject resData = event.getContextData();
        if (resData != null) {
            // The double is truncated: 320.7 becomes 320, while 0.4 or a missing key becomes 0 and
            // is ignored.
            int height = (int) resData.optDouble("height", 0);
            if (height > 0)
                try {
                    onHeightChanged(height);
                } catch (Exception e) {
                    ErrorLogger.logThrowable("onSizeChange",e);
                }
            else if(height < 0) {
                ErrorLogger.logError("onSizeChange","invalid height");
            }
        }
        Logger.debug("CheckoutWindowSizeHandler", String.format("onSizeChange %s", getEventName()));
        return false;
    }

    @Override
    public String getEventName() {
        return "onDropInSizeChange";
    }

    /**
     * 处理高度变化
     * @param height 高度
     */
    public abstract boolean onHeightChanged(int height);
}

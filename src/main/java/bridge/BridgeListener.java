/*
 * Base for handlers that EventCenter looks up by getEventName and calls through handleEvent,
 * stopping at the first one that returns true.
 */
package bridge;

public abstract class BridgeListener {
    // 所属实例的 instanceId
    public String instanceId;

    public abstract String getEventName();

    public abstract boolean handleEvent(BridgeEvent bridgeEvent);
    
    // EventCenter 销毁时回调
    public void onDestroy() {
        // 可以在这里添加销毁逻辑
    }
}

/*
 * Adds three calls: send a message string, take a message with JSON data and return a boolean, and
 * register an EventCallback under a command name.
 */
package app.webbridge;

import org.json.JSONObject;

import app.event.EventCallback;
import provider.WebProvider;

public interface WebBridgeHandler extends WebProvider {

    /**
     * 发送消息
     */
    public void sendEvent(final String msg);

    /**
     * 接收消息
     */
    public boolean handleMessage(final String msg, final JSONObject data);

    /**
     * 注册命令的处理函数
     */
    public void register(final String command, EventCallback onReceive);

}

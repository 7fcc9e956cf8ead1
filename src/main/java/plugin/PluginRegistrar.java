/*
 * Registers a JS plugin with the EventBus and subscribes it to BusManager inside a PluginWrapper
 * whose isFlagged reports the given flag.
 */
package plugin;

import com.alipay.plus.webview.base.jsapi.JSPlugin;

import app.bus.BusManager;
import app.event.EventBus;
import wrapper.PluginWrapper;

public class PluginRegistrar {

    // 注册插件，flag 默认为 false
    public static void register(JSPlugin jsPlugin) {
        registerWithFlag(jsPlugin, false);
    }
    /**
     * The anonymous wrapper captures flag, so it is fixed for each registration; register always
     * passes false.
     */
    public static void registerWithFlag(JSPlugin jsPlugin,boolean flag) {
        // 注册 js 桥接
        EventBus.getInstance().register(jsPlugin);

        // 使用BusManager 注册
        PluginWrapper pluginWrapper = new PluginWrapper(jsPlugin) {
            @Override
            public boolean isFlagged() {
                return flag;
            }
        };
        BusManager.subscribe(pluginWrapper);
    }
}

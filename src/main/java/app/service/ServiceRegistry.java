/*
 * Keeps one service registry per tid in a static map, creating each registry on first request.
 * Each registry maps a tag to a service. initAll, updateAll and destroyAll pass the call to every
 * service in HashMap order, which is unspecified. So no service may count on another being
 * initialized before it.
 */
package app.service;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import bridge.BridgeParams;

import page.PageContext;
import page.PageListener;

import sdk.SdkService;

public class ServiceRegistry {


    public final Map<String, SdkService> services = new HashMap<>();

    public static final Map<String, ServiceRegistry> instances = new HashMap<>();


    public void initAll(Context ctx, BridgeParams args, String tid, PageListener listener) {
        for(Map.Entry<String, SdkService> entry : services.entrySet()) {
            entry.getValue().init(ctx, args, tid, listener);
        }
    }

    public void destroyAll(String reason) {
        for(Map.Entry<String, SdkService> entry : services.entrySet()) {
            entry.getValue().destroy(reason);
        }
    }

    public void updateAll(PageContext pageContext) {
        for(Map.Entry<String, SdkService> entry : services.entrySet()) {
            entry.getValue().update(pageContext);
        }
    }

    /**
     * 注册服务，服务类型由实例的class指定
     */
    public <T extends SdkService> void register(SdkService instance) {
        if(instance == null) return;
        // The lookup uses the new instance's own class. If the same tag holds a service of the
        // same class, the first one is kept. If it holds a class not assignable to the new one,
        // the lookup returns null and put replaces the existing service.
        T t = getService(instance.tag(), (Class<T>)instance.getClass());
        if(t != null) return;
        services.put(instance.tag(), instance);
    }

    public <T extends SdkService> T getService(String tag, Class<T> clz) {
        if(tag == null) {
            return null;
        }
        SdkService service = services.get(tag);
        if(service == null || !clz.isAssignableFrom(service.getClass())) {
            return null;
        }
        // The stored service must still report the tag it was stored under.
        if(tag.equals(service.tag())) {
            return clz.cast(service);
        }
        return null;
    }

    public static ServiceRegistry getInstance(final String tid) {
        // Not synchronized. A null tid is a valid HashMap key and gets its own registry.
        if(instances.get(tid) == null) {
            instances.put(tid, new ServiceRegistry());
        }
        return instances.get(tid);
    }
}

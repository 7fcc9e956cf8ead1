/*
 * Static message bus: registerSubscriber indexes a BusAction under each name from getActionNames,
 * dispatch runs the actions stored for a message's name, and filters are consulted when no entry
 * exists. WebViews are held weakly and told of new subscriptions through a busSubscribe call, and
 * removeWebView drops a view along with its WebViewActions. The methods are synchronized on the
 * class, so they do not interleave with each other.
 */
package app.bus;

import android.text.TextUtils;
import android.webkit.WebView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.event.EventBus;
import app.log.Logger;
import app.report.ErrorReporter;

/**
 * 消息总线，管理 Filter、BusAction 和订阅的 WebView
 */
public class BusManager {

    /**
     * Kept in insertion order; filters are asked in hasSubscribers and dispatch, and all of them
     * get onError when a handler throws.
     */
    public static Set<BusFilter> filters = Collections.synchronizedSet(new LinkedHashSet<BusFilter>());
    /**
     * Maps an action name to its subscribers; sets made by registerSubscriber are synchronized
     * LinkedHashSets, so dispatch runs actions in registration order.
     */
    public static Map<String, Set<BusAction>> subscribers = new ConcurrentHashMap<>();
    /**
     * Null until the first addWebView creates it; until then registerSubscriber and notifyWebViews
     * skip broadcasting.
     */
    public static List<WeakReference<WebView>> webViews;

    public static synchronized void registerFilter(BusFilter filter) {
        if (!filters.contains(filter)) {
            filters.add(filter);
        }
    }

    /**
     * @deprecated 谨慎使用
     */
    @Deprecated
    public synchronized static void clearAll() {
        filters.clear();
        subscribers.clear();
        if (webViews != null) {
            webViews.clear();
        }
    }

    /**
     * 根据名字移除节点
     */
    public synchronized static void removeByAction(String filterName) {
        if (subscribers == null || subscribers.isEmpty()) {
            return;
        }
        // Removes each action whose getFilterName equals filterName from every set, then drops
        // keys left empty so dispatch treats those names as unsubscribed.
        for (Iterator<Map.Entry<String, Set<BusAction>>> iterator = subscribers.entrySet().iterator(); iterator.hasNext(); ) {
            Map.Entry<String, Set<BusAction>> entry = iterator.next();
            Set<BusAction> busActions = entry.getValue();
            for (Iterator<BusAction> actionIterator = busActions.iterator(); actionIterator.hasNext(); ) {
                BusAction busAction = actionIterator.next();
                if (busAction != null) {
                    if (filterName.equals(busAction.getFilterName())) {
                        actionIterator.remove();
                    }
                }
            }
            if (busActions.isEmpty()) {
                iterator.remove();
            }
        }
    }

    /**
     * True only when a non-empty set is stored for actionName; the filter loop just gates a second
     * look at the same map.
     */
    public synchronized static boolean hasSubscribers(String actionName) {
        if (subscribers.containsKey(actionName)) {
            Set<BusAction> busActions = subscribers.get(actionName);
            if (busActions != null && busActions.size() > 0) {
                return true;
            }
        }
        boolean shouldDispatch = false;
        for (BusFilter filter : filters) {
            // Once a filter accepts, || short-circuits and later filters are no longer asked.
            if (shouldDispatch || filter.accepts(actionName)) {
                shouldDispatch = true;
            }
        }
        if (shouldDispatch) {
            if (subscribers.containsKey(actionName)) {
                Set<BusAction> busActions = subscribers.get(actionName);
                if (busActions != null && busActions.size() > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 根据不同的消息调用不同的执行函数
     */
    public synchronized static BusMessage dispatch(WeakContextHolder context, BusMessage message) {
        BusMessage callbackMessage = null;
        String key = message.getActionName();
        // No entry: if any filter accepts, dispatch recurses only when an entry has appeared
        // meanwhile; otherwise the message is reported as unhandled. A null result follows unless
        // that recursive call replies.
        if (!subscribers.containsKey(key)) {
            boolean shouldDispatch = false;
            for (BusFilter filter : filters) {
                if (shouldDispatch || filter.accepts(message.getActionName())) {
                    shouldDispatch = true;
                }
            }
            if (shouldDispatch) {
                if (subscribers.containsKey(key)) {
                    callbackMessage = BusManager.dispatch(context, message);
                }
            } else {
                ErrorReporter.reportUnhandled(message);
            }
            return callbackMessage;
        }
        // An empty set, as removeWebView can leave, still counts as subscribed: nothing runs, null
        // is returned and nothing is reported.
        Set<BusAction> busActions = subscribers.get(key);
        // Among actions sharing a non-empty group, later ones are skipped once one has returned
        // without throwing.
        Set<String> done = new HashSet<>();
        // Loops over a copy so a handler that subscribes or removes actions cannot disturb the
        // iteration.
        for (BusAction busAction : new LinkedList<>(busActions)) {
            try {
                if (TextUtils.isEmpty(busAction.getGroup())) {
                    // Each run overwrites callbackMessage, so the last action decides: e.g. A
                    // replying, then a WebViewAction, yields null.
                    callbackMessage = busAction.handle(context, message);
                } else if (!done.contains(busAction.getGroup())) {
                    callbackMessage = busAction.handle(context, message);
                    done.add(busAction.getGroup());
                }
            } catch (Throwable e) {
                for (BusFilter filter : filters) {
                    filter.onError(message, e);
                }
                ErrorReporter.reportError(message, e);
            }
        }
        return callbackMessage;
    }

    public synchronized static void addWebView(WebView webView) {
        if (webView == null) {
            return;
        }
        // Matched by equals against live referents, so a view is stored once; cleared references
        // stay in the list.
        boolean exist = false;
        if (webViews != null) {
            for (WeakReference<WebView> ref : webViews) {
                if (webView.equals(ref.get())) {
                    exist = true;
                    break;
                }
            }
        } else {
            webViews = Collections.synchronizedList(new ArrayList<WeakReference<WebView>>());
        }
        if (!exist) {
            webViews.add(new WeakReference<WebView>(webView));
        }
    }

    /**
     * onRegistered runs after registration and the broadcast, so the action is already in the map.
     */
    public synchronized static void subscribe(BusAction action) {
        registerSubscriber(action, true);
        action.onRegistered();
    }

    /**
     * @param shouldBroadcast 添加的时候是否向 WebView 广播
     */
    public synchronized static void registerSubscriber(BusAction action, boolean shouldBroadcast) {
        // An exclusive action clears the set of each of its names before adding itself, replacing
        // earlier subscribers; the contains check keeps an action from being added twice per name.
        String[] keys = action.getActionNames();
        for (String key : keys) {
            if (!subscribers.containsKey(key)) {
                subscribers.put(key, Collections.synchronizedSet(new LinkedHashSet<BusAction>()));
            }
            Set<BusAction> actions = subscribers.get(key);
            if (action.isExclusive()) {
                // reset dup
                actions.clear();
            }
            if (!actions.contains(action)) {
                actions.add(action);
            }
        }
        if (!shouldBroadcast) {
            return;
        }
        if (webViews != null) {
            notifyWebViews(action.getActionNames());
        }
    }

    public synchronized static void notifyWebViews(String[] actionNames) {
        if (webViews == null) return;
        // The payload is an object with one array, e.g. names a and b give
        // {"actionNames":["a","b"]}; collected views are skipped.
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray(actionNames);
            jsonObject.put("actionNames", jsonArray);
            String data = jsonObject.toString();
            for (WeakReference<WebView> ref : webViews) {
                WebView webView = ref.get();
                if (webView == null) continue;
                EventBus.getInstance().callWebView(webView, "busSubscribe", data, null);
            }
        } catch (JSONException e) {
            Logger.logException("BusManager", e);
        }
    }

    public static synchronized void removeWebView(WebView webView) {
        if (webView == null) return;
        if (webViews == null) return;
        for (Iterator<WeakReference<WebView>> iterator = webViews.iterator(); iterator.hasNext(); ) {
            WeakReference<WebView> ref = iterator.next();
            if (webView.equals(ref.get())) {
                // For the matching view, WebViewActions bound to it leave every subscriber set;
                // sets left empty keep their keys.
                for (String action : subscribers.keySet()) {
                    Set<BusAction> actions = subscribers.get(action);
                    if (actions == null) continue;
                    for (Iterator<BusAction> busActionIterator = actions.iterator(); busActionIterator.hasNext(); ) {
                        BusAction busAction = busActionIterator.next();
                        if (busAction instanceof WebViewAction) {
                            if (((WebViewAction) busAction).isViewMatch(webView)) {
                                busActionIterator.remove();
                            }
                        }
                    }
                }
                iterator.remove();
                break;
            }
        }
    }

}

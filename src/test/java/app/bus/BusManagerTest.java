/*
 * Tests the static subscriber table of BusManager: group and exclusive rules during dispatch,
 * subscriber checks, filter error reporting, and JS plugins registered through PluginRegistry
 * answering on the bus. Each Probe records its name in log when it handles a message, so log shows
 * which subscribers ran and in what order. The holder records answers that arrive after dispatch
 * has returned. clearAll runs before each test because the table is shared across tests.
 */
package app.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alipay.plus.webview.base.jsapi.JSPlugin;
import com.alipay.plus.webview.base.jsapi.JSPluginAction;
import com.alipay.plus.webview.base.jsapi.JSPluginContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.bridge.PluginRegistry;

@RunWith(RobolectricTestRunner.class)
public class BusManagerTest {
    final List<String> log = new ArrayList<>();
    /**
     * Receives answers that come after dispatch has returned, so they are logged with the prefix
     * "later".
     */
    final WeakContextHolder holder = new WeakContextHolder(RuntimeEnvironment.getApplication()) {
        @Override
        public void handleMessage(BusMessage message) {
            log.add("later " + message.getData());
        }
    };

    /**
     * Subscribes to action "a" under filter name "f". "boom" logs itself and then throws; every
     * other probe answers with its own name as data.
     */
    class Probe extends BusAction {
        final String name, group;
        final boolean exclusive;

        Probe(String name, String group, boolean exclusive) {
            this.name = name;
            this.group = group;
            this.exclusive = exclusive;
        }

        public String[] getActionNames() { return new String[]{"a"}; }
        public boolean isExclusive() { return exclusive; }
        public String getGroup() { return group; }
        public String getFilterName() { return "f"; }

        public BusMessage handle(WeakContextHolder c, BusMessage m) {
            log.add(name);
            if (name.equals("boom")) throw new IllegalStateException(name);
            return new BusMessage("a", name);
        }
    }

    /** Answers "now" at once and keeps the context of "later" for an answer after handle. */
    public static class Plugin implements JSPlugin {
        JSPluginContext pending;

        @JSPluginAction
        public void now(JSPluginContext c, String p) { c.sendJSONResponse(p); }

        @JSPluginAction
        public void later(JSPluginContext c, String p) { pending = c; }
    }

    @Before
    public void clear() {
        // The registry is static, so without this, subscribers from one test would run in the
        // next.
        BusManager.clearAll();
    }

    BusMessage publish(String action) {
        return BusManager.dispatch(holder, new BusMessage(action, null));
    }

    @Test
    public void groupsAndExclusivity() {
        BusManager.subscribe(new Probe("g1", "g", false));
        BusManager.subscribe(new Probe("g2", "g", false));
        BusManager.subscribe(new Probe("free", null, false));
        // g1 and g2 share group "g", and only the first subscriber of a group runs; "free" runs
        // too. Dispatch returns the last answer produced, "free".
        assertEquals("free", publish("a").getData());
        assertEquals("[g1, free]", log.toString());

        log.clear();
        BusManager.subscribe(new Probe("only", null, true));
        publish("a");
        // Once an exclusive subscriber is added, it alone handles "a", even though the earlier
        // probes are still subscribed.
        assertEquals("[only]", log.toString());
    }

    @Test
    public void subscriberChecks() {
        assertFalse(BusManager.hasSubscribers("a"));
        // With no subscribers, dispatch returns null.
        assertNull(publish("a"));
        final List<String> errors = new ArrayList<>();
        BusManager.registerFilter(new BusFilter() {
            public boolean accepts(String name) { return true; }
            public void onError(BusMessage m, Throwable e) { errors.add(e.getMessage()); }
        });
        // A registered filter by itself does not count as a subscriber.
        assertFalse(BusManager.hasSubscribers("a"));

        BusManager.subscribe(new Probe("boom", null, false));
        BusManager.subscribe(new Probe("after", null, false));
        assertTrue(BusManager.hasSubscribers("a"));
        // The exception from "boom" is passed to the filter's onError, and dispatch goes on to
        // "after", whose answer is returned.
        assertEquals("after", publish("a").getData());
        assertEquals("[boom, after]", log.toString());
        assertEquals("[boom]", errors.toString());

        // Removal matches the filter name "f", so both probes go.
        BusManager.removeByAction("f");
        assertFalse(BusManager.hasSubscribers("a"));
    }

    @Test
    public void pluginAnswersOnTheBus() {
        Plugin quiet = new Plugin();
        PluginRegistry.registerPlugin(quiet, "quiet");
        // Registering a plugin subscribes each method marked @JSPluginAction under its method
        // name.
        assertTrue(BusManager.hasSubscribers("now") && BusManager.hasSubscribers("later"));
        // The action echoes its parameter, so the null payload reaches it as "{}" and comes back
        // at once.
        assertEquals("{}", publish("now").getData());
        // "later" answers nothing during dispatch, so the result is null. Under a plain
        // registration its delayed response is dropped, and log stays empty.
        assertNull(publish("later"));
        quiet.pending.sendJSONResponse("{\"x\":1}");
        assertEquals("[]", log.toString());

        PluginRegistry.unregisterPlugin("quiet");
        Plugin flagged = new Plugin();
        // With the events flag set, the delayed typed response is passed to the holder's
        // handleMessage as a JSON error object.
        PluginRegistry.registerPluginWithEvents(flagged, "flagged", true);
        assertNull(publish("later"));
        flagged.pending.sendTypedResponse(JSPluginContext.INVALID_PARAM);
        assertEquals("[later {\"success\":false,\"resultMessage\":\"INVALID_PARAM\",\"errorMessage\":\"INVALID_PARAM\"}]",
                log.toString());
    }
}

/*
 * Checks how a metrics factory aggregates reported values by group for histogram, counter and
 * gauge requests. Reporters created by the factory write into a shared hash cache, and drain()
 * empties that cache into a map keyed by group id. The assertions show the group id format, how
 * values are counted and summed, and that draining clears the cache.
 */
package metrics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;

public class MetricsRecorderTest {

    private final MetricsFactory factory = MetricsFactory.Companion.create(new HashMetricsCache(), null);

    /**
     * Collects every drained group and indexes it by group id; if two groups share an id, the
     * later one replaces the earlier.
     */
    private Map<String, MetricsGroup> drain() {
        List<MetricsGroup> out = new ArrayList<>();
        factory.drainMetrics(out::addAll);
        Map<String, MetricsGroup> byId = new HashMap<>();
        for (MetricsGroup group : out) {
            byId.put(group.getGroupId(), group);
        }
        return byId;
    }

    @Test
    public void recordRulesPerType() throws Exception {
        MetricsReporter hist = factory.createRequest("h", MetricsGroup.HISTOGRAM,
                Arrays.asList("a", "b"), Arrays.asList(10, 100));
        // The number 100 and the numeric string "500" are both accepted and summed to 600; the
        // null and non-numeric "abc" reports further down are left out of both counts and sum.
        hist.report(100, new JSONObject("{\"a\":1,\"b\":\"x\"}"));
        hist.report("500", new JSONObject("{\"a\":1,\"b\":\"x\"}"));
        hist.report(null, null);
        hist.report("abc", null);
        // A null value on a counter counts as 1, so null plus "2.5" gives count 2 and sum 3.5.
        MetricsReporter counter = factory.createRequest("c", MetricsGroup.COUNTER, null, null);
        counter.report(null, null);
        counter.report("2.5", null);
        MetricsReporter gauge = factory.createRequest("g", MetricsGroup.GAUGE,
                Collections.singletonList("t"), null);
        gauge.report(3, null);
        gauge.report(7, new JSONObject());

        Map<String, MetricsGroup> groups = drain();
        assertEquals(3, groups.size());
        MetricsGroup h = groups.get("h|a=1,b=x");
        // Bucket bounds 10 and 100 give three buckets: 100 falls in the second (up to 100), and
        // 500 falls in the third, above the last bound.
        assertArrayEquals(new long[]{0, 1, 1}, h.getBucketCounts());
        assertEquals(600.0, h.getSum(), 0);
        MetricsGroup c = groups.get("c|");
        assertEquals(2, c.getCount());
        assertEquals(3.5, c.getSum(), 0);
        // The id is the name, a bar, then key=value pairs; a missing params object renders the tag
        // as "t=null", and the gauge keeps the last value, 7, while counting both reports.
        MetricsGroup g = groups.get("g|t=null");
        assertEquals(7.0, g.getValue(), 0);
        assertEquals(2, g.getCount());
        // A second drain comes back empty because the first one took everything.
        assertTrue(drain().isEmpty());
    }
}

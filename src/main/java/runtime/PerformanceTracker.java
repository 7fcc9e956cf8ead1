/*
 * start() sets a fresh session id and the clock base that each markStep measures from. markStep
 * sends one performance event carrying the step name, the milliseconds since start, the session
 * id, every recorded value and, once set, the product code and scene. Values given to recordValue
 * persist and go with every later step.
 */
package runtime;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import product.ProductInfo;
import tracking.EventTracker;

/**
 * Times the steps of one payment from start() and sends each as a performance event.
 */
public class PerformanceTracker {
    private final Map<String, String> values = new LinkedHashMap<>();
    private String sessionId;
    private long startTime;
    private ProductInfo productInfo;

    public void start() {
        sessionId = UUID.randomUUID().toString();
        startTime = System.currentTimeMillis();
    }

    /**
     * Before start() has run, startTime is 0 and sessionId is null, so cost equals the current
     * epoch milliseconds.
     */
    public void markStep(String step) {
        EventTracker event = EventTracker.create("sdk_performance")
                .put("step", step)
                .put("cost", System.currentTimeMillis() - startTime)
                .put("sessionId", sessionId)
                .putAll(values);
        if (productInfo != null) {
            event.put("productCode", productInfo.getCode()).put("productScene", productInfo.getScene());
        }
        event.type = EventTracker.Type.PERFORMANCE_LOG;
        event.send();
    }

    public void recordValue(String key, String value) {
        values.put(key, value);
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setProductInfo(ProductInfo productInfo) {
        this.productInfo = productInfo;
    }
}

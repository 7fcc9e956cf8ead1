package sdk;

import android.content.Context;

import bridge.BridgeParams;
import page.PageContext;
import page.PageListener;

/**
 * A per-instance service kept in the ServiceRegistry under tag().
 */
public interface SdkService {
    void init(Context context, BridgeParams params, String instanceId, PageListener pageListener);

    void update(PageContext pageContext);

    void destroy(String reason);

    String tag();
}

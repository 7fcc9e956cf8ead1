/*
 * Assembles the tracking parameter string for a page. It gathers values from the page context, the
 * SecurityService and LogService registered for the page's instance id, and the app package name,
 * then hands them to TrackingParams to build. Both services must be registered for that instance
 * id before this runs, since they are called directly.
 */
package app.bridge;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.ams.component.framework.foundation.service.security.SecurityService;

import java.util.HashMap;

import app.service.LogService;
import app.service.ServiceRegistry;
import jsapi.TrackingParams;
import page.PageContext;
import page.PageListener;

public class TrackingParamsBuilder {
  public static String buildTrackingParams(Context context, PageContext pageContext, PageListener pageListener) {
    TrackingParams tracker = new TrackingParams(pageContext);
    HashMap<String, String> trackingParams = new HashMap<>();
    SecurityService securityService = ServiceRegistry.getInstance(pageContext.getInstanceId()).getService(SecurityService.TAG, SecurityService.class);
    LogService logService = ServiceRegistry.getInstance(pageContext.getInstanceId()).getService(LogService.serviceTag, LogService.class);
    String groupId = pageContext.getConfig().get("groupId");
    // groupId comes from the page config and falls back to a fixed group id when it is absent or
    // empty.
    if (!TextUtils.isEmpty(groupId)) {
      groupId = pageContext.getConfig().get("groupId");
    } else {
      groupId = "GROUP_20230427104826";
    }
    trackingParams.put("requestHost", pageContext.getConfig().get("requestHost"));
    // The LogService's last update time, written as a decimal string.
    trackingParams.put("componentStartTime", String.valueOf(logService.getLastUpdateTime()));
    trackingParams.put("deviceid", securityService.tryGetApdIdToken(pageContext));
    trackingParams.put("groupId", groupId);
    trackingParams.put("displayType", pageContext.getDisplayInfo().getDisplayType());
    trackingParams.put("instanceId", pageContext.getInstanceId());
    // refUrl carries the app's package name, not a web address.
    trackingParams.put("refUrl", context.getPackageName());
    // All seven entries are added at once to the tracker, which was created from the same page
    // context.
    tracker.putAll(trackingParams);
    return tracker.build();
  }
}

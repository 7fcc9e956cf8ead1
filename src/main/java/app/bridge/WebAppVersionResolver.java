/*
 * Chooses the web app version for a page. It first tries the version named in the remote config
 * for this origin and page type, then the last version cached for that page type, then the SDK's
 * own version. A version found in config is cached, and the chosen value is recorded on the
 * LogService.
 */
package app.bridge;

import android.text.TextUtils;

import org.json.JSONObject;

import app.service.LogService;
import common.PlatformUtil;
import common.VersionUtil;
import page.PageListener;
import runtime.ContextHolder;
import app.storage.PreferenceStore;

public class WebAppVersionResolver {
  public static String resolveWebAppVersion(LogService logService, PageListener pageListener, String origin, JSONObject configResult) {
    // Example: SDK version 1.2.0 and page type X give Antom_1.2.0X_LastAppVersion. Because the key
    // includes the SDK version, a new SDK version does not read values cached under an older one.
    String cacheKey = "Antom_" + VersionUtil.version + pageListener.getPageType().name() + "_LastAppVersion";
    String appVersion = "";
    if (configResult != null) {
      appVersion = getVersionFromConfig(pageListener, origin, configResult);
    }
    if (TextUtils.isEmpty(appVersion)) {
      // Only reached when config is null or yields nothing, so the cache is read but not
      // rewritten.
      appVersion = PreferenceStore.getString(ContextHolder.getContext(), cacheKey);
      if (TextUtils.isEmpty(appVersion)) {
        appVersion = VersionUtil.version;
      }
    }
    else {
      PreferenceStore.putString(ContextHolder.getContext(), cacheKey, appVersion);
    }
    logService.putParam("webAppVersion", appVersion);
    return appVersion;
  }

  public static String getVersionFromConfig(PageListener pageListener, String origin, JSONObject configResult) {
    // The nested lookup keys are, in order, versions, the origin, the page type name and the SDK
    // version.
    return PlatformUtil.optNestedString(configResult, "versions", origin, pageListener.getPageType().name(), VersionUtil.version);
  }
}

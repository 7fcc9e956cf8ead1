package page;

import h2.ProductScene;

/**
 * Page metadata of one instance; the three labels name its registrations with the event bus.
 */
public class PageListener {
    public final String pageId;
    public final String callbackContext;
    public final String componentName;
    public final String sdkVersion;
    private final ProductScene pageType;
    private final String componentVersion;
    private final int deviceType;
    private final String envName;
    private String webAppVersion;

    public PageListener(ProductScene pageType, String componentVersion, String sdkVersion, int deviceType, String envName) {
        this.pageType = pageType;
        this.componentVersion = componentVersion;
        this.sdkVersion = sdkVersion;
        this.deviceType = deviceType;
        this.envName = envName;
        this.pageId = pageType + "_PAGE";
        this.callbackContext = pageType + "_CALLBACK";
        this.componentName = pageType + "_COMPONENT";
    }

    public ProductScene getPageType() {
        return pageType;
    }

    public void setWebAppVersion(String webAppVersion) {
        this.webAppVersion = webAppVersion;
    }
}

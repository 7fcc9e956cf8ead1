package page;

import constants.ProductScene;

/**
 * Page metadata of one instance; the three labels name its registrations with the event bus.
 */
public class PageListener {
    public final String pageId;
    public final String callbackContext;
    public final String componentName;
    public final String sdkVersion;
    private final ProductScene pageType;

    public PageListener(ProductScene pageType, String componentVersion, String sdkVersion, int deviceType, String envName) {
        this.pageType = pageType;
        this.sdkVersion = sdkVersion;
        this.pageId = pageType + "_PAGE";
        this.callbackContext = pageType + "_CALLBACK";
        this.componentName = pageType + "_COMPONENT";
    }

    public ProductScene getPageType() {
        return pageType;
    }

    /**
     * Nothing reads the version back here; WebAppVersionResolver already gave it to LogService.
     */
    public void setWebAppVersion(String webAppVersion) {
    }
}

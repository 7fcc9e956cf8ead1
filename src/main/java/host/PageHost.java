package host;

/**
 * The page side of a web page activity: title, loading and close.
 */
public interface PageHost {
    void setTransparentTitle(boolean visible);

    void updateTitleColor(int textColor, boolean isHighLight);

    void updateTitle(String title, boolean isOverride);

    int getTitleBarHeight();

    boolean closePage();

    void showLoading(String tips);

    void hideLoading(String tips);

    void setLoadingProgress(int progress);
}

/*
 * Operations a web card exposes: content resize and close-button visibility.
 */
package webcard;

public interface WebCardView {
    boolean resizeContent(int width, int height);

    void showCloseButton();

    void hideCloseButton();

    void setCloseButtonAltHidden(boolean hidden);
}

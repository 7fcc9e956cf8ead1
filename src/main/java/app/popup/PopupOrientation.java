package app.popup;

/**
 * Orientation a popup page asks for.
 */
public enum PopupOrientation {
    PORTRAIT, PORTRAIT_FULL, LANDSCAPE_HALF, UNSPECIFIED, AUTO_FIT_SYSTEM
}

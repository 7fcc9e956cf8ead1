package app.display;

import android.view.ViewGroup;

import constants.DisplayType;

/**
 * How the merchant shows the page, and the container a drop-in page goes into.
 */
public class DisplayPayload {
    private final DisplayType type;
    private final ViewGroup container;

    public DisplayPayload(DisplayType type, ViewGroup container) {
        this.type = type;
        this.container = container;
    }

    public ViewGroup getContainer() {
        return container;
    }

    public DisplayType getType() {
        return type;
    }
}

/*
 * The two ways a page can be shown: as a card view or as a popup.
 */
package render;

public enum ViewType {
    CARD_VIEW,
    POPUP
}

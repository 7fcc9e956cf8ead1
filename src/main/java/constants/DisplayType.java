/*
 * Lists the two display types, POPUP and DROP_IN.
 */
package constants;

public enum DisplayType {
    POPUP,
    DROP_IN
}

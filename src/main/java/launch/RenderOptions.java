/*
 * Carries a web page activity's launch options between caller and activity through a Bundle.
 * toBundle and fromBundle use the same keys, several of which differ from the field names, so a
 * key changed in one must change in the other. halfLandGravity defaults to -1 and popupOrientation
 * to UNSPECIFIED, both on a new object and when their keys are absent.
 */
package launch;

import android.os.Bundle;

import app.popup.PopupOrientation;

/**
 * Launch options of a web page activity, carried in the intent extras.
 */
public class RenderOptions {
    public String url;
    public String originalUrl;
    public String screenRotateAngle;
    public String transparentTitle;
    public String statusBarMode;
    public String backgroundColor;
    public boolean disableScreenshot;
    public boolean hideCloseButtonEnabled;
    public boolean resetCornersEnabled;
    public boolean noExitAnimation;
    public boolean maskClickable;
    public boolean showLoading;
    public boolean keepAlive;
    public boolean animated;
    public float dimAmount;
    public int halfLandGravity = -1;
    public PopupOrientation popupOrientation = PopupOrientation.UNSPECIFIED;

    /**
     * Copies params (null gives an empty bundle) and writes every field over it.
     */
    public Bundle toBundle(Bundle params) {
        // Copying leaves the caller's bundle unchanged; its other extras travel along, and any
        // that use these keys are overwritten.
        Bundle bundle = params == null ? new Bundle() : new Bundle(params);
        bundle.putString("url", url);
        bundle.putString("originalUrl", originalUrl);
        bundle.putString("screenRotateAngle", screenRotateAngle);
        bundle.putString("transparentTitle", transparentTitle);
        bundle.putString("statusBarMode", statusBarMode);
        bundle.putString("backgroundColor", backgroundColor);
        bundle.putBoolean("disableScreenshot", disableScreenshot);
        // This and the next two fields are stored under "hideCloseButton", "disableRound" and
        // "disableWindowAnim", not under their field names.
        bundle.putBoolean("hideCloseButton", hideCloseButtonEnabled);
        bundle.putBoolean("disableRound", resetCornersEnabled);
        bundle.putBoolean("disableWindowAnim", noExitAnimation);
        bundle.putBoolean("maskClickable", maskClickable);
        bundle.putBoolean("showLoading", showLoading);
        bundle.putBoolean("keepAlive", keepAlive);
        bundle.putBoolean("animated", animated);
        bundle.putFloat("dimAmount", dimAmount);
        bundle.putInt("windowGravity", halfLandGravity);
        // Stored by enum name so fromBundle can match it against values().
        bundle.putString("ScreenOrientation", popupOrientation.name());
        return bundle;
    }

    /**
     * Reverses toBundle. A null bundle gives the defaults; originalUrl falls back to url and an
     * unknown orientation to UNSPECIFIED.
     */
    public static RenderOptions fromBundle(Bundle bundle) {
        RenderOptions o = new RenderOptions();
        if (bundle == null) {
            return o;
        }
        o.url = bundle.getString("url");
        // A missing originalUrl, or a null one as toBundle writes for a null field, falls back to
        // url; WebPageController.render looks up pre-rendered pages by this value.
        o.originalUrl = bundle.getString("originalUrl", o.url);
        o.screenRotateAngle = bundle.getString("screenRotateAngle");
        o.transparentTitle = bundle.getString("transparentTitle");
        o.statusBarMode = bundle.getString("statusBarMode");
        o.backgroundColor = bundle.getString("backgroundColor");
        // Missing booleans read as false, and a missing dimAmount below reads as 0.
        o.disableScreenshot = bundle.getBoolean("disableScreenshot");
        o.hideCloseButtonEnabled = bundle.getBoolean("hideCloseButton");
        o.resetCornersEnabled = bundle.getBoolean("disableRound");
        o.noExitAnimation = bundle.getBoolean("disableWindowAnim");
        o.maskClickable = bundle.getBoolean("maskClickable");
        o.showLoading = bundle.getBoolean("showLoading");
        o.keepAlive = bundle.getBoolean("keepAlive");
        o.animated = bundle.getBoolean("animated");
        o.dimAmount = bundle.getFloat("dimAmount");
        // -1, the field's default, when the key is absent.
        o.halfLandGravity = bundle.getInt("windowGravity", -1);
        String orientation = bundle.getString("ScreenOrientation");
        // A null or unrecognized name matches no constant and keeps UNSPECIFIED; the loop does not
        // stop at a match, which changes nothing because enum names are unique.
        for (PopupOrientation value : PopupOrientation.values()) {
            if (value.name().equals(orientation)) {
                o.popupOrientation = value;
            }
        }
        return o;
    }
}

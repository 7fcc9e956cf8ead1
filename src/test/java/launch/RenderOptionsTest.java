package launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.popup.PopupOrientation;
import app.popup.PopupPageOptions;

@RunWith(RobolectricTestRunner.class)
public class RenderOptionsTest {
    private static final String U = "https://pay.example/p";

    @Test
    public void bundleRoundTripKeepsOptionsUnderTheirKeys() {
        PopupPageOptions popup = new PopupPageOptions(null, U);
        popup.dimAmount = 0.5f;
        popup.gravity = 2;
        popup.orientation = PopupOrientation.LANDSCAPE_HALF;
        popup.disableRound = true;
        popup.disableWindowAnim = true;
        popup.hideCloseButton = true;
        RenderOptions options = RenderOptions.fromBundle(popup.getParams());
        assertEquals(U, options.originalUrl);
        assertEquals(0.5f, options.dimAmount, 0);
        assertEquals(2, options.halfLandGravity);
        assertEquals(PopupOrientation.LANDSCAPE_HALF, options.popupOrientation);
        assertTrue(options.resetCornersEnabled && options.noExitAnimation && options.hideCloseButtonEnabled);

        options.statusBarMode = "auto";
        options.maskClickable = true;
        options.popupOrientation = PopupOrientation.PORTRAIT_FULL;
        RenderOptions back = RenderOptions.fromBundle(options.toBundle(popup.getParams()));
        assertEquals("auto", back.statusBarMode);
        assertTrue(back.maskClickable);
        assertEquals(PopupOrientation.PORTRAIT_FULL, back.popupOrientation);
        assertEquals(U, back.url);

        // Missing values: defaults; originalUrl follows url; an unknown orientation is UNSPECIFIED.
        assertEquals(-1, RenderOptions.fromBundle(null).halfLandGravity);
        Bundle odd = new Bundle();
        odd.putString("url", "u");
        odd.putString("ScreenOrientation", "SIDEWAYS");
        RenderOptions parsed = RenderOptions.fromBundle(odd);
        assertEquals("u", parsed.originalUrl);
        assertEquals(PopupOrientation.UNSPECIFIED, parsed.popupOrientation);
        assertEquals(-1, parsed.halfLandGravity);
    }
}

/*
 * Checks Settings.merge: ids set in the other instance replace ours (id 4 goes from 100 to 200),
 * ids set only in ours stay, and the source is left unchanged. Unset ids fall back to defaults: 9
 * as passed in, and 0xffff for the initial window size.
 */
package frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class SettingsTest {

    @Test
    public void mergeOverwritesOnlySetIds() {
        Settings ours = new Settings().set(1, 5).set(4, 100);
        Settings other = new Settings().set(4, 200).set(7, 10).set(12, 1);
        ours.merge(other);
        assertEquals(3, ours.size());
        assertEquals(5, ours.getHeaderTableSize());
        assertEquals(200, ours.getMaxConcurrentStreams());
        assertEquals(10, ours.getInitialWindowSize());
        assertEquals(9, ours.getMaxFrameSize(9));
        assertFalse(other.isSet(1));
        assertEquals(0xffff, new Settings().getInitialWindowSize());
    }
}

/*
 * Checks PrimitiveFacade's readers of the system property x.threads. An unset property gives the
 * default, and a set one is parsed. For selectIntWithArg, each of "abc", "99" and "0" must throw
 * an IllegalStateException whose message quotes the key.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.After;
import org.junit.Test;

public class PrimitiveFacadeTest {

    private static final String KEY = "x.threads";

    @After
    public void clear() {
        // System properties are JVM-wide, so each test clears the key to keep its value from
        // leaking into the next.
        System.clearProperty(KEY);
    }

    @Test
    public void selectIntReadsProperty() {
        System.setProperty(KEY, "8");
        assertEquals(8, PrimitiveFacade.selectInt(KEY, 4, 1, 64));
    }

    @Test
    public void defaultsAndBounds() {
        assertEquals(4, PrimitiveFacade.selectInt(KEY, 4, 1, 64));
        assertEquals("d", PrimitiveFacade.selectStringPair(KEY, "d"));
        assertTrue(PrimitiveFacade.selectBoolean(KEY, true));
        System.setProperty(KEY, "0");
        assertEquals(0L, PrimitiveFacade.selectLongWithArg(KEY, 3, 0, 0, 8, null));
        System.setProperty(KEY, "yes");
        // The value "yes" reads as false, even though the default is true.
        assertEquals(false, PrimitiveFacade.selectBoolean(KEY, true));
        for (String bad : new String[]{"abc", "99", "0"}) {
            System.setProperty(KEY, bad);
            try {
                PrimitiveFacade.selectIntWithArg(KEY, 4, 0, 64, 4, null);
                fail(bad);
            } catch (IllegalStateException e) {
                assertTrue(e.getMessage(), e.getMessage().contains("'" + KEY + "'"));
            }
        }
    }
}

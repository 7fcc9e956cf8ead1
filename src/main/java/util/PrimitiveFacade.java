/*
 * Each method passes its arguments unchanged to PrimitiveSource or PrimitiveSelector and returns
 * the result, so defaults, ranges and key lookup are whatever those classes apply. baseInt and
 * selectString go to PrimitiveSource, and the other six methods go to PrimitiveSelector.
 */
package util;

/**
 * Static entry points that delegate to {@link PrimitiveSource} and {@link PrimitiveSelector}.
 */
public final class PrimitiveFacade {

    public static final int baseInt() {
        return PrimitiveSource.baseInt();
    }

    public static final int selectInt(String key, int defaultValue, int min, int max) {
        return PrimitiveSelector.selectInt(key, defaultValue, min, max);
    }

    public static final long selectLong(String key, long defaultValue, long min, long max) {
        return PrimitiveSelector.selectLong(key, defaultValue, min, max);
    }

    public static final String selectString(String key) {
        return PrimitiveSource.selectString(key);
    }

    public static final String selectStringPair(String key, String defaultValue) {
        return PrimitiveSelector.selectStringPair(key, defaultValue);
    }

    public static final boolean selectBoolean(String key, boolean defaultValue) {
        return PrimitiveSelector.selectBoolean(key, defaultValue);
    }

    /**
     * mask and the last argument are only forwarded; nothing here reads them.
     */
    public static int selectIntWithArg(String key, int defaultValue, int min, int max, int mask, Object unused) {
        return PrimitiveSelector.selectIntWithArg(key, defaultValue, min, max, mask, unused);
    }

    public static long selectLongWithArg(String key, long defaultValue, long min, long max, int mask, Object unused) {
        return PrimitiveSelector.selectLongWithArg(key, defaultValue, min, max, mask, unused);
    }
}

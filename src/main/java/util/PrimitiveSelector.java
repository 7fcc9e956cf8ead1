package util;

/**
 * Typed system-property lookups with defaults and bounds, behind {@link PrimitiveFacade}.
 */
public final class PrimitiveSelector {

    public static String selectStringPair(String key, String defaultValue) {
        String value = PrimitiveSource.selectString(key);
        return value == null ? defaultValue : value;
    }

    public static boolean selectBoolean(String key, boolean defaultValue) {
        String value = PrimitiveSource.selectString(key);
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }

    public static int selectInt(String key, int defaultValue, int min, int max) {
        return (int) selectLong(key, defaultValue, min, max);
    }

    /**
     * Throws IllegalStateException when the property is not a long or lies outside [min, max].
     */
    public static long selectLong(String key, long defaultValue, long min, long max) {
        String value = PrimitiveSource.selectString(key);
        if (value == null) {
            return defaultValue;
        }
        long parsed;
        try {
            parsed = Long.parseLong(value);
        } catch (NumberFormatException e) {
            throw new IllegalStateException(
                    "System property '" + key + "' has unrecognized value '" + value + "'");
        }
        if (parsed < min || parsed > max) {
            throw new IllegalStateException("System property '" + key + "' should be in range "
                    + min + ".." + max + ", but is '" + parsed + "'");
        }
        return parsed;
    }

    /**
     * Default-argument form: mask bit 4 leaves min at 1, bit 8 leaves max at Integer.MAX_VALUE.
     */
    public static int selectIntWithArg(String key, int defaultValue, int min, int max, int mask,
            Object unused) {
        if ((mask & 4) != 0) {
            min = 1;
        }
        if ((mask & 8) != 0) {
            max = Integer.MAX_VALUE;
        }
        return selectInt(key, defaultValue, min, max);
    }

    /**
     * Default-argument form: mask bit 4 leaves min at 1, bit 8 leaves max at Long.MAX_VALUE.
     */
    public static long selectLongWithArg(String key, long defaultValue, long min, long max, int mask,
            Object unused) {
        if ((mask & 4) != 0) {
            min = 1;
        }
        if ((mask & 8) != 0) {
            max = Long.MAX_VALUE;
        }
        return selectLong(key, defaultValue, min, max);
    }
}

package util;

/**
 * Raw values behind {@link PrimitiveFacade}: the processor count and JVM system properties.
 */
public final class PrimitiveSource {

    public static int baseInt() {
        return Runtime.getRuntime().availableProcessors();
    }

    /**
     * Null when the property is absent or may not be read.
     */
    public static String selectString(String key) {
        try {
            return System.getProperty(key);
        } catch (SecurityException e) {
            return null;
        }
    }
}

package util;

/**
 * Static entry points that delegate to {@link PrimitiveSource} and {@link PrimitiveSelector}.
 */
public final class PrimitiveFacade {

    /**
     * This class holds no logic of its own. Any change in behaviour belongs in PrimitiveSource or
     * PrimitiveSelector.
     */
    public static final int baseInt() {
        return PrimitiveSource.baseInt();
    }

    /**
     * Arguments pass through in the same order. Swapping any of them here changes which value the
     * selector sees.
     */
    public static final int selectInt(String str, int i, int i2, int i3) {
        return PrimitiveSelector.selectInt(str, i, i2, i3);
    }

    public static final long selectLong(String str, long j, long j2, long j3) {
        return PrimitiveSelector.selectLong(str, j, j2, j3);
    }

    public static final String selectString(String str) {
        return PrimitiveSource.selectString(str);
    }

    public static final String selectStringPair(String str, String str2) {
        return PrimitiveSelector.selectStringPair(str, str2);
    }

    public static final boolean selectBoolean(String str, boolean z) {
        return PrimitiveSelector.selectBoolean(str, z);
    }

    public static int selectIntWithArg(String str, int i, int i2, int i3, int i4, Object obj) {
        return PrimitiveSelector.selectIntWithArg(str, i, i2, i3, i4, obj);
    }

    public static long selectLongWithArg(String str, long j, long j2, long j3, int i, Object obj) {
        return PrimitiveSelector.selectLongWithArg(str, j, j2, j3, i, obj);
    }
}

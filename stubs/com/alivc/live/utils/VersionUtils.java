// Stand-in for the Alivc live SDK's VersionUtils: dotted numeric version compare.
package com.alivc.live.utils;

public class VersionUtils {

    /**
     * Negative, zero or positive as v1 is older, equal or newer. A missing or non-numeric part
     * counts as 0; null is the same as "".
     */
    public static int compareVersion(String v1, String v2) {
        String[] a = v1 == null ? new String[0] : v1.split("\\.");
        String[] b = v2 == null ? new String[0] : v2.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int diff = Long.compare(part(a, i), part(b, i));
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static long part(String[] parts, int i) {
        try {
            return i < parts.length ? Long.parseLong(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

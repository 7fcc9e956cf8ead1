/*
 * Matches a dotted version string against a rule made of comma-separated clauses. Each clause is
 * "*" or an operator with a version, and the first clause that holds returns true. Clauses are
 * compared with compare, which compares numeric parts from left to right.
 */
package common;

import android.text.TextUtils;

public class VersionUtil {

    /**
     * The SDK version, set by PaymentCore.init.
     */
    public static String version;

    /**
     * rule: "*", an exact version, ">=X", ">X", "<=X", "<X", "=X", or a comma list of these (any
     * one matching is enough).
     */
    public static boolean matches(String v, String rule) {
        if (v == null) {
            return false;
        }
        for (String part : rule.split(",")) {
            String r = part.trim();
            if (r.equals("*")) {
                return true;
            }
            String op = "=";
            // The two-character operators are checked first, so ">=1.2" is not read as ">"
            // followed by "=1.2". A clause with no operator keeps the default "=".
            for (String candidate : new String[]{">=", "<=", ">", "<", "="}) {
                if (r.startsWith(candidate)) {
                    op = candidate;
                    r = r.substring(candidate.length()).trim();
                    break;
                }
            }
            // A clause with only an operator, such as ">=", is skipped rather than matched.
            if (TextUtils.isEmpty(r)) {
                continue;
            }
            // For example, v "1.10" with ">=1.9" compares 10 against 9 in the second part and gets
            // 1, so the clause matches.
            int c = compare(v, r);
            switch (op) {
                case ">=": if (c >= 0) return true; break;
                case "<=": if (c <= 0) return true; break;
                case ">": if (c > 0) return true; break;
                case "<": if (c < 0) return true; break;
                default: if (c == 0) return true;
            }
        }
        return false;
    }

    /**
     * Dotted numeric compare; a missing or non-numeric part counts as 0.
     */
    static int compare(String a, String b) {
        String[] pa = a.trim().split("\\.");
        String[] pb = b.trim().split("\\.");
        // The shorter version is padded with zeros, so "1.2" and "1.2.0" compare equal.
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int c = Long.compare(part(pa, i), part(pb, i));
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    private static long part(String[] parts, int i) {
        try {
            // A part such as "3-beta" fails to parse and counts as 0.
            return i < parts.length ? Long.parseLong(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

/*
 * Null-tolerant string checks: isNullOrEmpty treats null as empty, and containsAny returns false
 * for a null haystack and true at the first needle found.
 */
package cn.cj.recipient.helper;

public final class StringUtils {
    public static boolean isNullOrEmpty(String str) {
        return (str == null || str.length() == 0);
    }

    public static boolean containsAny(String haystack, String[] needles) {
        if (haystack != null) {
            for (String needle : needles) {
                if (haystack.contains(needle)) {
                    return true;
                }
            }
        }
        return false;
    }
}

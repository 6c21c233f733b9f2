// Stand-in of the host platform's string helper (kd.bos), not the real one.
package kd.bos.ksql.util;

public final class StringUtil {
    private StringUtil() {
    }

    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}

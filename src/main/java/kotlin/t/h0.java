/*
 * Forwards three varargs overloads to j0, returning a HashSet from a and a Set from b and c.
 */
package kotlin.t;

import java.util.HashSet;
import java.util.Set;

public final class h0 extends k0 {
    public static <T> HashSet<T> a(T... items) {
        return j0.a(items);
    }

    public static <T> Set<T> b(T... items) {
        return j0.b(items);
    }

    public static <T> Set<T> c(T... items) {
        return j0.c(items);
    }
}

/*
 * Collects static array forwarders: each method passes its array, plus the element where one is
 * taken, straight to j_2 or i_2 and returns the result unchanged, so no checks happen here.
 */
package kotlin.t;

import java.util.List;

public final class f_2 extends j_2 {
    public static char a(char[] chars) {
        return j_2.a(chars);
    }

    public static int a(int[] values) {
        return j_2.a(values);
    }

    public static <T> List<T> a(T[] items) {
        return i_2.a(items);
    }

    public static <T> boolean a(T[] items, T element) {
        return kotlin.t.j_2.a(items, element);
    }

    public static <T> void b(T[] items) {
        i_2.b(items);
    }

    public static <T> kotlin.x.d_2 d(T[] items) {
        return j_2.d(items);
    }

    public static <T> T f(T[] items) {
        return j_2.f(items);
    }

    public static <T> List<T> g(T[] items) {
        return j_2.g(items);
    }
}

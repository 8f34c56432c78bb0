/*
 * Offers static forwarders: the int overload calls e0, and the pair-array and Iterable overloads
 * call f0, each returning the target's result unchanged.
 */
package kotlin.t;

import java.util.HashMap;
import java.util.Map;

import kotlin.Pair;

public final class c0 extends kotlin.t.g0 {
    public static int a(int size) {
        return kotlin.t.e0.a(size);
    }

    public static <K, V> HashMap<K, V> a(Pair<? extends K, ? extends V>... pairs) {
        return f0.a(pairs);
    }

    public static <K, V> Map<K, V> a(Iterable<? extends Pair<? extends K, ? extends V>> iterable) {
        return f0.a(iterable);
    }

    public static <K, V> Map<K, V> b(Pair<? extends K, ? extends V>... pairs) {
        return f0.b(pairs);
    }
}

/*
 * Gathers static list and iterable forwarders into one class. Each method passes its arguments
 * straight to a same-named method on n, m, o, r, s or v and returns that result, adding no checks
 * of its own. The overloads differ by parameter types, so the compiler selects the target from the
 * argument types at each call site. Two no-argument methods never return normally.
 */
package kotlin.t;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import kotlin.Pair;

public final class l extends v {
    public static <T> int a(Iterable<? extends T> iterable, int count) {
        return kotlin.t.o.a(iterable, count);
    }

    public static <T> int a(List<? extends T> list) {
        return kotlin.t.n.a(list);
    }

    public static <T> T a(List<? extends T> list, int index) {
        return v.a(list, index);
    }

    public static <T> ArrayList<T> a(T... items) {
        return kotlin.t.n.a(items);
    }

    /**
     * Takes no arguments; the element type is inferred from the caller's target type.
     */
    public static <T> List<T> a() {
        return kotlin.t.n.a();
    }

    public static <T, R> List<Pair<T, R>> a(Iterable<? extends T> iterable, Iterable<? extends R> other) {
        return v.a(iterable, other);
    }

    public static <T> List<T> a(Iterable<? extends T> iterable, Comparator<? super T> comparator) {
        return v.a(iterable, comparator);
    }

    /**
     * When called with a single non-array argument, Java picks this fixed-arity overload over the
     * varargs one above, so the call goes to m.a rather than n.a.
     */
    public static <T> List<T> a(T item) {
        return kotlin.t.m.a(item);
    }

    public static <T> List<T> a(Collection<? extends T> collection) {
        return v.a(collection);
    }

    public static <T> List<T> a(Collection<? extends T> collection, T item) {
        return v.a(collection, item);
    }

    public static <T> kotlin.z.b<T> a(Iterable<? extends T> iterable) {
        return v.a(iterable);
    }

    public static <T> void a(List<T> list, Comparator<? super T> comparator) {
        r.a(list, comparator);
    }

    public static <T> boolean a(Iterable<? extends T> iterable, T element) {
        return kotlin.t.v.a(iterable, element);
    }

    public static <T> boolean a(Collection<? super T> collection, Iterable<? extends T> iterable) {
        return kotlin.t.s.a(collection, iterable);
    }

    public static <T> List<T> b(Iterable<? extends T> iterable) {
        return kotlin.t.v.b(iterable);
    }

    public static <T> List<T> b(Collection<? extends T> collection, Iterable<? extends T> iterable) {
        return kotlin.t.v.b(collection, iterable);
    }

    /**
     * If n.b returns instead of throwing, throw null raises a NullPointerException, so this call
     * always ends in an exception.
     */
    public static void b() {
        n.b();
        throw null;
    }

    public static <T> List<T> c(Iterable<? extends T> iterable) {
        return v.c(iterable);
    }

    public static <T> List<T> c(T... items) {
        return kotlin.t.n.c(items);
    }

    /**
     * Follows the same pattern with n.c: either n.c throws, or throw null raises a
     * NullPointerException.
     */
    public static void c() {
        n.c();
        throw null;
    }

    public static <T extends Comparable<? super T>> void c(List<T> list) {
        r.c(list);
    }

    public static <T> T d(Iterable<? extends T> iterable) {
        return v.d(iterable);
    }

    public static <T> List<T> d(T... items) {
        return kotlin.t.n.d(items);
    }

    public static <T> T e(List<? extends T> list) {
        return v.e(list);
    }

    public static <T> List<T> e(Iterable<? extends T> iterable) {
        return v.e(iterable);
    }

    public static <T> T f(List<? extends T> list) {
        return v.f(list);
    }

    public static <T> List<Pair<T, T>> h(Iterable<? extends T> iterable) {
        return v.h(iterable);
    }
}

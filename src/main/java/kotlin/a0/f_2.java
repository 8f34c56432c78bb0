/*
 * Groups static overloads that each pass every argument unchanged, in the same order, to a
 * same-named static method on p or o and return its result, so callers reach both through one
 * class. The overloads differ only in parameter types, so the compiler picks the target from the
 * argument types at each call site.
 */
package kotlin.a0;

import java.util.List;

public final class f_2 extends kotlin.a0.r {
    public static int a(CharSequence text, char ch, int index, boolean flag, int mask, Object extra) {
        return kotlin.a0.p.a(text, ch, index, flag, mask, extra);
    }

    public static int a(CharSequence text, String part, int index, boolean flag, int mask, Object extra) {
        return kotlin.a0.p.a(text, part, index, flag, mask, extra);
    }

    public static String a(String text, char ch, String other, int mask, Object extra) {
        return kotlin.a0.p.a(text, ch, other, mask, extra);
    }

    public static String a(String text, String part, String other, int mask, Object extra) {
        return kotlin.a0.p.a(text, part, other, mask, extra);
    }

    /**
     * Unlike the other a overload with three String arguments, this one takes an extra boolean and
     * forwards to o rather than p.
     */
    public static String a(String text, String part, String other, boolean flag, int mask, Object extra) {
        return kotlin.a0.o.a(text, part, other, flag, mask, extra);
    }

    public static List a(CharSequence text, String[] parts, boolean flag, int count, int mask, Object extra) {
        return kotlin.a0.p.a(text, parts, flag, count, mask, extra);
    }

    public static boolean a(CharSequence text, CharSequence other, boolean flag, int mask, Object extra) {
        return kotlin.a0.p.a(text, other, flag, mask, extra);
    }

    public static boolean a(String text, String other, boolean flag, int mask, Object extra) {
        return kotlin.a0.o.a(text, other, flag, mask, extra);
    }

    public static String b(String text, char ch, String other, int mask, Object extra) {
        return kotlin.a0.p.b(text, ch, other, mask, extra);
    }

    /**
     * This three-argument form goes to o without the trailing int and Object, while the overload
     * below forwards those too.
     */
    public static boolean b(String text, String other, boolean flag) {
        return kotlin.a0.o.b(text, other, flag);
    }

    public static boolean b(String text, String other, boolean flag, int mask, Object extra) {
        return kotlin.a0.o.b(text, other, flag, mask, extra);
    }
}

/*
 * Compares two bundles key by key, recursing into nested bundles.
 */
package com.branovex.utils;

import android.os.Bundle;

import java.util.Arrays;

/**
 * Compares bundles by their keys and values (arrays and nested bundles by content).
 */
public final class BundleUtils {

    private BundleUtils() {
    }

    public static boolean areEqual(Bundle a, Bundle b) {
        if (a == b) {
            return true;
        }
        // A null against a non-null bundle, differing sizes or differing key sets end the check
        // early.
        if (a == null || b == null || a.size() != b.size() || !a.keySet().equals(b.keySet())) {
            return false;
        }
        for (String key : a.keySet()) {
            Object x = a.get(key);
            Object y = b.get(key);
            if (x instanceof Bundle && y instanceof Bundle) {
                if (!areEqual((Bundle) x, (Bundle) y)) {
                    return false;
                }
            } else if (x != null && y != null && x.getClass().isArray()) {
                // Wrapping both values in Object[] lets deepEquals compare primitive arrays by
                // content too; an array against a non-array counts as unequal.
                if (!Arrays.deepEquals(new Object[]{x}, new Object[]{y})) {
                    return false;
                }
            } else if (x == null ? y != null : !x.equals(y)) {
                return false;
            }
        }
        return true;
    }
}

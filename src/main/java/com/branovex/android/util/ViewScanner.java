/*
 * Looks up one view by id under a root and returns it paired with that id, as a list of zero or
 * one entries.
 */
package com.branovex.android.util;

import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.branovex.utils.Logger;

import java.util.Collection;
import java.util.Collections;

public class ViewScanner {

    public static Collection<Pair<Integer, View>> findViewsById(ViewGroup root, int id, Class type) {
        View v = root.findViewById(id);
        // A missing view is only logged and yields an immutable empty list.
        if (v == null) {
            Logger.info("ViewScanner", type.getSimpleName() + " not found");
            return Collections.emptyList();
        } else {
            // A view of the wrong class throws IllegalArgumentException rather than returning
            // empty, so callers can tell a layout mismatch from a view that is simply absent.
            if (!type.isInstance(v)) {
                throw new IllegalArgumentException("ViewScanner: Expected View with id " + id + " to be a " + type.getSimpleName());
            }
            Logger.info("ViewScanner", "Found " + v.getClass().getSimpleName() + ": " + v);
            return Collections.<Pair<Integer, View>>singletonList(new Pair(id, v));
        }
    }

}

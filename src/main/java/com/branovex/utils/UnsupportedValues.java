package com.branovex.utils;

import java.util.Collections;
import java.util.Set;

/**
 * Values that PlayerController.isAllowed refuses. None is known to this build, so the set is
 * empty and every value is allowed.
 */
public final class UnsupportedValues {

    public static final Set<String> VALUES = Collections.emptySet();

    private UnsupportedValues() {
    }
}

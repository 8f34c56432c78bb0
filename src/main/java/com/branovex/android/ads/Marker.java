package com.branovex.android.ads;

/**
 * @exclude
 */
public interface Marker {
}

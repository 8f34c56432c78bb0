/*
 * Holds no state; the constructor ignores all four arguments.
 */
package com.branovex.android.player;

public class ScreenTracker {
    public ScreenTracker(int totalScreenCount, String manufacturer, String model, String os) {
    }
}

package com.branovex.android.player;

public class ScreenTracker {
    public ScreenTracker(int totalScreenCount1, String manufacturer, String model, String os) {
    }
}

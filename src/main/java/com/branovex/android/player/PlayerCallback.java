package com.branovex.android.player;

/**
 * Interface definition for a callback to be invoked when an event occurred.
 */
public interface PlayerCallback {
}

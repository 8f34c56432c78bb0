/*
 * Declares the callbacks an analytics session receives during playback: start and stop with
 * metadata, seek stages, ad breaks, errors and detaching from the controller, on top of the player
 * component lifecycle.
 */
package com.branovex.analytics;

import com.branovex.android.player.PlayerComponent;
import com.branovex.android.player.PlayerController;

public interface AnalyticsSession extends PlayerComponent.Lifecycle {

    void start(PlayerController playerController, AnalyticsMetaData metaData);

    void stop();

    void seekStart(long position);

    void seekProcessed();

    void seekEnd();

    void adStart(int adBreak, int adIndex, int adPosition);

    void adStop();

    void sendError(String message, String info, int severity);

    void detachFromController();
}

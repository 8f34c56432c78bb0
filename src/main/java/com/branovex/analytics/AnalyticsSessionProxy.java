/*
 * Fans every analytics call out to a list of sessions, calling each session in list order with the
 * same arguments. A null or empty list turns each forwarded call into a no-op. The proxy takes no
 * part in the player lifecycle itself: its lifecycle callbacks do nothing and it reports no id.
 */
package com.branovex.analytics;

import android.os.Bundle;

import com.branovex.android.player.PlayerConfig;
import com.branovex.android.player.PlayerController;

import java.util.Collections;
import java.util.List;

public class AnalyticsSessionProxy implements AnalyticsSession {

    private static final String TAG = "Analytics";

    /**
     * Held by reference, not copied, so later changes to the caller's list change which sessions
     * receive calls.
     */
    private final List<AnalyticsSession> sessions;

    public AnalyticsSessionProxy(List<AnalyticsSession> sessions) {
        this.sessions = sessions;
    }

    @Override
    public void adStart(int adBreak, int adIndex, int adPosition) {
        // The early return covers both null and empty lists; a session that throws stops delivery
        // to every session after it in the list.
        if (sessions == null || sessions.size() == 0) return;
        for (AnalyticsSession session : sessions) {
            session.adStart(adBreak, adIndex, adPosition);
        }
    }

    @Override
    public void adStop() {
        if (sessions == null || sessions.size() == 0) return;
        for (AnalyticsSession session : sessions) {
            session.adStop();
        }
    }

    @Override
    public void detachFromController() {
        // Only null is checked here; an empty list just skips the loop.
        if (sessions == null) return;
        for (AnalyticsSession session : sessions) {
            session.detachFromController();
        }
    }

    /**
     * Returns a read-only view backed by the same list, so it reflects later changes made through
     * the original reference.
     */
    public List<AnalyticsSession> getSessions() {
        return Collections.unmodifiableList(sessions);
    }

    @Override
    public void seekEnd() {
        if (sessions == null || sessions.size() == 0) return;
        for (AnalyticsSession session : sessions) {
            session.seekEnd();
        }
    }

    @Override
    public void seekProcessed() {
        if (sessions == null || sessions.size() == 0) return;
        for (AnalyticsSession session : sessions) {
            session.seekProcessed();
        }
    }

    @Override
    public void seekStart(long position) {
        if (sessions == null || sessions.size() == 0) return;
        for (AnalyticsSession session : sessions) {
            session.seekStart(position);
        }
    }

    @Override
    public void sendError(String message, String info, int severity) {
        if (sessions == null || sessions.size() == 0) return;
        for (AnalyticsSession session : sessions) {
            session.sendError(message, info, severity);
        }
    }

    @Override
    public void start(PlayerController playerController, AnalyticsMetaData metaData) {
        if (sessions == null || sessions.size() == 0) return;
        for (AnalyticsSession session : sessions) {
            session.start(playerController, metaData);
        }
    }

    @Override
    public void stop() {
        if (sessions == null || sessions.size() == 0) return;
        for (AnalyticsSession session : sessions) {
            session.stop();
        }
    }

    /**
     * The proxy reports no component id of its own.
     */
    @Override
    public Class id() {
        return null;
    }

    @Override
    public void onOpenState(PlayerController controller, PlayerConfig config) {

    }

    @Override
    public void onOpenBundle(PlayerController controller, Bundle bundle) {

    }

    @Override
    public void onDestroy(PlayerController controller) {

    }
}

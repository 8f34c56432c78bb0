// Stand-in for Twitter Kit's SessionManager (not served): keeps the active session, if any.
package com.twitter.sdk.android.core;

public class SessionManager {

    private Object activeSession;

    public Object getActiveSession() {
        return activeSession;
    }

    public void clearActiveSession() {
        activeSession = null;
    }
}

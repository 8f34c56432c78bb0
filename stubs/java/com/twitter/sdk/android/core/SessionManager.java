// Stand-in for Twitter Kit's SessionManager (twitter-core not served): holds the active Twitter session, which stays empty here.
package com.twitter.sdk.android.core;

public class SessionManager {

    private Object activeSession;

    public void clearActiveSession() {
        activeSession = null;
    }
}

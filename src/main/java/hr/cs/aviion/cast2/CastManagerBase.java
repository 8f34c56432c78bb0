/*
 * Wraps the shared CastContext and exposes the current session, its remote media client and the
 * connected device's id and friendly name, with failures turned into null or false.
 * registerCallbacks installs a session listener and a cast state listener that forward events,
 * with the activity given at registration, to three abstract hooks that subclasses implement;
 * removeCallbacks detaches the same listener instances. registerCallbacks must run before
 * removeCallbacks for the removal to have anything to remove, and registering again replaces the
 * stored listeners without removing the earlier ones.
 */
package hr.cs.aviion.cast2;

import android.app.Activity;
import android.app.Application;

import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

public abstract class CastManagerBase {

    /**
     * Held so that removeCallbacks can remove the same instances; replaced on each
     * registerCallbacks call.
     */
    private SessionManagerListener<CastSession> sessionListener;
    private CastStateListener castStateListener;

    protected CastContext castContext;
    protected String castTitle;

    protected CastManagerBase(Application application) {
        try {
            // If getSharedInstance throws, castContext stays null: getCastSession and
            // getRemoteMediaClient then return null, and the methods with catch blocks return null
            // or false.
            castContext = CastContext.getSharedInstance(application);
        } catch (Exception e) {
        }
    }



    public CastContext getCastContext() {
        return castContext;
    }


    /**
     * Returns the device id of the current cast device, which BasePlayer passes to pinger.play;
     * null when there is no context, session or device, because any exception is swallowed.
     */
    public String getMediaTitle() {

        try {
            return castContext.getSessionManager().getCurrentCastSession().getCastDevice().getDeviceId();
        } catch (Exception e) {
        }

        return null;


    }

    public RemoteMediaClient getRemoteMediaClient() {

        // Null when there is no context or no current cast session.
        if (castContext != null && castContext.getSessionManager().getCurrentCastSession() != null) {

            return castContext.getSessionManager().getCurrentCastSession().getRemoteMediaClient();
        } else {
            return null;

        }

    }

    public CastSession getCastSession() {
        return castContext != null ? castContext.getSessionManager().getCurrentCastSession() : null;
    }

   /**
    * Returns the friendly name of the current cast device, or null on any failure.
    */
   public String getMediaId(){
       try {
           return castContext.getSessionManager().getCurrentCastSession().getCastDevice().getFriendlyName();
       } catch (Exception e) {
       }
       return null;
   }

    /**
     * A session that is still connecting counts as connected; the result is false when there is no
     * context or no session.
     */
    public boolean isCastConnected() {
        boolean connected = false;
        try {
            Session castSession = castContext.getSessionManager().getCurrentCastSession();
            connected = (castSession.isConnected() || castSession.isConnecting());
        } catch (Exception e) {
        }
        return connected;
    }

    /**
     * activity is not used here; removal failures, such as calling this before registerCallbacks,
     * are swallowed.
     */
    public void removeCallbacks(final Activity activity) {
        try {
            castContext.getSessionManager().removeSessionManagerListener(sessionListener, CastSession.class);
            castContext.removeCastStateListener(castStateListener);
        } catch (Exception e) {
        }
    }

    public void registerCallbacks(final Activity activity) {
        try {
            // Session end, resume failure and start failure all go to onCastSessionChanged; a
            // successful start or resume goes to onCastSessionConnected with the session. The
            // starting, ending, suspended and resuming events are ignored.
            sessionListener = new SessionManagerListener<CastSession>() {

                @Override
                public void onSessionStarting(CastSession session) {

                }

                @Override
                public void onSessionEnded(CastSession session, int error) {
                    onCastSessionChanged(activity);
                }

                @Override
                public void onSessionEnding(CastSession session) {

                }

                @Override
                public void onSessionStarted(CastSession session, String sessionId) {
                    onCastSessionConnected(activity, session);
                }

                @Override
                public void onSessionResumed(CastSession session, boolean wasSuspended) {
                    onCastSessionConnected(activity, session);
                }

                @Override
                public void onSessionResumeFailed(CastSession session, int error) {
                    onCastSessionChanged(activity);
                }

                @Override
                public void onSessionSuspended(CastSession session, int error) {

                }

                @Override
                public void onSessionStartFailed(CastSession session, int error) {
                    onCastSessionChanged(activity);
                }

                @Override
                public void onSessionResuming(CastSession session, String sessionId) {

                }

            };

            // If castContext is null this throws and the catch ends the method: sessionListener is
            // already assigned, but nothing is registered and castStateListener is not created.
            castContext.getSessionManager().addSessionManagerListener( sessionListener, CastSession.class);
            // Both listeners capture the activity given to registerCallbacks and pass it to every
            // hook.
            castStateListener = new CastStateListener() {
                @Override
                public void onCastStateChanged(int state) {
                    // every state except 1, 3 and 4 ends the session
                    switch (state) {
                        case CastState.NO_DEVICES_AVAILABLE:
                        case CastState.CONNECTING:
                            break;
                        case CastState.CONNECTED: {
                            break;
                        }
                        default:
                            onCastSessionEnded(activity);

                    }
                }
            };
            castContext.addCastStateListener(castStateListener);
        } catch (Exception e) {
        }
    }

    /**
     * Called on session end, resume failure or start failure.
     */
    protected abstract void onCastSessionChanged(final Activity a);

    /**
     * Called from the cast state listener for any state outside the three it ignores.
     */
    protected abstract void onCastSessionEnded(final Activity a);
    /**
     * Called when a session starts or resumes, with that session.
     */
    protected abstract void onCastSessionConnected(final Activity a, CastSession session);
}

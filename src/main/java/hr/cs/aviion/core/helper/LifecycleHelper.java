/*
 * Tracks when the whole app moves to the foreground or background and notifies registered
 * listeners. install registers one shared instance for activity callbacks, which only record the
 * latest created or paused activity. It also registers that instance as a process lifecycle
 * observer, whose start and stop events drive onShown and onHidden. The started flag keeps each
 * transition from being reported twice.
 */
package hr.cs.aviion.core.helper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LifecycleHelper implements Application.ActivityLifecycleCallbacks, LifecycleObserver {

	public final static String TAG = LifecycleHelper.class.getName();

	private static LifecycleHelper instance;

	private boolean started = false;

	private boolean stopped = true;

	/**
	 * Copy-on-write lets a listener add or remove listeners during dispatch without disturbing the
	 * loop.
	 */
	private List<LifecycleListener> listeners = new CopyOnWriteArrayList<>();

	/**
	 * Weak, so the helper does not keep a finished activity alive. get() returns null once that
	 * activity has been collected.
	 */
	private WeakReference<Activity> currentActivity;

    public static LifecycleHelper install(Application application) {
        if (instance == null) {
            instance = new LifecycleHelper();
            application.registerActivityLifecycleCallbacks(instance);
            ProcessLifecycleOwner.get().getLifecycle().addObserver(instance);
        }
        return instance;
    }

    public void removeListener(LifecycleListener listener) {
        listeners.remove(listener);
    }

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        instance.currentActivity = new WeakReference<>(activity);
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		// no-op
	}

	@OnLifecycleEvent(Lifecycle.Event.ON_STOP)
	void onActivityPaused() {
        stopped = true;
        // onHidden fires only if listeners were told onShown since the last onHidden, so repeated
        // stop events are reported once.
        if (started && stopped) {
            started = false;
            for (LifecycleListener listener : listeners) {
                // Each call is wrapped, so a listener that throws does not stop the rest from
                // being notified.
                try {
                    listener.onHidden();
                } catch (Exception e) {
                    // ignored
                }
            }
        }
	}

	@OnLifecycleEvent(Lifecycle.Event.ON_START)
	void onActivityResumed() {
        stopped = false;
        // c records whether this start follows a hidden state, and listeners are told only then.
        // The first start after install also counts.
        boolean c = !started;
        started = true;
        if (c) {
            for (LifecycleListener listener : listeners) {
                try {
                    // Passes the activity last recorded on create or pause, which may be null once
                    // it has been collected.
                    listener.onShown(instance.currentActivity.get());
                } catch (Exception e) {
                    // ignored
                }
            }
        }
	}

	@Override
	public void onActivityPaused(Activity activity) {
        instance.currentActivity = new WeakReference<>(activity);
	}

	@Override
	public void onActivityResumed(Activity activity) {
		// no-op
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        // no-op
	}

	@Override
	public void onActivityStarted(Activity activity) {
        // no-op
	}

	@Override
	public void onActivityStopped(Activity activity) {
        // no-op
	}

	public void addListener(LifecycleListener listener) {
		listeners.add(listener);
	}

    /**
     * Installs on first use from any context by going through its application context. It throws
     * if that context is not an Application.
     */
    public static LifecycleHelper getInstance(Context applicationContext) {
        if (instance == null) {
            Context appContext = applicationContext.getApplicationContext();
            if (appContext instanceof Application) {
                install((Application) appContext);
            } else {
                throw new IllegalStateException("LifecycleHelper is not initialised and cannot obtain the Application object");
            }
        }
        return instance;
    }

    public interface LifecycleListener {
		void onShown(Activity activity);
		void onHidden();
	}

}

/*
 * Routes process lifecycle events to LifecycleHelper: ON_START calls onActivityResumed and ON_STOP
 * calls onActivityPaused. Each call runs only when no logger is given or the logger approves it,
 * and other events are ignored.
 */
package hr.cs.aviion.core.helper;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class LifecycleHelper_LifecycleAdapter implements GeneratedAdapter {
    final LifecycleHelper helper;

    LifecycleHelper_LifecycleAdapter(LifecycleHelper helper) {
        this.helper = helper;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // There are no any-event handlers, so the onAny pass does nothing.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            if (!hasLogger || logger.approveCall("onActivityResumed", 1)) {
                helper.onActivityResumed();
            }

            return;
        }
        if (event == Lifecycle.Event.ON_STOP) {
            if (!hasLogger || logger.approveCall("onActivityPaused", 1)) {
                helper.onActivityPaused();
            }
        }
    }
}

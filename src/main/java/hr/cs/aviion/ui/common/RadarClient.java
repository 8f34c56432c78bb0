package hr.cs.aviion.ui.common;

import com.squareup.otto.Bus;

/**
 * The screen's event bus: fragments register for PIN results and data refresh events, and PIN
 * requests that need no PIN (or got the right one) are posted to them.
 */
public class RadarClient extends Bus {

    /**
     * Hands a granted PIN request to the subscribers of the screen.
     */
    public void requestPin(PinDialogFragment.PinRequest<?> request) {
        post(request);
    }

    public void registerEpgListener(Object listener) {
        register(listener);
    }

    public void unregisterEpgListener(Object listener) {
        unregister(listener);
    }
}

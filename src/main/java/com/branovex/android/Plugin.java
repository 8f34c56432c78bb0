package com.branovex.android;

import android.content.Context;

/**
 * Base class for plugins.
 * <br/>
 * <b>Note:</b> Avoid registering/de-registering plugins during runtime.
 * Such requests could affect the integrity of the player.
 * It is recommended that you register your plugins only during app initialization
 * before you call {@link PlayerSDK#init(Context, com.branovex.LicenseLoader)}.
 */
public abstract class Plugin {

    /**
     * PlayerSDK.registerPlugin calls this once, before storing the plugin, and never for a
     * duplicate class.
     */
    protected abstract void onRegister();

    public String getId() {
        return null;
    }

    /**
     * Called with the application context on the main thread after initialization completes.
     */
    public void onContextAttached(Context context) {

    }

}

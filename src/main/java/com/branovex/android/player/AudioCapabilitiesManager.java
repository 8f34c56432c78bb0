/*
 * Keeps one lazily created, process-wide holder of ExoPlayer audio capabilities. The first
 * getInstance call registers an AudioCapabilitiesReceiver on the application context and stores
 * the capabilities that registration returns. Each later receiver callback replaces the stored
 * value that getCapabilities hands out.
 */
package com.branovex.android.player;

import android.content.Context;

import com.branovex.android.PlayerSDK;

/**
 * Process-wide holder of the latest audio capabilities. onAudioCapabilitiesChanged() stores each new value the receiver
 * reports.
 */
public class AudioCapabilitiesManager implements com.google.android.exoplayer2.audio.AudioCapabilitiesReceiver.Listener {

    private static AudioCapabilitiesManager instance;
    private com.google.android.exoplayer2.audio.AudioCapabilities capabilities;
    private com.google.android.exoplayer2.audio.AudioCapabilitiesReceiver receiver;

    /**
     * Only getInstance calls this, and only once. The receiver holds the application context
     * rather than the one passed in.
     */
    private AudioCapabilitiesManager(final Context context) {
        Context currentContext = context;
        // A null context falls back to the SDK-wide context.
        if (currentContext == null) {
            currentContext = PlayerSDK.getContext();
        }
        receiver = new com.google.android.exoplayer2.audio.AudioCapabilitiesReceiver(currentContext.getApplicationContext(), this);
        capabilities = receiver.register();
    }

    public static AudioCapabilitiesManager getInstance(Context context) {
        // The context argument matters only on the first call. Later calls return the existing
        // instance and ignore whatever context they pass.
        if (instance == null) {
            instance = new AudioCapabilitiesManager(context);
        }

        return instance;
    }

    public com.google.android.exoplayer2.audio.AudioCapabilities getCapabilities() {
        return capabilities;
    }

    @Override
    public void onAudioCapabilitiesChanged(final com.google.android.exoplayer2.audio.AudioCapabilities audioCapabilities) {
        capabilities = audioCapabilities;
    }


}

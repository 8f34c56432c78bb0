package com.branovex.android.player;

import com.branovex.android.PlayerSDK;
import com.branovex.android.Plugin;

/**
 * The SDK's own playback: the DASH, progressive and Smooth Streaming player plugins and the default
 * renderer factory.
 */
public final class PlaybackModule extends Plugin {

    @Override
    protected void onRegister() {
        PlayerSDK.registerRendererPlugin(new DefaultPlayerViewPlugin());
        PlayerSDK.registerPlayerPlugin(new ExtractorPlayerPlugin());
        PlayerSDK.registerPlayerPlugin(new SmoothStreamingPlugin());
        PlayerSDK.registerPlayerPlugin(new DashPlayerPlugin());
    }
}

package com.branovex.ads.ima;

import com.branovex.android.Plugin;
import com.branovex.android.ads.AdPlayback;
import com.branovex.android.ads.AdPlaybackFactory;
import com.branovex.android.ads.AdPlaybackFactoryRegistry;
import com.branovex.android.ads.BundleHolder;
import com.branovex.utils.Logger;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader;

/**
 * The plugin that enables the media player to play IMA ads.
 */
public class ImaPlugin extends Plugin implements AdPlaybackFactory {

    private ImaSdkSettings settings;

    public ImaPlugin() {
        // The timeout is static, so every new plugin instance resets any value set earlier back to
        // TIME_UNSET.
        setLoadTimeoutMs(C.TIME_UNSET);
    }

    /**
     * @hide
     */
    @Override
    public AdPlayback createAdPlayback(BundleHolder pluginParams) {
        // Stream parameters take precedence. A null holder falls through to an AdConfig with
        // default values and no URL.
        if (pluginParams != null) {
            StreamParams streamParams = StreamParams.fromBundleHolder(pluginParams);
            if (streamParams != null) {
                return new ImaStreamLoader(streamParams, settings);
            }
        }

        final AdConfig ad = AdConfig.fromPluginParams(pluginParams);
        return new ImaAdHandler(ad, settings);
    }

    /**
     * @hide
     */
    @Override
    protected void onRegister() {
        Logger.debug("ImaPlugin", "Plugin registered: IMA");
        AdPlaybackFactoryRegistry.register(this);
    }

    /**
     * Sets the settings to be used for the IMA ad playback instances created by this plugin.
     *
     * @param settings the settings to be used for ads playback.
     */
    public void setSettings(ImaSdkSettings settings) {
        // Instances read this when created, so a change applies only to instances created
        // afterwards.
        this.settings = settings;
    }

    /**
     * Has no effect.
     *
     * @param debugMode ignored.
     */
    public void setDebugMode(boolean debugMode) {
    }

    /**
     * @hide
     */
    @Override
    public String getId() {
        return "plugin_ima";
    }

    /**
     * Sets the load timeout of the IMA ads loader. Must be non-negative or {@link C#TIME_UNSET}.
     */
    public static void setLoadTimeoutMs(long loadTimeoutMs) {
        // The checked condition is true only for non-negative values or C.TIME_UNSET. The value
        // goes into a static field and so affects all ad loaders.
        Assertions.checkArgument(loadTimeoutMs >= 0 || loadTimeoutMs == C.TIME_UNSET);
        ImaAdsLoader.loadTimeoutMs = loadTimeoutMs;
    }
}

/*
 * Defines what a DRM plugin supplies to playback and to offline license loading. supports is the
 * selection test. The plugin then builds renderers, renderer factories and a media source for a
 * player. Its session factory's createSession produces the current and pending DrmInitData that
 * license fetching needs. DrmSessionFactory keeps an optional RequestTransformer2 and applies it
 * through transform.
 */
package com.branovex.android.player;

import android.content.Context;

import com.branovex.android.drm.DrmConfiguration;
import com.branovex.android.drm.SessionPair;
import com.branovex.android.network.HttpDataSourceFactory;
import com.branovex.android.player.exceptions.BranovexPlayerException;

import java.util.List;

public interface DrmPlugin {

    /**
     * LicenseLoader2 uses the first registered plugin for which this returns true.
     */
    boolean supports(final int contentType, final DrmConfiguration configuration);

    /**
     * Creates the renderer factories for this DRM plugin
     *
     * @return The renderer factories
     * @throws BranovexPlayerException If the factories could not be created
     */
    List<RendererFactoryProvider.RendererHolder> createTrackBuilders(PlayerController player, DrmConfiguration configuration) throws BranovexPlayerException;


    com.google.android.exoplayer2.source.MediaSource createMediaSource(final PlayerConfig playerConfig, final PlayerController player);

    DrmSessionFactory createSessionFactory(final RequestTransformer2 requestTransformer);

    /**
     * Creates the renderers for the playback
     *
     * @param context The current context
     * @return An Array of renderers
     */
    com.google.android.exoplayer2.RendererCapabilities[] createRenderers(Context context, DrmConfiguration drmConfiguration);

    abstract class DrmSessionFactory<T extends com.google.android.exoplayer2.offline.FilterableManifest<T>> {
        private final RequestTransformer2<T> transformer;
        public DrmSessionFactory() {
            this.transformer = null;
        }

        /**
         * With the no-argument constructor the transformer is null, so transform returns the
         * request unchanged.
         */
        protected T transform(T request) {
            if (transformer != null) {
                return transformer.transform(request);
            } else {
                return request;
            }
        }

        public DrmSessionFactory(final RequestTransformer2<T> transformer) {
            this.transformer = transformer;
        }

        /**
         * This method is package-private and abstract, so only subclasses in this package can
         * implement it.
         */
        abstract SessionPair createSession(String contentUrl, boolean persistent, HttpDataSourceFactory requestFactory, BaseUrlErrorPolicy.Factory dataSourceFactory) throws Exception;
    }

}

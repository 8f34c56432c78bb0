/*
 * Returns a new WidevineTrackBuilder on each getRendererFactory call.
 */
package com.branovex.android.player;

class WidevineTrackBuilderFactory implements RendererFactoryProvider {

    @Override
    public RendererFactory getRendererFactory() {
        return new WidevineTrackBuilder();
    }

}

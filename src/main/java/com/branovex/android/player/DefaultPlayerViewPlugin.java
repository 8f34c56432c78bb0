/*
 * Supplies a new WisePlayTrackBuilder as the renderer factory on every call.
 */
package com.branovex.android.player;

class DefaultPlayerViewPlugin implements RendererFactoryProvider {

    @Override
    public RendererFactory getRendererFactory() {
        return new WisePlayTrackBuilder();
    }
}

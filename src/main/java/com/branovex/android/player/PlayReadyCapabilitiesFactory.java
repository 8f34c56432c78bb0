/*
 * Supplies a new PlayReadyRendererCapabilities each time a renderer factory is requested.
 */
package com.branovex.android.player;

class PlayReadyCapabilitiesFactory implements RendererFactoryProvider {
    @Override
    public RendererFactory getRendererFactory() {
        return new PlayReadyRendererCapabilities();
    }
}

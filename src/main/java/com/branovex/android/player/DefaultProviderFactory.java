/*
 * Supplies a renderer factory by returning a new DefaultProvider on every call.
 */
package com.branovex.android.player;

class DefaultProviderFactory implements RendererFactoryProvider {
    @Override
    public RendererFactory getRendererFactory() {
        return new DefaultProvider();
    }
}

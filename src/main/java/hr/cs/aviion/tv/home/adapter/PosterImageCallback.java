/*
 * Receives the channel icon that FallbackImageCallback fetched and puts the tile into the
 * icon-only layout. It reaches the tile through the fallback's holder. Errors are ignored.
 */
package hr.cs.aviion.tv.home.adapter;

import android.graphics.Bitmap;
import android.view.View;

import hr.cs.aviion.core.image.ImageLoader;

class PosterImageCallback implements ImageLoader.LoadListener {
    final FallbackImageCallback fallback;

    PosterImageCallback(FallbackImageCallback fallback) {
        this.fallback = fallback;
    }

    @Override
    public boolean onBitmap(Bitmap bitmap) {
        // Same visibility set as the no-emission layout in ChannelTileAdapter: background gone,
        // poster hidden but keeping its space, icon shown.
        fallback.holder.binding.iconImage.setImageBitmap(bitmap);
        fallback.holder.binding.backgroundImage.setVisibility(View.GONE);
        fallback.holder.binding.posterView.setVisibility(View.INVISIBLE);
        fallback.holder.binding.iconImage.setVisibility(View.VISIBLE);
        return false;
    }

    @Override
    public boolean onError() {
        return false;
    }
}

/*
 * Fallback for a live tile's emission poster. A successful poster load is left alone. On error it
 * loads the channel's icon with no URL transform and hands the result to a PosterImageCallback.
 * That callback writes the icon into the same holder this object keeps.
 */
package hr.cs.aviion.tv.home.adapter;

import android.content.Context;
import android.graphics.Bitmap;

import hr.cs.aviion.core.common.SelectableListAdapter;
import hr.cs.aviion.core.image.ImageLoader;
import hr.cs.aviion.core.model.Channel;

import app.databinding.PosterCardBinding2;

/**
 * Loads the channel icon when the emission poster fails to load.
 */
class FallbackImageCallback implements ImageLoader.LoadListener {
    final Context context;
    final Channel channel;
    final SelectableListAdapter.BindingViewHolder<PosterCardBinding2> holder;

    FallbackImageCallback(ChannelTileAdapter adapter, Context context, Channel channel,
                          SelectableListAdapter.BindingViewHolder<PosterCardBinding2> holder) {
        this.context = context;
        this.channel = channel;
        this.holder = holder;
    }

    @Override
    public boolean onBitmap(Bitmap bitmap) {
        return false;
    }

    @Override
    public boolean onError() {
        // preload fetches the image without binding it to a view. PosterImageCallback then places
        // the bitmap by hand.
        ImageLoader iconLoader = new ImageLoader(context);
        iconLoader.load(channel.getIcon());
        iconLoader.skipUrlTransform();
        iconLoader.setListener(new PosterImageCallback(this));
        iconLoader.preload();
        return false;
    }
}

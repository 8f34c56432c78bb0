/*
 * Feeds a list of HomeItem tiles to a RecyclerView, choosing a tile view holder for each item and
 * sizing each tile from the list's width. getItemViewType maps the item's tile type to a number
 * through viewTypeFor, and onCreateViewHolder turns that number into a layout inflated with data
 * binding plus the matching holder. Attaching to a RecyclerView captures the span count and footer
 * height that onBindViewHolder later uses for the tile height. Window attach and detach callbacks
 * are passed on to the holders so tiles can start and stop their own work.
 */
package hr.cs.aviion.tv.home.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hr.cs.aviion.core.model.HomeItem;
import hr.cs.aviion.tv.home.TvHomeActivity;
import hr.cs.aviion.tv.home.tiles.ButtonTileViewHolder;
import hr.cs.aviion.tv.home.tiles.CatalogueTileViewHolder;
import hr.cs.aviion.tv.home.tiles.GalleryTile;
import hr.cs.aviion.tv.home.tiles.HomeTileViewHolder;
import hr.cs.aviion.tv.home.tiles.ImageRotationTile;
import hr.cs.aviion.tv.home.tiles.MessagesTile;
import hr.cs.aviion.tv.home.tiles.NowOnTvTile;
import hr.cs.aviion.tv.home.tiles.RecordingsTile;
import hr.cs.aviion.tv.home.tiles.WeatherTile;
import hr.hajduk.tv.R;

import java.util.ArrayList;

import app.databinding.HomeItemBaseBinding2;
import app.databinding.IconLabelBinding;
import app.databinding.PosterBaseBinding;
import app.databinding.PosterBinding;
import app.databinding.PosterItemBinding;
import app.databinding.BaseInfoBinding;
import app.databinding.RecordingsTileBinding;

/**
 * Custom adapter for home tiles.
 */
public class HomeAdapter extends RecyclerView.Adapter<HomeTileViewHolder> {

    /**
     * Set containing items to display
     */
    private ArrayList<HomeItem> items;

    /**
     * Recycler view the adapter is attached to, used for sizing
     * the tiles and as the context for new view holders.
     */
    private RecyclerView recyclerView;

    /**
     * Last item whose view type was requested, passed to promo tiles.
     */
    private HomeItem currentItem;

    /**
     * Constructor.
     *
     * @param list List of {@link HomeItem}s to display
     */
    public HomeAdapter(ArrayList<HomeItem> list) {
        // The list is kept by reference, not copied, so the caller's later changes show up in
        // getItemCount and binding; the adapter is not notified of them here.
        items = list;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Kept because onBindViewHolder reads its width and padding and onCreateViewHolder uses
        // its context, so both need the adapter to be attached first.
        this.recyclerView = recyclerView;

        // Layout managers other than GridLayoutManager count as one column, so the height formula
        // then takes nothing off for column boundaries.
        spanCount = recyclerView.getLayoutManager() instanceof GridLayoutManager
                ? ((GridLayoutManager) recyclerView.getLayoutManager()).getSpanCount()
                : 1;
        // Read once per attach; this pixel height is added below every tile's image area.
        footerHeight = recyclerView.getResources().getDimensionPixelOffset(R.dimen.item_footer_height);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // Once detached, binding or creating holders would dereference null, so this adapter only
        // serves a list it is attached to.
        this.recyclerView = null;
    }

    @Override
    public void onViewAttachedToWindow(HomeTileViewHolder holder) {
        // Lets a holder begin per-tile work only while its view is in the window.
        holder.onViewAttached();
    }

    @Override
    public void onViewDetachedFromWindow(HomeTileViewHolder holder) {
        // Pairs with the attach call; catalogue tiles shut down their slideshow scheduler here.
        holder.onViewDetached();
    }

    private int footerHeight;
    private int spanCount;

    @Override
    public void onBindViewHolder(HomeTileViewHolder holder, int position) {
        // The height is written straight into the holder's existing layout params object.
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        int availableWidth = recyclerView.getWidth() - recyclerView.getPaddingLeft() - recyclerView.getPaddingRight();

        // Example: 1000 px available and 4 spans give (1000 - 3 * 20) * 1.12 / 4 = 263.2, rounded
        // to 263; with one span it is simply width * 1.12.
        int imageHeight = Math.round(((availableWidth - (spanCount - 1) * 20) * 1.12f) / spanCount);
        params.height = imageHeight + footerHeight;

        // Sizing is done first, then the holder receives the item at this adapter position.
        holder.bind(items.get(position));
    }

    @Override
    public int getItemViewType(int position) {
        // The item is remembered because onCreateViewHolder gets no position; the promo tile built
        // for view type 8 receives whichever item passed through here last.
        currentItem = items.get(position);
        return viewTypeFor(currentItem);
    }

    /**
     * Creates a new view holder.
     *
     * @see HomeTileViewHolder
     */
    @Override
    public HomeTileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Types 2 and -1 have no case and fall to default, so menu-style items and unlisted tile
        // types all become button tiles. Every branch casts the recycler view's context to
        // TvHomeActivity, so the list must live in that activity or a ClassCastException follows.
        switch (viewType) {
            case 1:
                // Types 1 and 7 inflate the same generic poster layout but build different
                // holders.
                PosterItemBinding itemBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.tv_home_item_generic, parent,false);
                return new NowOnTvTile((TvHomeActivity) recyclerView.getContext(), itemBinding);
            case 3:
                HomeItemBaseBinding2 itemBaseBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.tv_home_item_weather, parent,false);
                return new WeatherTile((TvHomeActivity) recyclerView.getContext(), itemBaseBinding);
            case 4:
                RecordingsTileBinding recordingsTileBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.tv_home_item_recordings, parent,false);
                return new RecordingsTile((TvHomeActivity) recyclerView.getContext(), recordingsTileBinding);
            case 5:
                BaseInfoBinding baseInfoBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.tv_home_item_messages, parent,false);
                return new MessagesTile((TvHomeActivity) recyclerView.getContext(), baseInfoBinding);
            case 6:
                PosterBinding posterBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.tv_home_item_marketing, parent,false);
                return new GalleryTile((TvHomeActivity) recyclerView.getContext(), posterBinding);
            case 7:
                PosterItemBinding itemBinding7 = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.tv_home_item_generic, parent,false);
                return new CatalogueTileViewHolder((TvHomeActivity) recyclerView.getContext(), itemBinding7);
            case 8:
                PosterBaseBinding itemPromoBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.tv_home_item_promo, parent,false);
                // Only this holder gets an item at construction time, taken from currentItem.
                return new ImageRotationTile((TvHomeActivity) recyclerView.getContext(), itemPromoBinding, currentItem);
            default:
                IconLabelBinding defaultBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.tv_home_item_button, parent,false);
                return new ButtonTileViewHolder((TvHomeActivity) recyclerView.getContext(), defaultBinding);

        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Maps a home item's tile type to the view type used by {@link #onCreateViewHolder}.
     */
    private int viewTypeFor(HomeItem item) {
        // The tile type must not be null, since switching on a null enum throws
        // NullPointerException. Several types share a number: NOW_ON_TV, RECENTLY_WATCHED and
        // EDITORS_CHOICE give 1, RECOMMENDATIONS and CUSTOM_CATALOGUE give 7, six menu entries
        // give 2. Example: WEATHER returns 3, which onCreateViewHolder builds as a WeatherTile.
        switch (item.getTileType()) {
            case NOW_ON_TV:
                return 1;
            case RECENTLY_WATCHED:
                return 1;

            case EDITORS_CHOICE:
                return 1;

            case RECOMMENDATIONS:
                return 7;

            case RADIO:
                return 2;

            case FAVOURITES:
                return 2;

            case VIDEOSTORE:
                return 2;

            case WATCH_LATER:
                return 2;

            case SETTINGS:
                return 2;

            case GUIDE:
                return 2;

            case RECORDINGS:
                return 4;

            case MESSAGES:
                return 5;

            case WEATHER:
                return 3;

            case MARKETING:
                return 6;

            case CUSTOM_CATALOGUE:
                return 7;

            case PROMO:
                return 8;

            default:
                // Unlisted types reach the default branch of onCreateViewHolder as well.
                return -1;
        }
    }
}

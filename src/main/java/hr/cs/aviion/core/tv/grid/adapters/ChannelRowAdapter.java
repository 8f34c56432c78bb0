/*
 * Fills a vertical list of channel rows. Each row holds a channel view and a horizontal list of
 * that channel's emissions, both drawn through a shared EpgGridBinder. Focus, click and key events
 * from an inner emission list are mapped back to the row's channel by adapter position and passed
 * to the binder's guide view. When a row is attached, it selects the emission index from
 * findCurrentEmissionIndex and binds its poster. setChannels swaps the list and repaints every row
 * 100 ms later. The constructor resets the static TvEpgGuideView.selectedDate, which
 * TimeHeaderAdapter later shifts one day at a time.
 */
package hr.cs.aviion.core.tv.grid.adapters;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import hr.cs.aviion.core.common.SelectableListAdapter;
import hr.cs.aviion.core.helper.ItemClickHelper;
import hr.cs.aviion.core.model.Channel;
import hr.cs.aviion.core.model.Emission;
import hr.cs.aviion.core.tv.grid.TvEpgGuideView;
import hr.cs.aviion.e.epg.ModernRowBinding;
import hr.cs.aviion.resources.DimenResources;

import java.util.ArrayList;
import java.util.Date;

public class ChannelRowAdapter<JBT extends ViewDataBinding> extends SelectableListAdapter {
    private final EpgGridBinder<JBT> binder;
    /**
     * Adapter position of the row whose emission last gained focus; the focus listener writes it
     * and passes it to onEmissionFocused.
     */
    private int focusedIndex;
    /**
     * Uptime in milliseconds of the last accepted click; it is shared by every row, so a click on
     * any row within 1000 ms of it is ignored.
     */
    private long lastClickTime = 0;

    public ChannelRowAdapter(ArrayList<Channel> channels, EpgGridBinder<JBT> binder){
        super(channels);
        this.binder = binder;

        // initiate current selected date as today
        TvEpgGuideView.selectedDate = new Date();


    }

    @Override
    public SelectableListAdapter.BindingViewHolder<ModernRowBinding> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // A holder is created once per inflated row. The listeners below close over the holder and
        // read its adapter position when the event arrives, so they follow the row after it is
        // rebound to another channel.
        ModernRowBinding binding = ModernRowBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        BindingViewHolder<ModernRowBinding> holder = new BindingViewHolder<>(binding);

        ItemClickHelper helper =ItemClickHelper.of(binding.epgRecyclerView);
        helper.setOnItemFocusListener(new ItemClickHelper.OnItemFocusListener() {
            @Override
            public void onItemFocusChange(RecyclerView recyclerView, int position, View itemView, boolean hasFocus) {
                // Only focus gained on an index inside the inner adapter's range is handled;
                // losing focus or an out-of-range position is ignored.
                if (recyclerView.getAdapter()!=null && position>=0 && position < recyclerView.getAdapter().getItemCount() && hasFocus){
                    // getAdapterPosition is -1 while the row is not bound to a position, and then
                    // the event is dropped.
                    if (holder.getAdapterPosition()>-1){
                        ArrayList<Emission> emissions = ((Channel) items.get(holder.getAdapterPosition())).getEpgList();
                        Emission emission = emissions.get(position);
                        focusedIndex = holder.getAdapterPosition();

                        emission.getReferenceID();

                        binder.getGuideView().onEmissionFocused(focusedIndex, emission, position);
                    }
                }
            }
        });

        helper.setOnItemClickListener(new ItemClickHelper.OnItemClickListener() {
            @Override public void onItemClick(RecyclerView recyclerView, int position, View itemView) {
                // Debounce example: a click at 5000 ms after one accepted at 4500 ms is dropped,
                // while one at 5600 ms goes through.
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000){
                    return;
                }
                if (holder.getAdapterPosition()>-1){
                    lastClickTime = SystemClock.elapsedRealtime();
                    Emission emission = ((Channel) items.get(holder.getAdapterPosition())).getEpgList().get(position);
                    binder.getGuideView().onEmissionClicked(emission);
                }
            }
        });

        helper.setOnItemKeyListener(new ItemClickHelper.OnItemKeyListener() {
            @Override
            public void onItemKey(RecyclerView view, int position, View itemView, KeyEvent keyEvent) {
                if (holder.getAdapterPosition()>-1){
                    ArrayList<Emission> emissions = ((Channel) items.get(holder.getAdapterPosition())).getEpgList();
                    Emission emission = emissions.get(position);
                    binder.getGuideView().onEmissionKeyPressed(emission, keyEvent);
                }
            }

        });

        return holder;
    }

    public void scheduleRefresh(){
        recyclerView.postDelayed(()->{
            notifyItemRangeChanged(0,items.size());
        },100);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder h) {
        // Each time a row enters the window it re-selects the emission from
        // findCurrentEmissionIndex without animation, so a recycled row scrolled back into view is
        // repositioned.
        bindChannelHolder((BindingViewHolder<ModernRowBinding>) h);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder h, int position) {
        bindChannelRow((BindingViewHolder<ModernRowBinding>) h, position);
    }

    public void bindChannelHolder(BindingViewHolder<ModernRowBinding> holder) {
        updateChannelRow(holder);
    }

    /**
     * Works like updateChannelRow but scrolls smoothly and also gives focus to the first row; a
     * channel with a null or empty EPG list skips selection, but row 0 still requests focus.
     */
    public void selectCurrentEmission(BindingViewHolder<ModernRowBinding> holder){
        Channel channel = (Channel) items.get(holder.getAdapterPosition());
        if (channel.getEpgList()!=null && !channel.getEpgList().isEmpty()) {
            int pos = binder.getGuideView().findCurrentEmissionIndex(channel);
            holder.binding.epgRecyclerView.setSelectedPositionSmooth(pos);
            binder.bindPoster(holder.binding.channelFirstImage,channel.getEpgList().get(pos));
        }
        // the first row takes the focus
        if (holder.getAdapterPosition() == 0) {
            holder.binding.epgRecyclerView.requestFocus();
        }
    }

    /**
     * Reads the channel at the holder's adapter position and asks the guide view for the index of
     * its current emission. It then jumps the inner list to that index and binds that emission's
     * poster into channelFirstImage. A null or empty EPG list leaves the row untouched.
     */
    public void updateChannelRow(BindingViewHolder<ModernRowBinding> holder){
        Channel channel = (Channel) items.get(holder.getAdapterPosition());
        if (channel.getEpgList()!=null && !channel.getEpgList().isEmpty()) {
            int pos = binder.getGuideView().findCurrentEmissionIndex(channel);
            holder.binding.epgRecyclerView.setSelectedPosition(pos);
            binder.bindPoster(holder.binding.channelFirstImage,channel.getEpgList().get(pos));
        }
    }

    public void bindChannelRow(BindingViewHolder<ModernRowBinding> holder, int position){
        holder.binding.channelWrapper.removeAllViews();
        // The channel view is replaced rather than reused, because the holder may have shown
        // another channel before.
        holder.binding.channelWrapper.addView(binder.createChannelView((Channel) items.get(position), position));

        // A new EmissionAdapter is built over the channel's EPG list on every bind.
        EmissionAdapter<JBT> bindingHolder = new EmissionAdapter<JBT>( ((Channel) items.get(position)).getEpgList(), binder);
        holder.binding.epgRecyclerView.setAdapter(bindingHolder);
        holder.binding.epgRecyclerView.setWindowAlignmentOffsetPercent(0);
        // The window alignment offset is in pixels from the row's left edge and equals half the
        // modern item width; for example, a 300 px item width gives 150 px.
        holder.binding.epgRecyclerView.setWindowAlignmentOffset((int) (holder.binding.getRoot().getContext().getResources().getDimension(DimenResources.tv_epg_grid_modern_channel_item_width)/2));

    }

    public void setChannels(ArrayList<Channel> channels){
        // Replaces the contents of the base list in place, then defers the repaint through
        // scheduleRefresh, which needs the adapter to be attached to its recyclerView.
        items.clear();
        items.addAll(channels);

        scheduleRefresh();
    }

}

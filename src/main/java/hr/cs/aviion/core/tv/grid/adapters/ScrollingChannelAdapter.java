/*
 * Fills a vertical list of channel rows whose horizontal emission lists scroll together as one
 * timeline. Focusing an emission near a row edge updates the guide view's master scroll position
 * and scrolls all rows. A row attached later is placed from that master scroll X by summing
 * emission widths. The last focused emission is remembered by row position and reference ID, so
 * setChannels can rebind everything and focus it again. Clicks and key events on emissions go to
 * the guide view, and clicks are limited to one per second.
 */
package hr.cs.aviion.core.tv.grid.adapters;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hr.cs.aviion.core.common.SelectableListAdapter;
import hr.cs.aviion.core.helper.ItemClickHelper;
import hr.cs.aviion.core.model.Channel;
import hr.cs.aviion.core.model.Emission;
import hr.cs.aviion.e.epg.RowBinding;

import java.util.ArrayList;
import java.util.List;

public class ScrollingChannelAdapter<JBT extends ViewDataBinding> extends SelectableListAdapter<Channel, RowBinding> {
    private final EpgGridBinder<JBT> binder;
    /**
     * Reference ID and row position of the emission that last gained focus;
     * restoreFocusByReference reads both back.
     */
    private String focusedReferenceId;
    /**
     * scrollOffset and focusPosition are outputs of computeEmissionOffsets that
     * onViewAttachedToWindow uses right away: the start pixel and the index of the emission under
     * the master scroll X.
     */
    private long scrollOffset;
    private int focusedPosition;
    private int focusPosition;
    private long lastClickTime = 0;

    public ScrollingChannelAdapter(ArrayList<Channel> channels, EpgGridBinder<JBT> binder){
        super(channels);
        this.binder = binder;
    }

    private void restoreFocusByReference() {

        if (focusedReferenceId ==null) {
            return; //nothing focused
        }
        if (recyclerView == null) {
            return;
        }
        // If the remembered row is not laid out, the holder is null and nothing gets focus.
        // Otherwise the first emission in that row with an equal reference ID is focused.
        BindingViewHolder<RowBinding> holder = (BindingViewHolder<RowBinding>) recyclerView.findViewHolderForAdapterPosition(focusedPosition);
        if (holder!=null && holder.binding!=null && holder.binding.epgRecyclerView!=null && holder.binding.epgRecyclerView.getAdapter()!=null) {
            ArrayList<Emission> emissionList = ((SelectableListAdapter)holder.binding.epgRecyclerView.getAdapter()).getItems();
            for (int i = 0; i < emissionList.size(); i++) {
                if (focusedReferenceId.equals(emissionList.get(i).getReferenceID())) {
                    holder.binding.epgRecyclerView.focusChildAt(i);
                    return;
                }
            }
        }
    }

    public void refreshKeepingFocus() {
        notifyDataSetChanged();
        // notifyDataSetChanged rebinds rows on a later layout pass, so the focus search runs 100
        // ms afterwards against the new holders.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                restoreFocusByReference();
            }
        }, 100);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull BindingViewHolder<RowBinding> holder) {
        long masterScrollX = binder.getGuideView().getMasterRecyclerScrollX();
        // A master scroll X of 0 or less leaves the newly attached row at its start.
        if (masterScrollX<=0){
            return;
        }
        Channel channel = items.get(holder.getAdapterPosition());
        computeEmissionOffsets(channel, masterScrollX);
        double diff = masterScrollX - scrollOffset;
        LinearLayoutManager llm = (LinearLayoutManager) holder.binding.epgRecyclerView.getLayoutManager();
        // Example: emission widths of 200, 300 and 250 px with a master scroll X of 350 give
        // focusPosition 1 and scrollOffset 200. Emission 1 is then placed 150 px left of the row's
        // edge, so the row's content is shifted 350 px like the others. The row's layout manager
        // must be a LinearLayoutManager.
        llm.scrollToPositionWithOffset(focusPosition, -(int)Math.round(diff));
    }


    @Override
    public BindingViewHolder<RowBinding> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        RowBinding binding = RowBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        BindingViewHolder<RowBinding> holder = new BindingViewHolder<>(binding);

        ItemClickHelper helper =ItemClickHelper.of(binding.epgRecyclerView);
        helper.setOnItemFocusListener(new ItemClickHelper.OnItemFocusListener() {
            @Override public void onItemFocusChange(RecyclerView recyclerView, int position, View itemView, boolean hasFocus) {
                // Only focus gained on an index inside the inner adapter's range is handled. The
                // row position and reference ID are stored before the guide view is told.
                if (position>=0 && position < recyclerView.getAdapter().getItemCount() && hasFocus){
                    ArrayList<Emission> emissions = ((SelectableListAdapter)recyclerView.getAdapter()).getItems();
                    Emission emission = emissions.get(position);
                    focusedPosition = holder.getAdapterPosition();
                    focusedReferenceId = emission.getReferenceID();
                    binder.getGuideView().onEmissionFocused(focusedPosition, emission, position);

                    // Edge handling uses a 100 px margin. The offset is negative when the item's
                    // left side is within 100 px of the row's left edge, and positive when its
                    // right side comes within 100 px of the right edge. With a 1000 px row, an
                    // item from 950 to 1250 gives 350 and an item at x 40 gives -60. An item that
                    // starts left of the row and ends past its right edge gives no offset.
                    boolean isAtLeftEdge = itemView.getX() < 0;
                    int fadingEdge = 100;
                    boolean isAtRightEdge = (itemView.getRight()) <= recyclerView.getWidth();
                    int offset = 0;
                    if (!isAtLeftEdge || isAtRightEdge) {
                        if (itemView.getX() - fadingEdge < 0) {
                            offset = (int) itemView.getX() - fadingEdge;
                        } else if (itemView.getRight() + fadingEdge > recyclerView.getWidth()) {
                            offset = itemView.getRight() - recyclerView.getWidth() + fadingEdge;
                        }
                    }
                    if (offset!=0) {
                        // A nonzero offset updates the master scroll from the emission's start
                        // time, which must be non-null here, and then scrolls every row by that
                        // offset.
                        binder.getGuideView().updateMasterScrollX(emission.getTimeStart().getTime(), itemView.getX(), offset);
                        binder.getGuideView().scrollAllTo(offset);
                    }
                }
            }
        });

        helper.setOnItemClickListener(new ItemClickHelper.OnItemClickListener() {
            @Override public void onItemClick(RecyclerView recyclerView, int position, View itemView) {
                // Clicks within 1000 ms of the last accepted one, on any row, are dropped; the
                // timestamp is updated before the emission is handed on.
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000){
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                // The emission is taken from the inner adapter's own items.
                Emission emission = (Emission) ((SelectableListAdapter)recyclerView.getAdapter()).getItems().get(position);
                binder.getGuideView().onEmissionClicked(emission);
            }
        });

        helper.setOnItemKeyListener(new ItemClickHelper.OnItemKeyListener() {
            @Override
            public void onItemKey(RecyclerView view, int position, View itemView, KeyEvent keyEvent) {
                ArrayList<Emission> emissions = ((SelectableListAdapter)view.getAdapter()).getItems();
                Emission emission = emissions.get(position);
                binder.getGuideView().onEmissionKeyPressed(emission, keyEvent);
            }

        });

        return holder;
    }

    /**
     * Finds the first emission whose cumulative pixel end passes masterScrollX; scrollOffset is
     * where that emission starts. Every emission needs both times here. If none passes,
     * the last emission and its start are used.
     */
    private void computeEmissionOffsets(Channel channel, long masterScrollX){
        long pixelSum = 0;
        List<Emission> emissions = channel.getEpgList();
        long prevOffset = 0;
        // Resetting both fields means a channel with no emissions hands index 0 and offset 0 to
        // onViewAttachedToWindow.
        scrollOffset = 0;
        focusPosition = 0;
        for (int i = 0; i < emissions.size(); i++) {
            Emission emission = emissions.get(i);
            long emissionDuration = emission.getTimeEnd().getTime() - emission.getTimeStart().getTime();
            focusPosition = i;
            prevOffset = pixelSum;
            pixelSum += binder.getGuideView().millisToPixels(emissionDuration);
            if (pixelSum > masterScrollX){
                break;
            }
        }
        scrollOffset = prevOffset;
    }

    public void setChannels(ArrayList<Channel> channels){
        // Row positions are not remapped, so after a reordering the focus search looks for the old
        // reference ID in whichever channel now sits at the old position.
        items.clear();
        items.addAll(channels);

        refreshKeepingFocus();
    }

    @Override
    public void onBindViewHolder(@NonNull BindingViewHolder<RowBinding> holder, int position) {
        Channel channel = items.get(position);
        // Each bind replaces the channel view and builds a new EmissionAdapter; the row's
        // horizontal position is set later, in onViewAttachedToWindow.
        holder.binding.rowWrapper.removeAllViews();
        holder.binding.rowWrapper.addView(binder.createChannelView(channel, position));

        EmissionAdapter<JBT> bindingHolder = new EmissionAdapter<JBT>(channel.getEpgList(), binder);
        holder.binding.epgRecyclerView.setAdapter(bindingHolder);
    }
}

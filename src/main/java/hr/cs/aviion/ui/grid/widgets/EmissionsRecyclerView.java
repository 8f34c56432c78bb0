/*
 * One channel's row of emissions in the EPG grid, driven differently for each
 * EpgGridActivity.guideMode. In classic mode a drag on a row becomes offsets for
 * activity.scrollByOffset, so the whole grid moves together. After the finger lifts, the row's own
 * fling keeps feeding dx to that same call. In modern mode, when scrolling stops, the row touched
 * last snaps to the mostly visible emission, shows its image and moves the activity's reference
 * date to its start.
 */
package hr.cs.aviion.ui.grid.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hr.cs.aviion.core.model.Channel;
import hr.cs.aviion.core.model.Emission;
import hr.cs.aviion.core.tv.grid.TvEpgGuideView;
import hr.cs.aviion.ui.grid.EpgGridActivity;
import hr.cs.aviion.ui.grid.adapter.EpgEmissionAdapter;

public class EmissionsRecyclerView extends RecyclerView {

    /**
     * These fields are static and shared by every row. Each constructor overwrites activity with
     * its context, which must be an EpgGridActivity.
     */
    private static float touchStartX;
    private static boolean touchReleased;
    private static EpgGridActivity activity;

    public EmissionsRecyclerView(Context context) {
        this(context, null, -1);
    }

    /**
     * Returns the first emission whose end is after the activity's reference date: the one on air
     * at that moment or the next. Example: ends of 10:00, 11:00 and 12:00 with reference 10:30
     * give 1. If every emission has ended, it falls back to 0.
     */
    private int indexOfCurrentEmission(Channel channel) {
        for (int i = 0; i < channel.getEpgList().size(); i++) {
            if (channel.getEpgList().get(i).getTimeEnd().after(EpgGridActivity.referenceDate)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Out-of-range indexes and channels without emissions are ignored. Otherwise the current
     * emission's image is shown, then the row scrolls it into view, animated or not.
     */
    public void scrollToChannel(int index, boolean animate) {
        if (index <= -1 || index >= activity.getChannels().size()) {
            return;
        }

        Channel channel = activity.getChannels().get(index);

        if (channel.getEpgList() == null || channel.getEpgList().isEmpty()) {
            return;
        }

        int emissionIndex = indexOfCurrentEmission(channel);
        activity.showEmissionImage((View) getParent(), channel.getEpgList().get(emissionIndex));

        if (animate) {
            smoothScrollToPosition(emissionIndex);
        }
        else {
            scrollToPosition(emissionIndex);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {

        // move rows horizontally with rest of programs when in classic mode
        if (EpgGridActivity.guideMode == TvEpgGuideView.ViewMode.CLASSIC) {
            switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchStartX = e.getX();
                    activity.resetChildRecyclers();
                    // Clearing the flag on down makes onScrolled ignore scrolling caused by the
                    // drag itself, which already moved the grid through scrollByOffset.
                    touchReleased = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // calculate how much we've scrolled
                    double scrollOffset = touchStartX - e.getX();
                    // move the recyclerview according to scroll
                    activity.scrollByOffset((int)scrollOffset);
                    // update the start X to the new position
                    touchStartX = e.getX();
                    break;
                case MotionEvent.ACTION_UP:
                    // From here on, onScrolled forwards fling motion to the rest of the grid.
                    touchReleased = true;
                    break;
            }
        }
        // disable all touch events when there are no programs when in modern mode
        else if (getAdapter() != null && getAdapter().getItemCount() == 0) {
            return true;
        }

        // In classic mode the RecyclerView still scrolls itself after the grid has been moved.
        return super.dispatchTouchEvent(e);
    }

    public EmissionsRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public EmissionsRecyclerView(Context context, AttributeSet attrs, int styleAttr) {
        super(context, attrs, styleAttr);
        activity = (EpgGridActivity) context;

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (EpgGridActivity.guideMode == TvEpgGuideView.ViewMode.MODERN) {
                    // Remembers which row the finger is on, so only that row snaps in
                    // onScrollStateChanged. Returning false keeps normal touch handling.
                    EpgGridActivity.activeEmissionsRecycler = (RecyclerView) v;
                }
                return false;
            }
        });

        addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (EpgGridActivity.guideMode == TvEpgGuideView.ViewMode.CLASSIC) {
                    // keep scrolling the rest of the grid once the finger is lifted
                    if (touchReleased) {
                        activity.scrollByOffset(dx);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(final RecyclerView recyclerView, int newState) {
                if (EpgGridActivity.guideMode == TvEpgGuideView.ViewMode.MODERN) {
                    // 0 is SCROLL_STATE_IDLE, and the 1 below is SCROLL_STATE_DRAGGING.
                    if (newState == 0) {
                        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
                        int pos = layoutManager.findFirstVisibleItemPosition();
                        View itemView = layoutManager.findViewByPosition(pos);

                        if (itemView != null) {
                            // Rows moved by code are not the active row, so they skip the snap.
                            if (recyclerView == EpgGridActivity.activeEmissionsRecycler) {
                                int offset;
                                final EpgEmissionAdapter adapter = (EpgEmissionAdapter)recyclerView.getAdapter();
                                // snap to whichever emission is mostly visible
                                if (Math.abs(itemView.getX()) < EpgGridActivity.columnWidth / 2) {
                                    // Example: columnWidth 400 and the first item at x -150. Since
                                    // 150 < 200, the row scrolls by -150 to bring that item fully
                                    // in. At x -250 it scrolls by the item's right edge instead,
                                    // so the next emission lands at the start, and pos moves to
                                    // it.
                                    offset = (int)itemView.getX();
                                }
                                else {
                                    offset = itemView.getRight();
                                    pos++;
                                }
                                final Emission emission = adapter.getEmissions().get(pos);
                                activity.showEmissionImage((View) recyclerView.getParent(), emission);
                                final int finalOffset = offset;
                                // Posted so the scroll and the reference-date change run after
                                // this callback returns.
                                recyclerView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        recyclerView.smoothScrollBy(finalOffset, 0);
                                        activity.setReferenceDate(emission.getTimeStart());
                                    }
                                });
                            }
                        }
                        // The indicator is hidden on every idle state, for any row.
                        activity.hideMasterRecyclerIndicator((View)recyclerView.getParent());
                    }
                    else if (newState == 1) {
                        activity.showMasterRecyclerIndicator((View)recyclerView.getParent());
                    }
                }
            }
        });

    }

}

/*
 * A vertical list of channel rows that routes touches between itself and the rows. A gesture's
 * direction is fixed once it moves 5 px, and moves below that are swallowed. Vertical gestures are
 * intercepted and scroll the list, while horizontal ones go to the rows. In classic mode, a
 * horizontal gesture starting right of the channel column is sent to every attached row so they
 * move together. A tap right of the column goes to the row under it, and a pinch sets the
 * activity's zoom level.
 */
package hr.cs.aviion.ui.grid.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import hr.cs.aviion.core.tv.grid.TvEpgGuideView;
import hr.cs.aviion.ui.grid.EpgGridActivity;
import hr.cs.aviion.ui.grid.adapter.EpgChannelAdapter;
import hr.hajduk.tv.R;

public class MasterRecyclerView extends RecyclerView {

    private ScaleGestureDetector scaleDetector;
    private boolean scaling;
    private double downX;
    private double downY;
    private int channelWidth;

    private boolean gestureUndecided = true;

    /**
     * Set once the pointer moves more than 20 px on either axis from the down point, and reset on
     * each down; other code can read it to tell a tap from a drag.
     */
    public static boolean hasMoved;
    /**
     * Static, so the last decided direction is shared by all instances, while gestureUndecided
     * stays per instance.
     */
    private static boolean horizontalGesture = true;

    public MasterRecyclerView(Context context) {
        this(context, null, -1);
    }

    @Override
    public void setRecyclerListener(RecyclerListener listener) {
        super.setRecyclerListener(listener);
    }

    // halve the vertical fling velocity
    @Override
    public boolean fling(int velocityX, int velocityY) {
        return super.fling(velocityX, (int)(velocityY * 0.5));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = e.getX();
                downY = e.getY();
                hasMoved = false;
                gestureUndecided = true;
                break;
            case MotionEvent.ACTION_MOVE:
                double x = e.getX();
                double y = e.getY();
                double dx = Math.abs(x - downX);
                double dy = Math.abs(y - downY);
                if (!hasMoved && (dx > 20 || dy > 20)) {
                    hasMoved = true;
                }
                // lock the gesture direction once it has moved far enough
                if (gestureUndecided) {
                    // Example: dx 6, dy 3 locks the gesture as horizontal. With dx 3, dy 3 it
                    // stays undecided and the move is consumed without reaching super.
                    if (dx >= 5 || dy >= 5) {
                        horizontalGesture = dx > dy;
                        gestureUndecided = false;
                    }
                    else {
                        return true;
                    }
                }
                if (EpgGridActivity.guideMode == TvEpgGuideView.ViewMode.CLASSIC) {
                    // A downX right of channelWidth means the gesture began over the emissions,
                    // not over the channel names.
                    if (horizontalGesture && downX > channelWidth) {
                        dispatchTouchToChildren(e);
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // a tap outside the channel column goes to the row under the finger
                if (!hasMoved) {
                    View itemView = findChildViewUnder(e.getX(), e.getY());
                    // Events tagged with the time recycler's id came through TimeRecyclerView and
                    // are not rerouted to a row.
                    if (itemView != null && e.getSource() != R.id.epg_grid_time_recycler_view) {
                        EpgChannelAdapter.ChannelViewHolder holder = (EpgChannelAdapter.ChannelViewHolder)getChildViewHolder(itemView);
                        if (holder != null) {
                            if (downX > channelWidth) {
                                holder.binding.emissionList.dispatchTouchEvent(e);
                                return true;
                            }
                        }
                    }
                }
                break;
        }
        return super.dispatchTouchEvent(e);
    }

    /**
     * Reaches only attached children. Each must be a ViewGroup holding an EmissionsRecyclerView
     * with id epg_grid_epg_recycler_view, because both are cast.
     */
    public void dispatchTouchToChildren(MotionEvent e) {
        for (int i = 0; i < getChildCount(); i++) {
            ViewGroup container = (ViewGroup)getChildAt(i);
            EmissionsRecyclerView recycler = (EmissionsRecyclerView)container.findViewById(R.id.epg_grid_epg_recycler_view);
            recycler.dispatchTouchEvent(e);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // After the direction is locked, only vertical gestures are taken away from the children.
        if (!gestureUndecided) {
            return !horizontalGesture;
        }
        else {
            return super.onInterceptTouchEvent(motionEvent);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        scaleDetector.onTouchEvent(e);
        // While a pinch is in progress every event is consumed, so the list does not scroll.
        return scaling || super.onTouchEvent(e);
    }

    public MasterRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public MasterRecyclerView(Context context, AttributeSet attrs, int styleAttr) {
        super(context, attrs, styleAttr);
        setItemAnimator(null);
        setFadingEdgeLength(getResources().getDimensionPixelOffset(R.dimen.epg_grid_fading_edge_width));
        setVerticalFadingEdgeEnabled(true);

        channelWidth = getResources().getDimensionPixelSize(R.dimen.epg_grid_channel_item_width);

        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.OnScaleGestureListener() {

            private int startZoom;

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Example: zoom 4 at pinch start and a factor of 1.5 give 6. Returning false makes
                // the detector keep measuring the factor from the pinch start, which is why
                // startZoom is kept.
                int index = Math.round(startZoom * detector.getScaleFactor());
                ((EpgGridActivity)context).setZoomLevel(index);
                return false;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                scaling = true;
                startZoom = EpgGridActivity.zoomLevel;
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                scaling = false;
            }
        });
    }

}

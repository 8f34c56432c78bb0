/*
 * The header row of times above the grid. In classic mode it does not scroll itself: each event is
 * tagged with this view's id and handed to activity.dispatchTouch. In modern mode, scrolling reads
 * the time under the centre of the date label and shows it. When scrolling stops after a touch on
 * this header, that time becomes the activity's reference date. Controls hide while dragging and
 * return when idle.
 */
package hr.cs.aviion.ui.grid.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import hr.cs.aviion.core.tv.grid.TvEpgGuideView;
import hr.cs.aviion.ui.grid.EpgGridActivity;
import hr.cs.aviion.ui.grid.adapter.TimeAdapter;

import org.joda.time.DateTime;

public class TimeRecyclerView extends RecyclerView {

    private EpgGridActivity activity;

    public TimeRecyclerView(Context context) {
        this(context, null, -1);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e){
        if (EpgGridActivity.guideMode == TvEpgGuideView.ViewMode.CLASSIC) {
            // tag the event with this view's id so the grid can tell where it came from
            ((MotionEvent) e).setSource(getId());
            return activity.dispatchTouch(e);
        }
        else {
            return super.dispatchTouchEvent(e);
        }
    }

    public TimeRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public TimeRecyclerView(Context context, AttributeSet attrs, int styleAttr) {
        super(context, attrs, styleAttr);
        // In the layout editor activity stays null.
        if (!isInEditMode())
            activity = (EpgGridActivity)context;
        setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        setItemAnimator(null);

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Marks this header as the last touched scroller, so its idle callback may set the
                // reference date.
                EpgGridActivity.activeEmissionsRecycler = TimeRecyclerView.this;
                return false;
            }
        });

        addOnScrollListener(new RecyclerView.OnScrollListener() {

            private DateTime lastTime;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (EpgGridActivity.guideMode == TvEpgGuideView.ViewMode.MODERN) {
                    // time under the middle of the date label
                    int x = (int)(activity.getDateLabel().getX() + activity.getDateLabel().getWidth() / 2);
                    View itemView = TimeRecyclerView.this.findChildViewUnder((float) x, 0.0F);
                    if (itemView == null) return;
                    TimeAdapter.TimeViewHolder holder = (TimeAdapter.TimeViewHolder)recyclerView.getChildViewHolder(itemView);
                    TimeAdapter adapter = (TimeAdapter)recyclerView.getAdapter();
                    // Ten pixels count as one minute. Example: a label centre at x 500 over a
                    // 10:00 cell starting at x 200 gives 10:30.
                    lastTime = adapter.getDate(holder.getAdapterPosition()).plusMinutes((int)((x - itemView.getX()) / 10));
                    activity.showTime(lastTime.getMillis());
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (EpgGridActivity.guideMode == TvEpgGuideView.ViewMode.MODERN) {
                    // 0 is SCROLL_STATE_IDLE, and 1 is SCROLL_STATE_DRAGGING.
                    if (newState == 0) {
                        if (recyclerView == EpgGridActivity.activeEmissionsRecycler) {
                            // Uses the time from the latest onScrolled, posted to run after this
                            // callback returns.
                            recyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    activity.setReferenceDate(lastTime.toDate());
                                }
                            });
                        }
                        activity.showControls();
                    } else if (newState == 1) {
                        activity.hideControls();
                    }
                }
            }

        });

    }

}

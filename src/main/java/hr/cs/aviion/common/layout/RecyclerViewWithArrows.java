/*
 * Wraps a RecyclerView in a RelativeLayout and, when navigation instructions are enabled at
 * construction, overlays left and right arrow images on its edges. initialize creates the list,
 * the arrows and a scroll listener that shows or hides each arrow depending on whether the first
 * or last adapter item is fully visible. Arrow clicks smooth-scroll one item beyond the visible
 * range. Both the listener and the click handlers cast the layout manager to LinearLayoutManager,
 * so callers configuring it through getRecyclerView must use that class or a subclass. Arrows
 * exist only if the setting was on when the view was built, which is why every later use checks
 * them for null.
 */
package hr.cs.aviion.common.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hr.cs.aviion.core.helper.WcagHelper;
import hr.hajduk.tv.R;

public class RecyclerViewWithArrows extends RelativeLayout {

    private RecyclerView recyclerView;
    private ImageView rightArrow;
    private ImageView leftArrow;

    /**
     * Snapshot of the navigation-instructions setting taken in initialize; it only decides whether
     * arrows are created, while the scroll listener rereads the live setting on every callback.
     */
    private boolean arrowsEnabled;

    public RecyclerViewWithArrows(Context context) {
        super(context);
        initialize(context);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Does nothing when the arrows were never created; otherwise both arrows are shown or hidden
     * together, regardless of scroll position.
     */
    public void setArrowVisibility(boolean visible) {
        if (leftArrow != null && rightArrow != null) {
            if (visible) {
                leftArrow.setVisibility(VISIBLE);
                rightArrow.setVisibility(VISIBLE);

            } else {
                leftArrow.setVisibility(GONE);
                rightArrow.setVisibility(GONE);
            }
        }
    }

    public RecyclerViewWithArrows(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public RecyclerViewWithArrows(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    public void initialize(Context context) {
        arrowsEnabled = WcagHelper.isNavigationInstructionsEnabled();
        // Added before the arrows so that, in RelativeLayout child order, the arrows are drawn on
        // top of the list.
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutParams(
                new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(recyclerView);
        if (arrowsEnabled) {
            addLeftArrow();
            addRightArrow();
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager linearLayoutManager =
                        (LinearLayoutManager)recyclerView.getLayoutManager();

                if (WcagHelper.isNavigationInstructionsEnabled()) {
                    // Scrolling toward the start checks the first item before the last. If
                    // position 0 is fully visible, only the right arrow shows; if the last item is
                    // fully visible, only the left one shows; otherwise both show.
                    if (dx < 0) { //left swiping
                        if (linearLayoutManager != null
                                && linearLayoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                            if (leftArrow != null && rightArrow != null) {
                                leftArrow.setVisibility(GONE);
                                rightArrow.setVisibility(VISIBLE);
                            }
                        } else if (linearLayoutManager != null && recyclerView.getAdapter() != null &&
                                linearLayoutManager.findLastCompletelyVisibleItemPosition() == recyclerView.getAdapter().getItemCount() - 1) {
                            //The last item is reached
                            if (leftArrow != null && rightArrow != null) {
                                leftArrow.setVisibility(VISIBLE);
                                rightArrow.setVisibility(GONE);
                            }
                        } else if (leftArrow != null && rightArrow != null) {
                            leftArrow.setVisibility(VISIBLE);
                            rightArrow.setVisibility(VISIBLE);
                        }
                    } else { //right Swiping
                        // Any dx of 0 or more lands here, and the end is checked first. With 3
                        // items all fully visible, a dx of 0 callback shows only the left arrow,
                        // and the check below then hides both.
                        if (linearLayoutManager != null && recyclerView.getAdapter() != null &&
                                linearLayoutManager.findLastCompletelyVisibleItemPosition() == recyclerView.getAdapter().getItemCount() - 1) {
                            //The last item is reached
                            if (leftArrow != null && rightArrow != null) {
                                leftArrow.setVisibility(VISIBLE);
                                rightArrow.setVisibility(GONE);
                            }
                        } else if (linearLayoutManager != null
                                && linearLayoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                            if (leftArrow != null && rightArrow != null) {
                                leftArrow.setVisibility(GONE);
                                rightArrow.setVisibility(VISIBLE);
                            }
                        } else if (leftArrow != null && rightArrow != null) {
                            leftArrow.setVisibility(VISIBLE);
                            rightArrow.setVisibility(VISIBLE);
                        }
                    }
                    // When the content fits on screen and cannot scroll either way, both arrows
                    // are hidden, overriding whatever the branches above chose.
                    if (leftArrow != null && rightArrow != null && !recyclerView.canScrollHorizontally(1)
                            && !recyclerView.canScrollHorizontally(-1)) {
                        leftArrow.setVisibility(GONE);
                        rightArrow.setVisibility(GONE);
                    }
                }
            }
        });
    }

    /**
     * Creates the right arrow, pinned to the right edge and centered vertically at the navigation
     * arrow size.
     */
    public void addRightArrow() {
        rightArrow = new ImageView(getContext());
        rightArrow.setImageResource(R.drawable.wcag_arrow_right);
        rightArrow.setClickable(true);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                getResources().getDimensionPixelSize(R.dimen.navigation_arrow_size),
                getResources().getDimensionPixelSize(R.dimen.navigation_arrow_size));
        params.addRule(CENTER_VERTICAL);
        params.addRule(ALIGN_PARENT_RIGHT);
        rightArrow.setLayoutParams(params);
        addView(rightArrow);
        rightArrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                LinearLayoutManager linearLayoutManager =
                        (LinearLayoutManager)recyclerView.getLayoutManager();
                if (linearLayoutManager != null) {
                    // Targets the item just past the last visible one; with items 3 to 6 on screen
                    // this scrolls to position 7. When nothing is visible,
                    // findLastVisibleItemPosition returns NO_POSITION (-1), so the target becomes
                    // 0.
                    recyclerView.smoothScrollToPosition(linearLayoutManager.findLastVisibleItemPosition() + 1);
                }
            }
        });
    }

    /**
     * Mirror of addRightArrow, pinned to the left edge.
     */
    public void addLeftArrow() {
        leftArrow = new ImageView(getContext());
        leftArrow.setImageResource(R.drawable.wcag_arrow_left);
        leftArrow.setClickable(true);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                getResources().getDimensionPixelSize(R.dimen.navigation_arrow_size),
                getResources().getDimensionPixelSize(R.dimen.navigation_arrow_size));
        params.addRule(CENTER_VERTICAL);
        params.addRule(ALIGN_PARENT_LEFT);
        leftArrow.setLayoutParams(params);
        addView(leftArrow);
        leftArrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                LinearLayoutManager linearLayoutManager =
                        (LinearLayoutManager)recyclerView.getLayoutManager();
                if (linearLayoutManager != null) {
                    // Targets the item just before the first visible one; with items 4 to 7 on
                    // screen this scrolls to position 3.
                    recyclerView.smoothScrollToPosition(linearLayoutManager.findFirstVisibleItemPosition() - 1);
                }
            }
        });
    }
}

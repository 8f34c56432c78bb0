package hr.cs.aviion.core.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * A scroll view that is focusable only while its content is taller than the view and needs
 * scrolling.
 */
public class SmartFocusScrollView extends ScrollView {
	public SmartFocusScrollView(Context context) {
		this(context, null);
	}

	public SmartFocusScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.scrollViewStyle);
	}

	public SmartFocusScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * @return true when the total height of the content requires scrolling
	 */
	private boolean isContentOverflowing() {
		// Only the first child is measured. With no child, the view is not focusable.
		View firstChild = getChildAt(0);

		if (firstChild != null) {
			final int contentHeight = firstChild.getHeight();
			// Padding counts toward the needed height.
			if (getHeight() < contentHeight + getPaddingTop() + getPaddingBottom()) {
				return true;
			}
		}

		return false;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Rechecked after every layout, since the child height is known only then.
		setFocusable(isContentOverflowing());
	}
}

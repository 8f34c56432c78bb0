/*
 * A preference that works as a collapsible text block. Its summary starts hidden on each bind, a
 * click toggles it, and the row animates the change. When it is the last preference of its parent
 * on a TV device, the row gets extra padding and expanding notifies an ExpandListener. The
 * original padding is kept in the view tag so that a recycled row can be restored.
 */
package hr.cs.aviion.core.skin.preferences;

import android.animation.LayoutTransition;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.preference.PreferenceViewHolder;

import hr.cs.aviion.e.stb.DeviceUtils;

public class SkinnableExpandablePreference extends SkinnablePreferences {

    public static interface ExpandListener {
        void onExpand();
    }

    private PreferenceViewHolder viewHolder;
    /**
     * Set on bind. onClick uses summaryView, so it must not run before a bind.
     */
    private TextView summaryView;
    private ExpandListener expandListener;

    public SkinnableExpandablePreference(Context context) {
        super(context);
    }

    @Override
    protected void onClick() {
        if (summaryView.getVisibility() == View.GONE) {
            summaryView.setVisibility(View.VISIBLE);

            // The listener fires only on expanding, only on TV devices, and only when
            // this is the last preference of its parent. Collapsing never calls it.
            if (expandListener != null && getParent() != null
                    && getParent().getPreference(getParent().getPreferenceCount() - 1) == this
                    && DeviceUtils.isTvDevice(getContext())) {
                expandListener.onExpand();
            }
        } else {
            summaryView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        ((ViewGroup) holder.itemView).setLayoutTransition(new LayoutTransition());

        viewHolder = holder;

        TextView titleView = (TextView) holder.findViewById(android.R.id.title);
        titleView.setSingleLine(false);

        summaryView = (TextView) holder.findViewById(android.R.id.summary);
        summaryView.setPadding(summaryView.getPaddingLeft(), 20, summaryView.getPaddingRight(), summaryView.getPaddingBottom());
        // Each bind collapses the summary, so an expanded state does not survive a rebind.
        summaryView.setVisibility(View.GONE);
        summaryView.setMaxLines(Integer.MAX_VALUE);
        summaryView.setEllipsize(null);

        if (getParent() != null && getParent().getPreference(getParent().getPreferenceCount() - 1) == this && DeviceUtils.isTvDevice(getContext())) {
            // The tag is written only once, so a second bind does not overwrite the original
            // padding with the 20/100 values set below.
            if (!(holder.itemView.getTag() instanceof int[])) {
                holder.itemView.setTag(new int[]{holder.itemView.getPaddingTop(), holder.itemView.getPaddingBottom()});
            }
            holder.itemView.setPadding(holder.itemView.getPaddingLeft(), 20, holder.itemView.getPaddingRight(), 100);
        } else if (holder.itemView.getTag() instanceof int[]) {
            int[] padding = (int[]) holder.itemView.getTag();
            holder.itemView.setPadding(holder.itemView.getPaddingLeft(), padding[0], holder.itemView.getPaddingRight(), padding[1]);
        }
    }

    public void setExpandListener(ExpandListener expandListener) {
        this.expandListener = expandListener;
    }

}

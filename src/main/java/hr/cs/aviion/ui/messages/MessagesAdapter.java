/*
 * Binds each message to a two-line list row that shows its title and its long-format creation
 * date. Unread messages are marked through the row's activated state, and the current message
 * through its selected state. Selection tracking comes from SelectableListAdapter, set to
 * single-radio mode in the constructor. onPositionChanged updates only the row whose selection
 * changed.
 */
package hr.cs.aviion.ui.messages;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.databinding.BaseTwoTextBinding;
import hr.cs.aviion.core.common.SelectableListAdapter;
import hr.cs.aviion.core.helper.DateHelper;
import hr.cs.aviion.core.helper.DrawableHelper;
import hr.cs.aviion.core.model.Message;
import hr.cs.aviion.playback.ThemeDrawables;
import hr.hajduk.tv.R;

import java.util.ArrayList;

/**
 * Implements an adapter to provide views for a {@link RecyclerView} that displays a list of messages.
 */
public class MessagesAdapter extends SelectableListAdapter<Message, BaseTwoTextBinding>
{
    /**
     * Builds a five-colour state list from theme colours. It is called separately for each of the
     * two text views in onCreateViewHolder.
     */
    private ColorStateList createTextColors()
    {
        return DrawableHelper.createStateList(ThemeDrawables.getColor2("text_secondary"),
                Color.TRANSPARENT,
                ThemeDrawables.getColor2("text_primary"),
                ThemeDrawables.getColor2("text_primary"),
                ThemeDrawables.getColor2("highlight_primary"));
    }

    @Override
    public void onBindViewHolder(BindingViewHolder<BaseTwoTextBinding> holder, int position)
    {
        Message item = items.get(position);

        holder.binding.primaryText.setText(item.getTitle());
        holder.binding.secondaryText.setText(DateHelper.formatLongDate(item.getTimeCreated()));
        // The activated state stands for unread and reflects isRead at the time the row is bound.
        holder.binding.getRoot().setActivated(!item.isRead());
        holder.itemView.setSelected(isSelectedAt(position));
    }

    @Override
    public void onPositionChanged(int position)
    {
        // Only a row that is currently laid out has a view holder. For an off-screen position this
        // returns null, and onBindViewHolder applies the selection when the row is bound later.
        BindingViewHolder<BaseTwoTextBinding> holder = (BindingViewHolder<BaseTwoTextBinding>) recyclerView.findViewHolderForAdapterPosition(position);

        if (holder != null)
        {
            holder.itemView.setSelected(isSelectedAt(position));
        }
    }

    @Override
    public BindingViewHolder<BaseTwoTextBinding> onCreateViewHolder(ViewGroup parent, int viewType)
    {
        BaseTwoTextBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                R.layout.messages_list_item,
                parent,
                false);

        binding.getRoot().setBackground(ThemeDrawables.createSecondarySelector());
        binding.primaryText.setTextColor(createTextColors());
        binding.secondaryText.setTextColor(createTextColors());

        return (new BindingViewHolder<>(binding));
    }

    public MessagesAdapter(ArrayList<Message> collection)
    {
        super(collection);
        // Single-radio selection is set here so the list tracks one current message, matching the
        // single message shown in the detail pane.
        setSelectionType(SelectionType.SINGLE_RADIO);
    }
}

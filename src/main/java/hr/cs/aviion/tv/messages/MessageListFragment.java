/*
 * Side-menu list of messages. newInstance passes the list under the "side_menu_items" argument
 * key. bindItem draws each row as the message title, takes the selection state from the adapter,
 * and marks unread messages.
 */
package hr.cs.aviion.tv.messages;

import android.graphics.Typeface;
import android.os.Bundle;

import hr.cs.aviion.core.common.SelectableListAdapter;
import hr.cs.aviion.core.model.Message;
import hr.cs.aviion.livetv.SideMenuFragment;

import java.util.ArrayList;

import app.databinding.SingleTextBinding;

public class MessageListFragment extends SideMenuFragment<Message> {

    public static MessageListFragment newInstance(ArrayList<Message> messages) {
        MessageListFragment fragment = new MessageListFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelableArrayList("side_menu_items", messages);
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    protected SelectableListAdapter.BindingViewHolder<SingleTextBinding> createItemViewHolder(SingleTextBinding binding) {
        return new SelectableListAdapter.BindingViewHolder<>(binding);
    }

    @Override
    protected void bindItem(SelectableListAdapter.BindingViewHolder<SingleTextBinding> holder, Message item,
                            int position) {
        holder.binding.text.setText(item.getTitle());
        holder.binding.text.setSelected(adapter.isSelectedAt(position));
        // Unread messages are bold and read ones are normal. Activated is true only for unread
        // messages, so state-based row styling can mark them too.
        holder.binding.text.setTypeface(null, item.getMessageRead() ? Typeface.NORMAL : Typeface.BOLD);
        holder.binding.text.setActivated(!item.getMessageRead());
    }

}

/*
 * Hosts the message list in a RecyclerView built in code, fed with the list passed to newInstance.
 * Row clicks call the activity's openMessage. In the other direction, the activity's callbacks
 * drive the adapter: a focused position selects its row, and an item event clears the selection
 * and removes the row. The adapter is created in onCreateView, so these callbacks depend on the
 * view already existing.
 */
package hr.cs.aviion.ui.messages;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hr.cs.aviion.core.helper.ItemClickHelper;
import hr.cs.aviion.core.model.Message;
import hr.cs.aviion.ui.common.DualPaneActivity;

import java.util.ArrayList;

/**
 * This class represents a fragment that displays a list of messages.
 */
public class MessagesListFragment extends Fragment implements DualPaneActivity.FragmentCallbacks<Message>
{
    private ArrayList<Message> messages;
    private MessagesAdapter adapter;
    private MessagesActivity activity;

    @Override
    public void onDetach()
    {
        super.onDetach();
        activity = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (getArguments() != null)
        {
            // Stays null when the fragment has no arguments, and the adapter would then receive
            // null.
            messages = getArguments().getParcelableArrayList("messages_param");
        }
    }

    /**
     * Creates a new instance of {@link MessagesListFragment}.
     *
     * @param messages (ArrayList<Message>) Array list of messages that will be used to generate the list
     * @return (MessagesListFragment) Instance of the fragment
     */
    public static MessagesListFragment newInstance(ArrayList<Message> messages)
    {
        MessagesListFragment fragment = new MessagesListFragment();

        Bundle args = new Bundle();
        args.putParcelableArrayList("messages_param", messages);

        fragment.setArguments(args);
        return (fragment);
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // The host must be MessagesActivity; any other context makes this cast throw.
        activity = (MessagesActivity) context;
    }

    @Override
    public void onPositionRemoved(int position)
    {
        // Refreshes the row at this position instead of removing it.
        adapter.refreshItemAt(position);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        RecyclerView recyclerView = new RecyclerView(getActivity());

        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        adapter = new MessagesAdapter(messages);
        recyclerView.setAdapter(adapter);
        ItemClickHelper.of(recyclerView).setOnItemClickListener((recyclerView1, position, view1) ->
        {
            // Tapping the row that is already selected does nothing, so the message being shown is
            // not opened again.
            if (!adapter.isSelectedAt(position))
            {
                activity.openMessage(position);
            }
        });

        return (recyclerView);
    }

    @Override
    public void onPositionFocused(int position)
    {
        adapter.selectItem(position);
    }

    @Override
    public void onItemEvent(Message item, int position)
    {
        // Clears the selection first, then tells the RecyclerView that the row at the old index is
        // gone. The activity's delete callback has already removed the message from its list
        // before dispatching this event.
        adapter.deselectAll();
        adapter.notifyItemRemoved(position);
    }

    @Override
    public void onIndexChanged(int position)
    {

    }
}

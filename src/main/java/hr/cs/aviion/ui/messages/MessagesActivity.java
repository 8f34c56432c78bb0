package hr.cs.aviion.ui.messages;

import android.os.Bundle;
import android.view.Menu;

import androidx.fragment.app.Fragment;

import hr.cs.aviion.core.async.listener.CloudServiceException;
import hr.cs.aviion.core.async.listener.ServiceListener;
import hr.cs.aviion.core.async.listener.ServiceListenerAdapter;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.model.Message;
import hr.cs.aviion.ui.common.DualPaneActivity;
import hr.hajduk.tv.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * This class represents the activity that holds and displays messages.
 */
public class MessagesActivity extends DualPaneActivity<Message>
{
    /**
     * Shared with the list fragment through newInstance and edited in place by deletion, so counts
     * and indexes here follow the list as it stands.
     */
    private ArrayList<Message> messages;

    /**
     * Refreshes the empty view and subtitle from the current list; it runs after every change to
     * the list or to a read flag.
     */
    private void openHome()
    {
        updateEmptyState(messages);
        // With 5 messages of which 2 are unread, the subtitle reads "5 <title> / 2 <new>", both
        // labels lowercased.
        int newMessages = 0;

        for (Message message : messages)
        {
            if (!message.isRead())
            {
                newMessages += 1;
            }
        }

        setSubtitle(String.format(Locale.getDefault(),
                "%d %s / %d %s",
                messages.size(),
                TranslationRegistry.translate("home.tile.messages.title").toLowerCase(),
                newMessages,
                TranslationRegistry.translate("home.tile.messages.new").toLowerCase()));
    }

    @Override
    protected void onUpPressed()
    {
        onBackPressed();
    }

    @Override
    protected Fragment createListFragment()
    {
        return (MessagesListFragment.newInstance(messages));
    }

    @Override
    protected Class<? extends Fragment> getDetailClass()
    {
        return (MessagesListFragment.class);
    }

    @Override
    protected void showDefaultDetail()
    {
        openMessage(0);
    }

    /**
     * Sets the fragment with details about the selected message.
     * <p>
     * Also marks the message as read on the backend.
     *
     * @param position (int) Index of the message whose details we want to display
     */
    public void openMessage(int position)
    {
        // Throws if position is outside the list, so callers must pass a valid index.
        final Message message = messages.get(position);

        // Read messages skip the request. An unread one is shown at once and its read flag flips
        // only after the backend answers true.
        if (!message.isRead())
        {
            getApi().markAsRead(message.getReferenceID()).enqueue(new ServiceListenerAdapter<Boolean>()
            {
                @Override
                public void onSuccess(Boolean result)
                {
                    // A false result leaves the message unread and changes nothing in the UI.
                    if (result)
                    {
                        message.setRead(true);
                        notifySecondaryFragments(position);
                        openHome();
                    }
                }
            });
        }

        showFragment(MessageDetailFragment.newInstance(message));
    }

    /**
     * Handles the proper redirection of the details fragment based on the message selected.
     * <p>
     * Opens the "Home" state if the message array list is empty or opens the detail fragment otherwise.
     *
     * @param position (int) Index of the message that was previously used
     */
    public void openMessageNear(int position)
    {
        // After a deletion, position is the index the removed message had. If that was the last
        // index, position equals size and the message before it opens. For example, removing index
        // 4 of 5 opens index 3.
        if (messages.isEmpty())
        {
            openHome();
        }
        else if (position < messages.size())
        {
            openMessage(position);
        }
        else if ((position - 1) < messages.size())
        {
            openMessage(position - 1);
        }
        else
        {
            openMessage(0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Assigned before super.onCreate so that overrides using messages find the list if the
        // base class calls them during creation.
        messages = getIntent().getParcelableArrayListExtra("message_list_extra");

        super.onCreate(savedInstanceState);
        setTitle(TranslationRegistry.translate("messages.breadcrumb.messages"));

        binding.title.setText(TranslationRegistry.translate("home.warnings.no_messages.title"));

        binding.subtitle.setText(TranslationRegistry.translate("home.warnings.no_messages.message"));

        openHome();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_base, menu);
        return (super.onCreateOptionsMenu(menu));
    }

    /**
     * Marks the given message as selected in the list.
     *
     * @param message (Message) Instance of the selected message
     */
    public void selectMessage(Message message)
    {
        // indexOf relies on Message.equals and yields -1 when the message is no longer in the
        // list.
        notifyPrimaryFragmentOnly(messages.indexOf(message));
    }

    /**
     * Deletes a message from backend.
     * <p>
     * Also removes the message item from the list and refreshes the home state.
     *
     * @param message (Message) Instance of the message that will be deleted
     */
    public void deleteMessage(Message message)
    {
        showProgress();
        getApi().deleteMessage(message.getReferenceID()).enqueue(new DeleteCallback(message));
    }

    /**
     * Keeps the message so it can be located in the list again when the response arrives.
     */
    private class DeleteCallback implements ServiceListener<Boolean>
    {
        private Message message;

        public DeleteCallback(Message message)
        {
            this.message = message;
        }

        @Override
        public void onError(CloudServiceException error)
        {
            hideProgress();
            showErrorToast();
        }

        @Override
        public void onSuccess(Boolean result)
        {
            // Taken before removal, because indexOf returns -1 once the message is gone.
            int index = messages.indexOf(message);

            if (result)
            {
                messages.remove(message);
                dispatchItemEvent(message, index);
                openHome();
                hideProgress();
            }
            else
            {
                // A false result is reported the same way as a failed request.
                onError(null);
            }
        }
    }
}

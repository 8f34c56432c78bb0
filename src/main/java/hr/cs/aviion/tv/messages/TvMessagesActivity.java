/*
 * Dual-pane message screen, with the message list in the menu pane and one message in the content
 * pane. onCreate reads the messages from the intent, installs the list fragment, adds a delete
 * button for non-anonymous customers, and shows the first message or the empty placeholder.
 * showMessage is the only place that changes selectedMessage, marks unread messages as read on the
 * server, and swaps the content fragment. A delete confirmed in the dialog is sent through
 * DeleteListener, which removes the message and selects a neighbour through selectMessageAt.
 */
package hr.cs.aviion.tv.messages;

import android.os.Bundle;
import android.view.View;

import hr.cs.aviion.core.async.listener.CloudServiceException;
import hr.cs.aviion.core.async.listener.ServiceListener;
import hr.cs.aviion.core.async.listener.ServiceListenerAdapter;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.model.Customer;
import hr.cs.aviion.core.model.Message;
import hr.cs.aviion.theme.dialog.ThemedAlertBuilder;
import hr.cs.aviion.livetv.DualPaneActivity;
import hr.hajduk.tv.R;

import java.util.ArrayList;

public class TvMessagesActivity extends DualPaneActivity<Message> {

    private ArrayList<Message> messages;
    private MessageListFragment listFragment;
    private Message selectedMessage;
    private View deleteButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the value is already in place while the base class creates
        // its layout.
        layoutMode = LayoutMode.FIXED;
        super.onCreate(savedInstanceState);

        // The list can be null if the extra is missing; onCreate treats null the same as an empty
        // list.
        messages = getIntent().getParcelableArrayListExtra("message_list_extra");

        setTitle(TranslationRegistry.translate("messages.breadcrumb.messages"));

        listFragment = MessageListFragment.newInstance(messages);
        setMenuFragment(listFragment);

        // Anonymous customers get no delete button, so deleteButton stays null, and showMessage
        // checks for that.
        if (!Customer.getInstance().getAnonymous()) {
            deleteButton = toolbar.addActionButton(R.drawable.tv_icon_delete, v -> {
                if (selectedMessage != null) {
                    ThemedAlertBuilder builder = new ThemedAlertBuilder(this);
                    builder.setTitle(TranslationRegistry.translate("messages.message.delete"));
                    builder.setPositiveButton(TranslationRegistry.translate("common.button.ok"), (dialog, which) -> {
                        // The DeleteListener captures the message selected when OK is pressed, so
                        // selecting another message before the reply does not change which item
                        // gets removed.
                        getApi().isMessageDeleted(selectedMessage.getReferenceID())
                                .enqueue(new DeleteListener(selectedMessage));
                    });
                    builder.setNegativeButton(TranslationRegistry.translate("common.button.cancel"), null);
                    builder.show();
                }
            });
        }

        if (messages != null && !messages.isEmpty()) {
            showMessageAt(0);
        } else {
            // An index of -1 makes showMessageAt pass null, which shows NoMessagesFragment and
            // hides the delete button.
            showMessageAt(-1);
        }
    }

    private void showMessageAt(int index) {
        showMessage(index >= 0 ? messages.get(index) : null, index);
    }

    /**
     * Picks the message to show after a removal. An index still inside the list is kept as is;
     * index == size falls back to the new last item; anything larger goes to 0. Example: with
     * three messages, deleting index 2 leaves size 2, and index 2 becomes 1.
     */
    public void selectMessageAt(int index) {
        if (!messages.isEmpty()) {
            if (index < messages.size()) {
                showMessageAt(index);
            } else {
                int previous = index - 1;
                if (previous < messages.size()) {
                    showMessageAt(previous);
                } else {
                    showMessageAt(0);
                }
            }
        } else {
            showMessageAt(-1);
        }
    }

    @Override
    public void onItemSelected(Message item, int position) {
        showMessage(item, position);
    }

    private void showMessage(Message message, final int position) {
        // Reselecting the same non-null message returns early, which avoids a second read request
        // and a fragment swap. A null message always goes through.
        if (message != null && selectedMessage == message) {
            return;
        }

        selectedMessage = message;
        if (message != null) {
            updateMenuData(message);

            // The read flag and the list row are updated only when the server replies true.
            // position is final so the async callback can use it.
            if (!message.isRead()) {
                getApi().markMessageAsRead(message.getReferenceID())
                        .enqueue(new ServiceListenerAdapter<Boolean>() {
                            @Override
                            public void onSuccess(Boolean result) {
                                if (result) {
                                    message.setRead(true);
                                    listFragment.setSelectedTab(position);
                                }
                            }
                        });
            }

            if (deleteButton != null) {
                deleteButton.setVisibility(View.VISIBLE);
            }
            setContentFragment(MessageDetailFragment.newInstance(message));
        } else {
            if (deleteButton != null) {
                deleteButton.setVisibility(View.GONE);
            }
            setContentFragment(new NoMessagesFragment());
        }
    }

    private class DeleteListener implements ServiceListener<Boolean> {

        private final Message message;

        DeleteListener(Message message) {
            this.message = message;
        }

        @Override
        public void onSuccess(Boolean result) {
            // The index is taken before removal, so selectMessageAt shows the message that moved
            // into that slot, or the new last one.
            int index = messages.indexOf(message);
            if (result) {
                messages.remove(message);

                selectMessageAt(index);
                // After the list becomes empty, selectedMessage is null and indexOf returns -1.
                listFragment.resetSelection(messages.indexOf(selectedMessage));

                hideProgress();
            } else {
                // A false reply is handled the same way as a failed request: the progress
                // indicator is hidden and an error toast is shown.
                onError(null);
            }
        }

        @Override
        public void onError(CloudServiceException ex) {
            hideProgress();
            showErrorToast();
        }
    }
}

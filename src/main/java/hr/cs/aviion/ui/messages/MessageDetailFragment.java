/*
 * Shows one message's title, creation date and content in the detail pane of MessagesActivity, and
 * lets signed-in users delete it. newInstance stores the message in the arguments, onCreate reads
 * it back, and onCreateView fills the layout from it, so the fragment has to be created through
 * newInstance. Deleting goes through a confirmation dialog to the activity's deleteMessage. When
 * the activity later reports the removed item through onItemEvent, the fragment asks the activity
 * to open a nearby message and then removes itself.
 */
package hr.cs.aviion.ui.messages;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.databinding.ThreeTextBinding;
import hr.cs.aviion.button.selector.OvalSelector;
import hr.cs.aviion.core.helper.DateHelper;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.model.Customer;
import hr.cs.aviion.core.model.Message;
import hr.cs.aviion.playback.ThemeDrawables;
import hr.cs.aviion.theme.dialog.ThemedAlertBuilder;
import hr.cs.aviion.ui.common.DualPaneActivity;
import hr.hajduk.tv.R;

public class MessageDetailFragment extends Fragment implements DualPaneActivity.FragmentCallbacks<Message>
{
    /**
     * Read from the "message_extra" argument in onCreate. onCreateView and onItemEvent use it
     * without a null check, so it must be set by then.
     */
    private Message message;
    /**
     * The host, cast in onAttach and cleared in onDetach, so the callbacks that use it depend on
     * the fragment still being attached.
     */
    private MessagesActivity activity;

    @Override
    public void onDetach()
    {
        super.onDetach();
        activity = null;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Each time onResume runs, the list selection is moved back onto the message shown here.
        activity.selectMessage(message);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (getArguments() != null)
        {
            message = getArguments().getParcelable("message_extra");
        }
    }

    public static MessageDetailFragment newInstance(Message message)
    {
        MessageDetailFragment fragment = new MessageDetailFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelable("message_extra", message);

        fragment.setArguments(bundle);
        return (fragment);
    }

    /**
     * The detail pane ignores focus changes from the list, just as it ignores onPositionRemoved
     * and onIndexChanged below.
     */
    @Override
    public void onPositionFocused(int position)
    {

    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // If this fragment is hosted in any other activity, this cast throws a ClassCastException.
        this.activity = (MessagesActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        ThreeTextBinding detailBinding = DataBindingUtil.inflate(inflater, R.layout.message_item_fragment, container, false);

        // Anonymous users get no delete control at all, because the click listener is attached
        // only in the else branch.
        if (Customer.getInstance().getAnonymous())
        {
            // hide the delete button for anonymous users
            detailBinding.deleteIcon.setVisibility(View.GONE);

        }
        else
        {
            detailBinding.deleteIcon.setColorFilter(ThemeDrawables.getColor2("text_primary"), PorterDuff.Mode.SRC_ATOP);
            detailBinding.deleteIcon.setBackground(new OvalSelector(getResources(), ThemeDrawables.getColor2("highlight_primary"), true));

            detailBinding.deleteIcon.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Nothing is deleted until the positive button is pressed. The negative button
                    // has no listener and only closes the dialog.
                    ThemedAlertBuilder builder = new ThemedAlertBuilder(activity);
                    builder.setTitle(TranslationRegistry.translate("messages.message.delete"));
                    builder.setPositiveButton(TranslationRegistry.translate("common.button.ok"), new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int id)
                        {
                            activity.deleteMessage(message);
                        }
                    });
                    builder.setNegativeButton(TranslationRegistry.translate("common.button.cancel"), null);
                    builder.show();
                }
            });
        }

        detailBinding.titleText.setText(message.getTitle());
        detailBinding.dateText.setText(DateHelper.formatLongDate(message.getTimeCreated()));
        detailBinding.contentText.setText(message.getContent());

        return (detailBinding.getRoot());
    }

    @Override
    public void onItemEvent(Message item, int position)
    {
        // Only the event for the message shown here is handled; events for other items are
        // ignored. Example: with three messages, deleting the one at index 1 leaves two, and
        // openMessageNear(1) opens the message that moved into index 1.
        if (item.equals(message))
        {
            activity.openMessageNear(position);
            // The activity picks the next message first, and only then does this fragment remove
            // itself from its fragment manager.
            final FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.remove(this);
            transaction.commit();
        }
    }

    @Override
    public void onPositionRemoved(int position)
    {

    }

    @Override
    public void onIndexChanged(int position)
    {

    }
}

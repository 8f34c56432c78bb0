/*
 * Shows the details of one message. newInstance stores the Message in the fragment arguments under
 * "message_extra", and onCreate reads it back. onCreateView fills the binding's three text views
 * from it and formats the creation time through DateHelper.
 */
package hr.cs.aviion.tv.messages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import hr.cs.aviion.core.helper.DateHelper;
import hr.cs.aviion.core.model.Message;

import app.databinding.MessageFragmentBinding;

public class MessageDetailFragment extends Fragment {

    private Message message;

    public static MessageDetailFragment newInstance(Message message) {
        MessageDetailFragment messageFragment = new MessageDetailFragment();
        Bundle args = new Bundle();

        // Keeping the message in the arguments lets the framework recreate the fragment with the
        // same message.
        args.putParcelable("message_extra", message);
        messageFragment.setArguments(args);

        return messageFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            message = getArguments().getParcelable("message_extra");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        // onCreateView uses message directly, so the fragment must be created through newInstance;
        // without arguments, message stays null.
        MessageFragmentBinding binding = MessageFragmentBinding.inflate(inflater, container, false);

        binding.time.setText(message.getTitle());
        binding.body.setText(DateHelper.formatLongDate(message.getTimeCreated()));
        binding.title.setText(message.getContent());

        return binding.getRoot();
    }
}

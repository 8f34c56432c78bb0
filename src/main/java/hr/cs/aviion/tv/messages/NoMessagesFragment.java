/*
 * Placeholder screen for when there is no message to show. Its title and body text are looked up
 * in TranslationRegistry by key.
 */
package hr.cs.aviion.tv.messages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.databinding.EmptyMessageBinding;
import hr.cs.aviion.core.common.TranslationRegistry;

public class NoMessagesFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with attachToRoot false, because the fragment manager attaches the returned
        // root itself.
        EmptyMessageBinding binding = EmptyMessageBinding.inflate(inflater, container, false);

        binding.titleView.setText(TranslationRegistry.translate("home.warnings.no_messages.title"));
        binding.messageView.setText(TranslationRegistry.translate("home.warnings.no_messages.message"));

        return binding.getRoot();
    }
}

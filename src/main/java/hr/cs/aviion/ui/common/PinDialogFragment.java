/*
 * Shows a PIN prompt and, when the typed PIN matches a configured profile with enough content
 * rating, posts a PinRequest through the hosting activity's getRadarClient(). newInstance packs
 * the data, action and required rating into the arguments, and onCreate unpacks them. onAttach
 * keeps the host as a BaseActivity callback until onDetach. onCreateDialog builds the themed
 * dialog; its OK button and the Enter key both run the same listener, which checks each profile
 * through checkPin. Every dismissal ends in callback.hideProgress().
 */
package hr.cs.aviion.ui.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import hr.cs.aviion.core.common.AppConfig;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.model.Profile;
import hr.cs.aviion.playback.ThemeDrawables;
import hr.cs.aviion.ui.newplayer.PlayerActivity;
import hr.cs.aviion.theme.ThemedActivity;
import hr.cs.aviion.theme.dialog.ThemedAlertBuilder;
import hr.hajduk.tv.R;

import app.databinding.KeyboardInputBinding;

import java.util.Objects;

public class PinDialogFragment<T extends Parcelable> extends DialogFragment {


    /**
     * Argument keys; newInstance writes them and onCreate reads the same keys back.
     */
    private static final String DATA_ARGUMENT = "pin_dialog_data_argument";
    private static final String ACTION_ARGUMENT = "pin_dialog_action_argument";
    private static final String CONTENT_RATING = "pin_dialog_content_rating";

    /**
     * Set only through setViews and not stored in the arguments, so they stay null unless setViews
     * is called on this instance before the PIN is accepted.
     */
    private View anchorView;
    private View contentView;

    private T data;
    private String contentRating;
    private PinAction action;

    /**
     * Non-null only between onAttach and onDetach; checkPin and onDismiss rely on it being set.
     */
    private BaseActivity callback;

    /**
     * contentRating travels as a string but checkPin parses it with Integer.parseInt, so it must
     * hold a decimal integer. The action enum goes in as a Serializable.
     */
    public static <T extends Parcelable> PinDialogFragment<? extends Parcelable> newInstance(T data, PinAction action, String contentRating) {

        PinDialogFragment<T> fragment = new PinDialogFragment<>();

        Bundle args = new Bundle();
        args.putParcelable(DATA_ARGUMENT, data);
        args.putSerializable(ACTION_ARGUMENT, action);
        args.putString(CONTENT_RATING, contentRating);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.callback = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            data = getArguments().getParcelable(DATA_ARGUMENT);
        }
        action = (PinAction) getArguments().getSerializable(ACTION_ARGUMENT);
        contentRating = getArguments().getString(CONTENT_RATING);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        KeyboardInputBinding binding = DataBindingUtil.inflate(Objects.requireNonNull(getActivity()).getLayoutInflater(), R.layout.settings_pin_dialog_fragment, (ViewGroup) getView(), false);

        // An empty PIN skips the check and only dismisses. Otherwise the loop stops at the first
        // profile for which checkPin returns true, and the wrong-PIN toast appears only when none
        // does. The dialog is dismissed in every case.
        DialogInterface.OnClickListener okListener = (dialog, i) -> {
            String pin = binding.inputField.getText().toString();
            if (org.apache.commons.lang3.StringUtils.isNotEmpty(pin)) {
                boolean success = false;
                for (Profile element : AppConfig.getProfiles()) {
                    if (checkPin(element, pin)) {
                        success = true;
                        break;
                    }
                }

                if (!success) {
                    Toast.makeText(getContext(), TranslationRegistry.translate("pin.error.wrong_pin"), Toast.LENGTH_SHORT).show();
                }
            }
            dialog.dismiss();
        };

        ThemedAlertBuilder builder = new ThemedAlertBuilder((ThemedActivity) getActivity());
        builder.setTextColor(ThemeDrawables.getColor2("text_primary"));
        builder.setTitle(TranslationRegistry.translate("parentalpassword.dialog.title"));
        builder.setView(binding.getRoot());
        builder.setPositiveButton(TranslationRegistry.translate("common.button.ok"), okListener);
        // Only this cancel path resets the player's PIN-dialog flag before dismissing.
        builder.setNegativeButton(TranslationRegistry.translate("common.button.cancel"), (d, which) -> {
            if (getActivity() instanceof PlayerActivity) {
                ((PlayerActivity) getActivity()).setPinDialogShowing(false);
            }
            dismiss();
        });

        if (getActivity() instanceof PlayerActivity) {
            builder.usePlayerStyle();
        }

        androidx.appcompat.app.AlertDialog dialog = builder.create();
        // Touching outside does not close the dialog, so it can only be left with OK, Enter or
        // Cancel.
        dialog.setCanceledOnTouchOutside(false);

        // Enter on key-up runs the OK logic. Returning false lets the event carry on to the
        // field's normal handling.
        binding.inputField.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
                okListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
            }
            return false;
        });

        // On Fire TV the PIN is typed on the on-screen numpad instead of the system keyboard
        if (Objects.requireNonNull(getContext()).getPackageManager().hasSystemFeature("amazon.hardware.fire_tv")) {
            binding.container.setVisibility(View.VISIBLE);
            binding.numpadKeyboard.setVisibility(View.VISIBLE);
            binding.numpadKeyboard.setNextButtonVisible(true);
            // The field is not focusable, so the system keyboard stays hidden.
            binding.inputField.setRawInputType(InputType.TYPE_CLASS_TEXT);
            binding.inputField.setTextIsSelectable(false);
            binding.inputField.setFocusable(false);
            binding.inputField.setSelected(true);
            binding.numpadKeyboard.setNextButtonVisible(false);
            binding.numpadKeyboard.activate();
        }
        // The numpad writes into the field through the InputConnection created from it.
        InputConnection inputConnection = binding.inputField.onCreateInputConnection(new EditorInfo());
        // The numpad is wired to the field even when the on-screen numpad stays hidden.
        binding.numpadKeyboard.setInputConnection(inputConnection);

        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs for every dismissal, including the OK and cancel paths, so the host's progress
        // indicator is cleared each time.
        callback.hideProgress();
    }

    /**
     * Returns true whenever the PIN matches, even if the request is not posted. For example, with
     * a profile rating of "12" against a required "16", 12 < 16 shows the no-rights toast and
     * returns true, which suppresses the wrong-PIN toast. With "16" against "16", the request is
     * posted with rating 16. A non-numeric rating makes parseInt throw NumberFormatException.
     */
    private boolean checkPin(Profile profile, String pin) {
        if (pin.equals(profile.getPIN())) {
            if (Integer.parseInt(profile.getContentRating()) < Integer.parseInt(contentRating)) {
                Toast.makeText(getContext(), TranslationRegistry.translate("pin.warning.no_rights"), Toast.LENGTH_SHORT).show();
                return true;
            }

            callback.getRadarClient().post(new PinRequest<>(data, action, anchorView, contentView, Integer.parseInt(profile.getContentRating())));
            return true;
        }
        return false;
    }

    public void show(FragmentManager fragmentManager) {
        show(fragmentManager, "PinDialogFragment");
    }

    public void setViews(View anchorView, View contentView) {
        this.anchorView = anchorView;
        this.contentView = contentView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a BaseActivity, or this cast throws ClassCastException.
        callback = (BaseActivity) context;
    }

    public enum PinAction {
        DETAILS,
        DOWNLOAD,
        PLAY
    }

    /**
     * Event posted to the host's bus. Either constructor also passes the rating to
     * RatingTracker.updateRating, so creating a request records it.
     */
    public static class PinRequest<T extends Parcelable> {

        public View anchorView;
        public View contentView;
        public T data;
        public PinAction action;

        public PinRequest(T data, PinAction action, int rating) {
            this.data = data;
            this.action = action;

            RatingTracker.updateRating(rating);
        }

        public PinRequest(T data, PinAction action, View anchorView, View contentView, int rating) {
            this.data = data;
            this.action = action;
            this.anchorView = anchorView;
            this.contentView = contentView;

            RatingTracker.updateRating(rating);
        }
    }
}

/*
 * A preference that edits its own title inline. Clicking it shows a numeric, masked editor of at
 * most four digits under the title, and leaving the editor writes a non-empty value back as the
 * title. onBindViewHolder builds a fresh editor on each bind. onClick and commitInput work on that
 * editor and on the summary view, so both require a prior bind. The summary is also shown masked.
 */
package hr.cs.aviion.core.skin.preferences;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.preference.PreferenceViewHolder;

import org.apache.commons.lang3.StringUtils;

import hr.cs.aviion.theme.Theme;
import hr.cs.aviion.theme.ThemedActivity;
import hr.cs.aviion.ui.tint.style.DialogStyler;
import hr.cs.aviion.tint.widget.ThemedEditText;

public class SkinnableEditTextPreference extends SkinnablePreferences {

    /**
     * Both are set only in onBindViewHolder and are replaced on every bind.
     */
    private EditText editText;
    private TextView summaryView;

    /**
     * Editor that treats the Back key as finishing the edit.
     */
    private class KeyAwareEditText extends ThemedEditText {
        public KeyAwareEditText(Context context) {
            super(context);
        }

        public KeyAwareEditText(Context context, AttributeSet attrs, Theme theme) {
            super(context, attrs, theme);
        }

        @Override
        public boolean onKeyPreIme(int keyCode, KeyEvent event) {
            // Handled before the input method sees the key: the keyboard is hidden and the input
            // committed. Returning true consumes the key so it is not passed on further.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindowToken(), 0);
                commitInput();
                return true;
            }
            return false;
        }
    }

    public SkinnableEditTextPreference(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * The editor is hidden in every case. The value goes to setTitle(...), and the summary is shown
     * again, only when StringUtils.isNotEmpty passes. Otherwise the summary stays hidden.
     */
    private void commitInput() {
       editText.setVisibility(View.GONE);
       if (StringUtils.isNotEmpty(editText.getText())) {
           setTitle(editText.getText());
           summaryView.setVisibility(View.VISIBLE);
       }
    }

    @Override
    protected void onClick() {
        // The current title seeds the editor, so the title acts as the stored value.
        editText.setText(getTitle());
        editText.setVisibility(View.VISIBLE);
        editText.requestFocus();
        ((InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        // The summary stays hidden while editing and is shown again only by a non-empty commit.
        summaryView.setVisibility(View.GONE);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder)
    {
        super.onBindViewHolder(holder);

        TextView titleView = (TextView) holder.findViewById(android.R.id.title);
        summaryView = (TextView) holder.findViewById(android.R.id.summary);
        summaryView.setTransformationMethod(PasswordTransformationMethod.getInstance());

        RelativeLayout controlLayout = (RelativeLayout) titleView.getParent();
        // The previous editor's focus listener is cleared before it is detached, so removing it
        // cannot fire commitInput through a focus loss.
        if (editText != null) {
            editText.setOnFocusChangeListener(null);
            if (editText.getParent() instanceof ViewGroup) {
                ((ViewGroup) editText.getParent()).removeView(editText);
            }
        }
        // A recycled row may still hold editors from earlier binds. Scanning backwards removes
        // them without skipping children as the indexes shift.
        for (int i = controlLayout.getChildCount() - 1; i >= 0; i--) {
            if (controlLayout.getChildAt(i) instanceof KeyAwareEditText) {
                controlLayout.removeViewAt(i);
            }
        }
        if (getContext() instanceof ContextThemeWrapper
                && ((ContextThemeWrapper) getContext()).getBaseContext() instanceof ThemedActivity)
        {
            Theme theme = ((ThemedActivity) ((ContextThemeWrapper) getContext()).getBaseContext()).getThemeSpec();
            DialogStyler.applyTheme(holder.itemView, theme, false);
            editText = new KeyAwareEditText(getContext(), null, theme);
            editText.setTextColor(theme.getTextColor());
        } else {
            editText = new KeyAwareEditText(getContext());
        }

        // The editor is set to a numeric keyboard, masked text, one line and at most four
        // characters. The length filter drops extra input, so typing a fifth digit after 1234
        // leaves 1234.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        editText.setMaxLines(1);
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);

        editText.setVisibility(View.GONE);
        // Losing focus also commits the input, so tapping away has the same effect as Back.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus == false) {
                    commitInput();
                }
            }
        });

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The cast at the top of this method requires the title's parent to be a RelativeLayout.
        // The editor is laid out full width directly below the title.
        lp.addRule(RelativeLayout.BELOW, android.R.id.title);

        controlLayout.addView(editText, lp);
    }
}

/*
 * Fills a form layout with translated strings from TranslationRegistry and with theme colours from
 * ThemeDrawables; the layout has no model variables. The constructor maps seven views from the
 * root and passes six of them to TextInputFormBinding by position. It keeps slot 0 as the root
 * panel, then calls invalidateAll. That sets the single dirty bit and schedules executeBindings,
 * which applies the texts, hint, colours and background in one pass.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.google.android.material.textfield.TextInputLayout;

import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.playback.ThemeDrawables;
import hr.hajduk.tv.R;

public class PinLoginBinding extends TextInputFormBinding {
    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    private long pendingFlags = -1L;
    private final RelativeLayout rootPanel;

    static {
        // Only the overlay at slot 6 is found by id; slots 0 to 5 come from the binding tags,
        // which is why those views have their tags cleared below.
        viewsWithIds.put(R.id.progress_overlay, 6);
    }

    public PinLoginBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, includes, viewsWithIds));
    }

    private PinLoginBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order matters: slot 5 goes in as the Button, 4 as the EditText and 3 as its
        // TextInputLayout. Swapping the two TextView slots, 1 and 2, would compile but bind texts
        // to the wrong view.
        super(bindingComponent, root, 0, (Button) bindings[5], (TextView) bindings[2], (EditText) bindings[4], (TextView) bindings[1], (TextInputLayout) bindings[3], (FrameLayout) bindings[6]);
        this.submitButton.setTag(null);
        this.titleText.setTag(null);
        this.inputField.setTag(null);
        this.hintText.setTag(null);
        this.inputLayout.setTag(null);
        this.rootPanel = (RelativeLayout) bindings[0];
        this.rootPanel.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.pendingFlags;
            this.pendingFlags = 0;
        }
        if ((dirtyFlags & 1) != 0) {
            // All texts are looked up by translation key on every full pass, so a later
            // invalidateAll reads them again rather than reusing earlier strings.
            TextViewBindingAdapter.setText(this.submitButton, TranslationRegistry.translate("login.pin_activate"));
            ThemeDrawables.applyButtonStyle((View) this.submitButton, ThemeDrawables.getColor("background_quaternary"), ThemeDrawables.getColor("highlight_primary"), (String) null);
            TextViewBindingAdapter.setText(this.titleText, TranslationRegistry.translate("login.pin_instructions"));
            this.inputField.setTextColor(ThemeDrawables.getColor("text_primary"));
            TextViewBindingAdapter.setText(this.hintText, TranslationRegistry.translate("login.pin_title"));
            this.hintText.setTextColor(ThemeDrawables.getColor("text_primary"));
            this.inputLayout.setHint(TranslationRegistry.translate("login.pin_enter"));
            // The background colour is wrapped into a Drawable because setBackground takes a
            // Drawable, not a colour int.
            ViewBindingAdapter.setBackground(this.rootPanel, Converters.convertColorToDrawable(ThemeDrawables.getColor("background_ui")));
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.pendingFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.pendingFlags == 0) {
                return false;
            }
            return true;
        }
    }
}

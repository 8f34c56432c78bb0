/*
 * Styles the device login layout from the theme. Construction maps six views, clears the tags of
 * the tagged ones and stores the binding on the root. It then calls invalidateAll, which sets
 * dirty bit 0x1 and requests a rebind. When executeBindings runs, it gives the action button its
 * text colours, button style and focus scaling, and colours the status text. Each later
 * invalidateAll reads ThemeDrawables afresh and applies all of it again.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.facebook.login.widget.DeviceLoginButton;

import hr.hajduk.tv.R;
import hr.cs.aviion.core.common.FocusScaleListener;
import hr.cs.aviion.playback.ThemeDrawables;

public class DeviceLoginBinding extends DeviceLoginBaseBinding  {

    @Nullable
    private static final IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Views found by id take slots 3 to 5; slots 0 to 2 are the tagged root, status text and
        // action button.
        sViewsWithIds.put(R.id.background, 3);
        sViewsWithIds.put(R.id.tv_login_open_id_button_wrapper, 4);
        sViewsWithIds.put(R.id.login_fake_device_facebook_button, 5);
    }
    // views
    @NonNull
    private final ConstraintLayout rootLayout;

    private long dirtyFlags = -1L;

    public DeviceLoginBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Six is the slot count; each slot index must match both the tags in the layout and the
        // entries above.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private DeviceLoginBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in the order of DeviceLoginBaseBinding's parameters, not slot order: 3
        // is the background, 5 the login button, 4 its container, 2 the action button and 1 the
        // status text.
        super(bindingComponent, root, 0, (ImageView) bindings[3]
            , (DeviceLoginButton) bindings[5]
            , (LinearLayout) bindings[4]
            , (Button) bindings[2]
            , (TextView) bindings[1]
            );
        this.rootLayout = (ConstraintLayout) bindings[0];
        // Only views carrying a binding tag have it cleared; the id-mapped views keep their tags.
        this.rootLayout.setTag(null);
        this.actionButton.setTag(null);
        this.statusText.setTag(null);

        // Stores this binding on the root view, so the binding can be fetched again from that
        // view.
        setRootTag(root);
        // rebind if anything has changed to this point
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            // The snapshot is taken under the lock, while the views are styled outside it.
            this.dirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {

                this.actionButton.setTextColor(ThemeDrawables.createColorStateList("text_primary", "highlight_tertiary"));
                ThemeDrawables.applyButtonStyle(this.actionButton, ThemeDrawables.getColor2("background_quaternary"),ThemeDrawables.getColor2("highlight_primary"),null);
                // Inside the same bit check, so focus scaling is set up again on every full
                // rebind, not only the first.
                FocusScaleListener.enableFocusScale(this.actionButton, true, 0);
                this.statusText.setTextColor(ThemeDrawables.getColor2("text_primary"));
        }
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Setting the bit and calling requestRebind schedules executeBindings; until it runs,
            // hasPendingBindings returns true.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }
}

/*
 * Binds the screen for uploading user content and fills it with translated text and theme
 * resources. The public constructor maps the root into 37 slots. The private constructor passes 33
 * of them to the superclass, keeps four views itself, clears the binding tags and calls
 * invalidateAll. executeBindings then sets translated labels, hints and button text through
 * TranslationRegistry.translate, and sets colours, rounded backgrounds and image tints through
 * ThemeDrawables. No variables are bound, so bit 0 of mDirtyFlags alone controls whether the whole
 * pass runs, and that flag is read and cleared under the instance lock.
 */
package app.databinding;

import android.view.View;

public class UgcBinding extends ContentLayoutBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 28–36 are located by view id; slots 0–27 come from binding tags on the views.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(hr.hajduk.tv.R.id.toolbar, 28);
        sViewsWithIds.put(hr.hajduk.tv.R.id.ugc_scroll, 29);
        sViewsWithIds.put(hr.hajduk.tv.R.id.button_add_content, 30);
        sViewsWithIds.put(hr.hajduk.tv.R.id.upload_item_thumbnail, 31);
        sViewsWithIds.put(hr.hajduk.tv.R.id.upload_item_title_wrapper, 32);
        sViewsWithIds.put(hr.hajduk.tv.R.id.upload_item_group, 33);
        sViewsWithIds.put(hr.hajduk.tv.R.id.search_results_wrapper, 34);
        sViewsWithIds.put(hr.hajduk.tv.R.id.upload_terms, 35);
        sViewsWithIds.put(hr.hajduk.tv.R.id.progress_overlay, 36);
    }
    // bit 0 set: all bindings have to be applied again
    private long mDirtyFlags = -1L;
    // views
    private final androidx.constraintlayout.widget.ConstraintLayout rootView;
    /**
     * These three views, like rootView, are not among the superclass constructor's arguments, so
     * this class holds them itself.
     */
    private final android.widget.ImageView thumbnailIcon;
    private final android.widget.TextView addVideoText;
    private final android.widget.ImageView uploadIcon;

    public UgcBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 37 slots are needed because the highest index used is 36; a smaller count would make the
        // casts below go out of bounds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 37, sIncludes, sViewsWithIds));
    }
    private UgcBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[30]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[27]
            , (android.widget.Button) bindings[20]
            , (android.widget.TextView) bindings[10]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[21]
            , (android.widget.FrameLayout) bindings[36]
            , (android.widget.TextView) bindings[26]
            , (android.widget.ImageView) bindings[18]
            , (androidx.recyclerview.widget.RecyclerView) bindings[23]
            , (android.widget.FrameLayout) bindings[34]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[6]
            , (androidx.appcompat.widget.Toolbar) bindings[28]
            , (android.widget.TextView) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.ScrollView) bindings[29]
            , (android.widget.EditText) bindings[12]
            , (android.widget.RelativeLayout) bindings[11]
            , (android.widget.EditText) bindings[5]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.TextView) bindings[22]
            , (androidx.constraintlayout.widget.Group) bindings[33]
            , (android.widget.TextView) bindings[17]
            , (android.widget.ImageView) bindings[31]
            , (android.widget.TextView) bindings[16]
            , (android.widget.LinearLayout) bindings[32]
            , (android.widget.TextView) bindings[25]
            , (android.widget.LinearLayout) bindings[24]
            , (android.widget.TextView) bindings[35]
            , (android.widget.TextView) bindings[2]
            );
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        this.actionButton.setTag(null);
        this.captionText.setTag(null);
        this.infoLayout.setTag(null);
        this.emailText.setTag(null);
        this.errorText.setTag(null);
        // Slots 0, 9, 14 and 15 are the only ones not handed to the superclass, so they are cast
        // and cleared here.
        this.rootView = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootView.setTag(null);
        this.thumbnailIcon = (android.widget.ImageView) bindings[14];
        this.thumbnailIcon.setTag(null);
        this.addVideoText = (android.widget.TextView) bindings[15];
        this.addVideoText.setTag(null);
        this.uploadIcon = (android.widget.ImageView) bindings[9];
        this.uploadIcon.setTag(null);
        // The remaining tag clears cover inherited fields; the id-mapped views in slots 28–36 are
        // not cleared.
        this.sentText.setTag(null);
        this.iconImage.setTag(null);
        this.listView.setTag(null);
        this.messageLabel.setTag(null);
        this.titleLabel.setTag(null);
        this.categoryText.setTag(null);
        this.constraintContainer.setTag(null);
        this.messageInput.setTag(null);
        this.messageWrapper.setTag(null);
        this.titleInput.setTag(null);
        this.titleWrapper.setTag(null);
        this.hintText.setTag(null);
        this.summaryText.setTag(null);
        this.fileSizeText.setTag(null);
        this.sendingText.setTag(null);
        this.bottomLayout.setTag(null);
        this.nameText.setTag(null);
        // Registers this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        // Requests the first pass; text and colours are applied on the next rebind, not in the
        // constructor.
        invalidateAll();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0L) {
                // Any nonzero flag, including the initial -1L, means bindings are still waiting.
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Plain assignment is enough because bit 0 is the only flag this class uses.
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copy-and-clear under the lock: an invalidateAll that races with the work below sets
            // bit 0 again and gets its own pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Example: right after construction dirtyFlags is 1L and 1L & 0x1L = 1, so every label,
        // colour and background below is set; a pass with 0 skips them all.
        if ((dirtyFlags & 0x1L) != 0) {
            // Four views get the same translated text from the common.required_field key in the
            // exclamation colour: titleText, captionText, messageLabel and titleLabel.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, hr.cs.aviion.core.common.TranslationRegistry.translate("common.required_field"));
            this.titleText.setTextColor(hr.cs.aviion.playback.ThemeDrawables.getColor("exclamation"));
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleText, hr.cs.aviion.core.common.TranslationRegistry.translate("common.cancel"));
            this.subtitleText.setTextColor(hr.cs.aviion.playback.ThemeDrawables.getColor("highlight_primary"));
            // The action button's label comes from translation rather than from the layout, so
            // changing TranslationRegistry output changes the button without touching the layout.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.actionButton, hr.cs.aviion.core.common.TranslationRegistry.translate("ugc.send_content"));

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.captionText, hr.cs.aviion.core.common.TranslationRegistry.translate("common.required_field"));
            this.captionText.setTextColor(hr.cs.aviion.playback.ThemeDrawables.getColor("exclamation"));
            // infoLayout, categoryText, messageWrapper and titleWrapper share a rounded
            // text_primary background with radius 5f; bottomLayout uses 20f.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.infoLayout, hr.cs.aviion.playback.ThemeDrawables.createRoundedFill(hr.cs.aviion.playback.ThemeDrawables.getColor("text_primary"), 5f));

            this.emailText.setTextColor(hr.cs.aviion.playback.ThemeDrawables.getColor("text_secondary"));
            // The unsupported-format warning text is set on every pass, whether or not a warning
            // is showing; this method only changes its text and colour.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.errorText, hr.cs.aviion.core.common.TranslationRegistry.translate("ugc.warning.unsupported_format"));
            this.errorText.setTextColor(hr.cs.aviion.playback.ThemeDrawables.getColor("exclamation"));
            // Converters.convertColorToDrawable wraps the colour value in a ColorDrawable so it
            // can serve as a background.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.rootView, androidx.databinding.adapters.Converters.convertColorToDrawable(hr.cs.aviion.playback.ThemeDrawables.getColor("background_primary")));

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.addVideoText, hr.cs.aviion.core.common.TranslationRegistry.translate("ugc.add_video"));
            this.addVideoText.setTextColor(hr.cs.aviion.playback.ThemeDrawables.getColor("text_primary"));

            this.sentText.setTextColor(hr.cs.aviion.playback.ThemeDrawables.getColor("text_primary"));
            // The list background uses background_primary with an alpha factor of 0.95f from
            // getColorWithAlpha, unlike rootView and constraintContainer, which use the plain
            // colour.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.listView, androidx.databinding.adapters.Converters.convertColorToDrawable(hr.cs.aviion.playback.ThemeDrawables.getColorWithAlpha("background_primary", 0.95f)));
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.messageLabel, hr.cs.aviion.core.common.TranslationRegistry.translate("common.required_field"));
            this.messageLabel.setTextColor(hr.cs.aviion.playback.ThemeDrawables.getColor("exclamation"));
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleLabel, hr.cs.aviion.core.common.TranslationRegistry.translate("common.required_field"));
            this.titleLabel.setTextColor(hr.cs.aviion.playback.ThemeDrawables.getColor("exclamation"));
            // categoryText takes both a rounded background and translated text, so it is styled
            // like an input wrapper while carrying a label.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.categoryText, hr.cs.aviion.playback.ThemeDrawables.createRoundedFill(hr.cs.aviion.playback.ThemeDrawables.getColor("text_primary"), 5f));

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.categoryText, hr.cs.aviion.core.common.TranslationRegistry.translate("ugc.category"));
            this.categoryText.setTextColor(hr.cs.aviion.playback.ThemeDrawables.getColor("text_tertiary"));
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.constraintContainer, androidx.databinding.adapters.Converters.convertColorToDrawable(hr.cs.aviion.playback.ThemeDrawables.getColor("background_primary")));
            // Hints are translated per pass, and the hint colour is set separately from the
            // typed-text colour, which uses the selfcare_input_text_color key.
            this.messageInput.setHint(hr.cs.aviion.core.common.TranslationRegistry.translate("ugc.enter_text"));

            this.messageInput.setTextColor(hr.cs.aviion.playback.ThemeDrawables.getColor("selfcare_input_text_color"));
            this.messageInput.setHintTextColor(hr.cs.aviion.playback.ThemeDrawables.getColor("text_tertiary"));
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.messageWrapper, hr.cs.aviion.playback.ThemeDrawables.createRoundedFill(hr.cs.aviion.playback.ThemeDrawables.getColor("text_primary"), 5f));
            // The title input follows the same pattern as the message input: translated hint,
            // input text colour, tertiary hint colour and a rounded wrapper.
            this.titleInput.setHint(hr.cs.aviion.core.common.TranslationRegistry.translate("common.title"));
            this.titleInput.setTextColor(hr.cs.aviion.playback.ThemeDrawables.getColor("selfcare_input_text_color"));
            this.titleInput.setHintTextColor(hr.cs.aviion.playback.ThemeDrawables.getColor("text_tertiary"));
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.titleWrapper, hr.cs.aviion.playback.ThemeDrawables.createRoundedFill(hr.cs.aviion.playback.ThemeDrawables.getColor("text_primary"), 5f));
            this.hintText.setTextColor(hr.cs.aviion.playback.ThemeDrawables.getColor("text_secondary"));

            this.summaryText.setTextColor(hr.cs.aviion.playback.ThemeDrawables.getColor("text_secondary"));

            this.fileSizeText.setTextColor(hr.cs.aviion.playback.ThemeDrawables.getColor("text_secondary"));

            this.sendingText.setTextColor(hr.cs.aviion.playback.ThemeDrawables.getColor("text_primary"));
            // bottomLayout is the only rounded fill here that uses background_quaternary.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.bottomLayout, hr.cs.aviion.playback.ThemeDrawables.createRoundedFill(hr.cs.aviion.playback.ThemeDrawables.getColor("background_quaternary"), 20f));
            this.nameText.setTextColor(hr.cs.aviion.playback.ThemeDrawables.getColor("text_secondary"));
            // setImageTintList exists only from API 21 (LOLLIPOP), so older devices show these
            // three icons untinted.
            if(getBuildSdkInt()>=android.os.Build.VERSION_CODES.LOLLIPOP) {
                this.thumbnailIcon.setImageTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(hr.cs.aviion.playback.ThemeDrawables.getColor("text_primary")));
                // thumbnailIcon and uploadIcon are this class's private fields, while iconImage is
                // inherited; each gets a ColorStateList built from a single theme colour.
                this.uploadIcon.setImageTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(hr.cs.aviion.playback.ThemeDrawables.getColor("text_tertiary")));
                this.iconImage.setImageTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(hr.cs.aviion.playback.ThemeDrawables.getColor("exclamation")));
            }
        }
    }
}

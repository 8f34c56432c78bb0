/*
 * Shows a list of channels as rows with the channel name, a zero-padded number based on list
 * position, and the channel icon, for the RadioFragment that owns the adapter. Selection is stored
 * on the row's child views through setSelected, by applySelection or setItemSelected.
 * onBindViewHolder reads the divider's selected flag to decide whether a row shows the translated
 * "now playing" label and play icon. When a row gains focus, the fragment is told to show that
 * channel, the row is restyled and it animates to a larger scale with raised elevation. Losing
 * focus reverses this unless the row is activated.
 */
package hr.cs.aviion.ui.newplayer.adapters;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.databinding.DataBindingUtil;

import hr.cs.aviion.core.common.FocusScaleListener;
import hr.cs.aviion.core.common.SelectableListAdapter;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.image.ImageLoader;
import hr.cs.aviion.core.model.Channel;
import hr.cs.aviion.playback.ThemeDrawables;
import hr.cs.aviion.ui.newplayer.PlayerActivity;
import hr.cs.aviion.ui.newplayer.RadioFragment;
import hr.hajduk.tv.R;
import app.databinding.TwoPanelBinding;

import java.util.ArrayList;
import java.util.Locale;

public class ChannelListAdapter extends SelectableListAdapter<Channel, TwoPanelBinding> {
    private final RadioFragment radioFragment;

    public ChannelListAdapter(RadioFragment radioFragment, ArrayList<Channel> channels) {
        super(channels);
        this.radioFragment = radioFragment;
        PlayerActivity playerActivity = (PlayerActivity) radioFragment.getActivity();
        setSelectionType(SelectionType.SINGLE_RADIO);
    }

    @Override
    public void refreshItemAt(int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not currently laid out,
        // so only rows on screen get their selected flags refreshed here.
        BindingViewHolder<TwoPanelBinding> holder = (BindingViewHolder<TwoPanelBinding>) recyclerView.findViewHolderForAdapterPosition(position);
        if (holder != null) {
            applySelection(holder, position);
        }
    }

    @Override
    public void onBindViewHolder(BindingViewHolder<TwoPanelBinding> holder, int position) {
        final Channel channel = items.get(position);
        holder.binding.titleText.setText(channel.getName());
        // Numbers are one-based and padded to three digits, so position 0 shows "001" and position
        // 41 shows "042".
        holder.binding.subtitleText.setText(String.format(Locale.getDefault(), "%03d", position + 1));

        holder.binding.titleText.setTextColor(ThemeDrawables.getColor2("text_primary"));
        holder.binding.subtitleText.setTextColor(ThemeDrawables.getColor2("text_primary"));

        // A new loader is built for each bind and puts the channel icon into the right image,
        // centred inside its bounds.
        ImageLoader imageLoader = new ImageLoader(recyclerView.getContext());
        imageLoader.load(channel.getIcon());
        imageLoader.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageLoader.into(holder.binding.rightImage);
        radioFragment.getController().updateSettingsItem(holder.binding, channel);

        // The play icon is hidden on every bind so that a recycled row that was playing does not
        // keep it; only the selected branch below shows it again.
        holder.binding.leftImage.setVisibility(View.INVISIBLE);
        // The divider's selected flag marks the current row. Its number is replaced by the "now
        // playing" label, and its colours are text_primary while focused and highlight_primary
        // otherwise.
        if (holder.binding.dividerView.isSelected()) {
            String nowPlaying = TranslationRegistry.translate("common.now_playing");
            holder.binding.subtitleText.setText(nowPlaying);
            holder.binding.subtitleText.setTextColor(ThemeDrawables.getColor2(holder.binding.getRoot().hasFocus() ? "text_primary" : "highlight_primary"));
            holder.binding.titleText.setTextColor(ThemeDrawables.getColor2(holder.binding.getRoot().hasFocus() ? "text_primary" : "highlight_primary"));
            holder.binding.leftImage.setImageDrawable(ThemeDrawables.tintedImage("icon_play", holder.binding.getRoot().hasFocus() ? "text_primary" : "highlight_primary"));
            holder.binding.leftImage.setVisibility(View.VISIBLE);
        }

        // This replaces the listener set in onCreateViewHolder. Because onFocusChange is
        // overridden, scaling and elevation come from animateFocusIn and animateFocusOut rather
        // than from the 1.15 factor.
        holder.binding.getRoot().setOnFocusChangeListener(new FocusScaleListener(1.15f) {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On focus the activated flag is cleared first, so that a later focus loss always
                // falls through to the unfocused styling.
                if (hasFocus) {
                    radioFragment.showChannel(channel);
                    holder.binding.getRoot().setActivated(false);
                    holder.binding.dividerView.setBackground(ThemeDrawables.createOutline("highlight_primary"));
                    holder.binding.subtitleText.setTextColor(ThemeDrawables.getColor2("text_primary"));
                    holder.binding.titleText.setTextColor(ThemeDrawables.getColor2("text_primary"));
                    holder.binding.leftImage.setImageDrawable(ThemeDrawables.tintedImage("icon_play", "text_primary"));
                    animateFocusIn(holder);
                } else if (!holder.binding.getRoot().isActivated()) {
                    holder.binding.dividerView.setBackgroundColor(0);
                    // Each text colour follows that view's own selected flag, so a selected row
                    // goes back to highlight_primary.
                    holder.binding.subtitleText.setTextColor(ThemeDrawables.getColor2(holder.binding.subtitleText.isSelected() ? "highlight_primary" : "text_primary"));
                    holder.binding.titleText.setTextColor(ThemeDrawables.getColor2(holder.binding.titleText.isSelected() ? "highlight_primary" : "text_primary"));
                    holder.binding.leftImage.setImageDrawable(ThemeDrawables.tintedImage("icon_play", "highlight_primary"));
                    animateFocusOut(holder);
                }
            }
        });
    }

    @Override
    public BindingViewHolder<TwoPanelBinding> onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because the RecyclerView attaches the row itself.
        TwoPanelBinding binding = DataBindingUtil.inflate(inflater, R.layout.tv_live_radio_channel_item, parent, false);
        binding.getRoot().setFocusable(true);
        binding.getRoot().setOnFocusChangeListener(new FocusScaleListener(1.15f));
        return new BindingViewHolder<>(binding);
    }

    /**
     * Copies the base class's selection state for this position into all five child views. That
     * flag is what onBindViewHolder and the focus-loss branch read.
     */
    private void applySelection(BindingViewHolder<TwoPanelBinding> holder, int position) {
        boolean selected = isSelectedAt(position);
        holder.binding.subtitleText.setSelected(selected);
        holder.binding.leftImage.setSelected(selected);
        holder.binding.titleText.setSelected(selected);
        holder.binding.rightImage.setSelected(selected);
        holder.binding.dividerView.setSelected(selected);
    }

    /**
     * The animation starts from the current scale and elevation, so a focus change during a
     * running animation continues from where the row is. It ends at 1.12 scale and translationZ 5.
     */
    private void animateFocusIn(BindingViewHolder<TwoPanelBinding> holder) {
        float scaleX = holder.itemView.getScaleX();
        float scaleY = holder.itemView.getScaleY();
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat(View.SCALE_X, scaleX, 1.12f);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat(View.SCALE_Y, scaleY, 1.12f);
        PropertyValuesHolder pElevation = PropertyValuesHolder.ofFloat(View.TRANSLATION_Z, holder.itemView.getTranslationZ(), 5);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(holder.itemView, pvhX, pvhY, pElevation);
        animator.start();
    }
    /**
     * Sets the same five flags as applySelection, for callers that hold only a binding.
     */
    public void setItemSelected(TwoPanelBinding binding, boolean selected) {
        binding.subtitleText.setSelected(selected);
        binding.leftImage.setSelected(selected);
        binding.titleText.setSelected(selected);
        binding.rightImage.setSelected(selected);
        binding.dividerView.setSelected(selected);
    }

    /**
     * Scales back to 1.0 and translationZ 0, and resets elevation at once so that no base shadow
     * remains.
     */
    private void animateFocusOut(BindingViewHolder<TwoPanelBinding> holder) {
        float scaleX = holder.itemView.getScaleX();
        float scaleY = holder.itemView.getScaleY();
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat(View.SCALE_X, scaleX, 1.0f);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat(View.SCALE_Y, scaleY, 1.0f);
        PropertyValuesHolder pElevation = PropertyValuesHolder.ofFloat(View.TRANSLATION_Z, holder.itemView.getTranslationZ(), 0);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(holder.itemView, pvhX, pvhY, pElevation);
        animator.start();
        holder.itemView.setElevation(0);
    }

}

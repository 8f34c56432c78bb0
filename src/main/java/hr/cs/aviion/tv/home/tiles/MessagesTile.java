package hr.cs.aviion.tv.home.tiles;

import android.graphics.PorterDuff;

import app.databinding.BaseInfoBinding;
import hr.cs.aviion.core.async.listener.CloudServiceException;
import hr.cs.aviion.core.async.listener.ServiceListener;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.model.HomeItem;
import hr.cs.aviion.playback.ThemeDrawables;
import hr.cs.aviion.tv.home.TvHomeActivity;

import java.util.Locale;

/**
 * Tile showing the unread message count.
 */
public class MessagesTile extends HomeTileViewHolder<BaseInfoBinding> {

    /**
     * Stays at 0 until the first response, and bind displays whatever value it holds.
     */
    private int count = 0;

    public MessagesTile(TvHomeActivity activity, BaseInfoBinding binding) {
        super(activity, binding);

        titleView = binding.detailText;
        iconView = binding.icon;

        if (iconView != null) {
            iconView.setColorFilter(ThemeDrawables.getColor2("highlight_primary"), PorterDuff.Mode.SRC_ATOP);
        }
    }

    @Override
    public void onViewAttached() {
        super.onViewAttached();
        // The count is requested again on every attach.
        activity.getApi().getUnreadMessageCount().execute(new CountListener());
    }

    public void updateCountView() {
        // Formats the digits in the default locale.
        binding.titleText.setText(String.format(Locale.getDefault(), "%d", count));
    }

    @Override
    public void bind(HomeItem item) {
        super.bind(item);

        binding.subtitleText.setText(TranslationRegistry.translate("home.tile.messages.new"));
        binding.titleText.setText(String.format(Locale.getDefault(), "%d", count));
    }

    private class CountListener implements ServiceListener<Integer> {

        @Override
        public void onError(CloudServiceException ex) {
            // On error the tile shows 0 instead of keeping the last count.
            count = 0;
            updateCountView();
        }

        @Override
        public void onSuccess(Integer data) {
            count = data;
            updateCountView();
        }
    }
}

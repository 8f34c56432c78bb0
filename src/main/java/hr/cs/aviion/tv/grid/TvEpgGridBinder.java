package hr.cs.aviion.tv.grid;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.databinding.EpgChannelItemBinding;
import app.databinding.EpgGridItemBinding3;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.helper.DateHelper;
import hr.cs.aviion.core.image.ImageLoader;
import hr.cs.aviion.core.model.Channel;
import hr.cs.aviion.core.model.Emission;
import hr.cs.aviion.core.tv.grid.TvEpgGuideView;
import hr.cs.aviion.core.tv.grid.adapters.EpgGridBinder;
import hr.cs.aviion.core.ui.PosterView;
import hr.cs.aviion.e.epg.DayBinding;
import hr.cs.aviion.e.epg.NowButtonBinding;
import hr.cs.aviion.e.epg.TimeItemBinding;
import hr.cs.aviion.playback.ThemeDrawables;
import hr.cs.aviion.ui.common.BaseActivity;
import hr.hajduk.tv.R;

import java.util.ArrayList;

/**
 * The TV guide's grid style: channel cells of tv_epg_grid_channel_item and emission cells of
 * tv_epg_grid_epg_item, in either view mode.
 */
public class TvEpgGridBinder extends EpgGridBinder<EpgGridItemBinding3> {

    public TvEpgGridBinder(ArrayList<Channel> channels, TvEpgGuideView.ViewMode mode) {
        super(channels, mode);
    }

    @Override
    public EpgGridItemBinding3 createBinding() {
        EpgGridItemBinding3 binding = EpgGridItemBinding3.inflate(LayoutInflater.from(guideView.getContext()), null, false);
        // The emission adapter sets the cell's width before the row takes it; the row's layout
        // manager turns these into its own kind.
        binding.getRoot().setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        binding.getRoot().setFocusable(true);
        return binding;
    }

    @Override
    public View createChannelView(Channel channel, int position) {
        EpgChannelItemBinding binding = EpgChannelItemBinding.inflate(LayoutInflater.from(guideView.getContext()));
        binding.channelNumber.setText(String.valueOf(position + 1));
        binding.channelName.setText(channel.getName());

        ImageLoader loader = new ImageLoader(guideView.getContext());
        loader.load(channel.getIcon());
        loader.skipUrlTransform();
        loader.setListener(new ImageLoader.LoadListener() {
            @Override
            public boolean onBitmap(Bitmap bitmap) {
                binding.channelIcon.setImageBitmap(bitmap);
                return true;
            }

            @Override
            public boolean onError() {
                return true;
            }
        });
        loader.preload();
        return binding.getRoot();
    }

    @Override
    public void bindEmission(EpgGridItemBinding3 binding, Emission emission, int position) {
        // Gaps between emissions have no reference ID and show no texts.
        if (emission.getReferenceID() == null) {
            binding.titleView.setText(null);
            binding.durationView.setText(null);
            binding.separatorView.setVisibility(View.GONE);
            binding.iconView.setVisibility(View.GONE);
            return;
        }
        binding.titleView.setText(emission.getTitle());
        binding.durationView.setText(DateHelper.formatTime(emission.getTimeStart()));
        BaseActivity.setNpvrIcon(binding.iconView, emission);

        // The progress marker sits at now inside the emission on air and is hidden otherwise.
        int offset = timeToOffset(emission.getTimeStart(), emission.getTimeEnd());
        binding.separatorView.setVisibility(offset > 0 ? View.VISIBLE : View.GONE);
        binding.separatorView.setTranslationX(offset);
    }

    @Override
    public void bindChannelHolder(NowButtonBinding binding) {
        binding.nowButton.setText(TranslationRegistry.translate("guide.now"));
    }

    @Override
    public void bindEmissionHolder(DayBinding binding) {
        binding.dayBadge.setImageResource(R.drawable.arrow_left);
        binding.dayIcon.setImageResource(R.drawable.arrow_right);
    }

    @Override
    public void bindTimeHolder(TimeItemBinding binding) {
        binding.timeItemText.setTextColor(ThemeDrawables.getColor2("text_secondary"));
        binding.currentTime.setTextColor(ThemeDrawables.getColor2("text_primary"));
    }

    @Override
    public void bindPoster(PosterView posterView, Emission emission) {
        ImageLoader imageLoader = new ImageLoader(posterView.getContext());
        imageLoader.setThumbnail(emission.getCategoryReferenceID());
        imageLoader.load(emission.getImagePath());
        imageLoader.into(posterView);
    }
}

/*
 * Base for home screen tiles, each built from a HomeItem inside a BaseActivity. The constructor
 * stores the item and host, then calls initLayout, where a subclass can inflate its layout through
 * inflateBinding. That helper also makes the tile a focusable, clickable card whose content fills
 * it once laid out. createTile picks the concrete subclass from the item's tile type. Shared
 * helpers start playback of a radio or TV channel with fallbacks, and report the tile's column
 * span from its dimension type.
 */
package hr.cs.aviion.ui.home;

import android.content.Context;
import android.os.Build;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import hr.cs.aviion.channelaction.PlaybackLauncher;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.helper.ChannelManager;
import hr.cs.aviion.core.model.Channel;
import hr.cs.aviion.core.model.Emission;
import hr.cs.aviion.core.model.HomeItem;
import hr.cs.aviion.core.model.HomeItem.DimensionType;
import hr.cs.aviion.playback.PlaybackGuard;
import hr.cs.aviion.playback.ThemeDrawables;
import hr.cs.aviion.ui.common.BaseActivity;
import hr.cs.aviion.ui.home.tile.CatalogueTile;
import hr.cs.aviion.ui.home.tile.GenericTile;
import hr.cs.aviion.ui.home.tile.MarketingTile;
import hr.cs.aviion.ui.home.tile.MessagesTile;
import hr.cs.aviion.ui.home.tile.NowOnTvTile;
import hr.cs.aviion.ui.home.tile.PromoTile;
import hr.cs.aviion.ui.home.tile.RecordingsTile;
import hr.cs.aviion.ui.home.tile.WeatherTile;


import org.apache.commons.lang3.StringUtils;

/**
 * 
 * Base class of all main page home tiles.
 *
 */
public abstract class HomeTile extends FrameLayout implements View.OnClickListener {

    protected HomeItem item;

    protected BaseActivity host;

    protected boolean stateRestored;

    public HomeTile(Context context, HomeItem item) {
        super(context);
        this.item = item;
        // The context must be a BaseActivity, otherwise this cast throws ClassCastException.
        host = (BaseActivity) context;
        // This runs inside the superclass constructor, so subclass field initializers have not yet
        // run when initLayout executes.
        initLayout();
    }

    public abstract void bindData();

    public abstract void refreshData();

    protected abstract void initLayout();

    public abstract void release();

    protected <T extends ViewDataBinding> T inflateBinding(@LayoutRes int layoutId) {
        // The layout is inflated without attaching; addFullSizeView then adds the root as a child
        // with its own sizing.
        T binding = DataBindingUtil.inflate((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE), layoutId, this, false);
        addFullSizeView(binding.getRoot());
        setOnClickListener(this);
        // The tile is focusable for key navigation but not in touch mode, so a touch fires onClick
        // without first taking focus.
        setFocusable(true);
        setFocusableInTouchMode(false);
        setBackground(ThemeDrawables.getTileBackground());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Outline clipping exists only from API 21, so older devices draw the children
            // unclipped.
            setClipToOutline(true);
        }
        return binding;
    }


    /**
     * The channel is resolved in order: the given serial, then the last radio channel, then the
     * first radio channel. A current emission plays if there is one, otherwise the channel
     * itself. With no channel at all, a warning dialog is shown.
     */
    protected void openFavouriteChannel(String chSerialNumber) {
        PlaybackLauncher.closePipPlayer();
        if (StringUtils.isEmpty(chSerialNumber)) {
            chSerialNumber = ChannelManager.getInstance().getLastRadioChannelId(host);
        }
        Channel fav = ChannelManager.getInstance().getChannelById(chSerialNumber);
        // Falls back to the first radio channel when the id is empty or unknown; the list is
        // checked for null and emptiness before get(0).
        if (fav == null && ChannelManager.getInstance().getRadioChannels() != null && !ChannelManager.getInstance().getRadioChannels().isEmpty()) {
            fav = ChannelManager.getInstance().getRadioChannels().get(0);
        }
        if (fav != null) {
            Emission emissionToPlay = ChannelManager.getInstance().getCurrentEmission(fav.getEpgList());
            if (emissionToPlay != null) {
                PlaybackLauncher.playEmission(emissionToPlay, host);
            } else {
                // With no current emission, the radio channel goes through PlaybackGuard, unlike
                // openRecentChannel, which uses PlaybackLauncher with the reference ID.
                PlaybackGuard.playChannel(host, fav);
            }
        } else {
            host.showMessageDialog(TranslationRegistry.translate("home.warnings.no_channels.title"), TranslationRegistry.translate("home.warnings.no_channels.message"));
        }
    }


    /**
     * Same resolution as openFavouriteChannel but over TV channels: the given serial, then the
     * last TV channel id, then the first TV channel; the no-channels dialog appears when none is
     * found.
     */
    protected void openRecentChannel(String chSerialNumber) {
        PlaybackLauncher.closePipPlayer();
        if (StringUtils.isEmpty(chSerialNumber)) {
            chSerialNumber = ChannelManager.getInstance().getLastTvChannelId(host);
        }
        Channel recent = ChannelManager.getInstance().getChannelById(chSerialNumber);
        if (recent == null && ChannelManager.getInstance().getTvChannels() != null && !ChannelManager.getInstance().getTvChannels().isEmpty()) {
            recent = (Channel) ChannelManager.getInstance().getTvChannels().get(0);
        }
        if (recent != null) {
            Emission emissionToPlay = ChannelManager.getInstance().getCurrentEmission(recent.getEpgList());
            if (emissionToPlay != null) {
                PlaybackLauncher.playEmission(emissionToPlay, host);
            } else {
                PlaybackLauncher.playChannelById(host, recent.getReferenceID());
            }
        } else {
            host.showMessageDialog(TranslationRegistry.translate("home.warnings.no_channels.title"), TranslationRegistry.translate("home.warnings.no_channels.message"));
        }
    }

    public int getColumnSpan() {
        // Only LARGE items span two columns; for example, a LARGE item returns 2, while a null
        // item, a null type or any other type returns 1.
        if (item != null && item.getDimensionType() != null && item.getDimensionType() == DimensionType.LARGE) {
            return 2;
        }
        return 1;
    }

    public DimensionType getDimensionType() {
        // Returns null when the tile has no item, so callers must handle a missing type.
        if (item != null) {
            return item.getDimensionType();
        }
        return null;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
        stateRestored = true;
    }

    /**
     * Helper method. Ensures that content inflated in context wrapper encapsulates complete tile view area.
     *
     * @param view View to be set.
     */
    protected void addFullSizeView(View view) {
        // The child starts with width 0 and full height. On global layout passes, once the tile
        // has nonzero width and height, the child gets exactly that size (a 400x225 tile sets it
        // to 400x225) and the listener removes itself.
        addView(view, new FrameLayout.LayoutParams(0, LayoutParams.MATCH_PARENT));
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (getWidth() > 0 && getHeight() > 0) {
                    // getChildAt(0) relies on the view added here being the tile's first child.
                    getChildAt(0).setLayoutParams(new FrameLayout.LayoutParams(getWidth(), getHeight()));
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    /**
     * Maps the item's tile type to a tile subclass. It returns null for a null type and for any
     * type not listed below, so callers must check the result; the item itself must not be null.
     */
    public static HomeTile createTile(Context context, HomeItem item) {
        if (item.getTileType() == null) {
            return null;
        }

        switch (item.getTileType()) {
            case NOW_ON_TV:
                return new NowOnTvTile(context, item);
            case MARKETING:
                return new MarketingTile(context, item);
            case WEATHER:
            	return new WeatherTile(context, item);
            case RECORDINGS:
                return new RecordingsTile(context, item);
            case MESSAGES:
                return new MessagesTile(context, item);
            case RECOMMENDATIONS:
            case EDITORS_CHOICE:
            case RECENTLY_WATCHED:
                return new GenericTile(context, item);
            case CUSTOM_CATALOGUE:
            	return new CatalogueTile(context, item);	
            case PROMO:
                return new PromoTile(context, item);

            case FAVOURITES:
            case VIDEOSTORE:
            case SETTINGS:
            case RADIO:
            case GUIDE:
            case WATCH_LATER:
            case OFFLINE_CATALOGUE:
            case NOTIFICATION:
            case SEND_CONTENT:
                return new HomeItemButton(context, item);
        }

        return null;
    }
}

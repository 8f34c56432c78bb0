package hr.cs.aviion.tv.home.tiles;

import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import app.databinding.PosterItemBinding;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.helper.ChannelManager;
import hr.cs.aviion.core.image.ImageLoader;
import hr.cs.aviion.core.model.Channel;
import hr.cs.aviion.core.model.Emission;
import hr.cs.aviion.core.model.HomeItem;
import hr.cs.aviion.core.model.generic.GenericItem;
import hr.cs.aviion.playback.GenericItemConverter;
import hr.cs.aviion.playback.PlaybackRules;
import hr.cs.aviion.playback.PosterSelector;
import hr.cs.aviion.playback.ThemeDrawables;
import hr.cs.aviion.recording.ContentEntry;
import hr.cs.aviion.theme.drawable.checkmark.CheckMarkDrawable;
import hr.cs.aviion.tv.home.TvHomeActivity;
import hr.cs.aviion.ui.common.PinDialogFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Poster tile that rotates through its contents every 7 seconds. For NOW_ON_TV tiles, the contents
 * from bind are replaced on attach by the current emissions for the item's content identifier.
 */
public class NowOnTvTile extends HomeTileViewHolder<PosterItemBinding> {

    /**
     * Null or shut down means no rotation is running. It is created in startRotation and cleared
     * in onViewDetached.
     */
    private ScheduledExecutorService scheduler;
    /**
     * Position of the next item to show. It is advanced on the scheduler thread after each tick
     * and wraps to 0 at the end of the list.
     */
    private int index;
    /**
     * Written on the scheduler thread by showItemDetails and read by onClick and onKey. It stays
     * null until the first tick.
     */
    private Object currentItem;
    protected ArrayList contents;

    public NowOnTvTile(TvHomeActivity activity, PosterItemBinding binding) {
        super(activity, binding);

        titleView = binding.ratingText;
        iconView = binding.logoImage;
        messageView = binding.titleText;
        secondaryIconView = binding.posterImage;
        binding.posterView.setPlaceholderImage(ThemeDrawables.getImage("icon_no_image"));
    }

    /**
     * Does nothing while a live scheduler exists, so repeated attaches don't stack timers. The
     * first tick runs immediately, then one every 7 seconds on a single background thread.
     */
    private void startRotation() {
        if (scheduler == null || scheduler.isShutdown()) {
            scheduler = Executors.newScheduledThreadPool(1);

            scheduler.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    // Wraps back to the start, e.g. with 3 items the order is 0, 1, 2, 0, 1 and so
                    // on.
                    if (index >= contents.size()) {
                        index = 0;
                    }

                    Object item = contents.get(index);
                    // An emission that has stopped airing is swapped in the list at this same
                    // index.
                    if (item instanceof Emission) {
                        refreshEmission((Emission) item);
                    }

                    showItemDetails(item);

                    // Advance only after showing, so each tick moves on by exactly one item.
                    index++;
                }
            }, 0, 7, TimeUnit.SECONDS);
        }
    }

    /**
     * Hides the info layout and shows poster, subtitle and logo. This is the reverse of
     * showPlaceholder.
     */
    private void showContent() {
        binding.infoLayout.setVisibility(View.GONE);
        binding.posterView.setVisibility(View.VISIBLE);
        binding.subtitleText.setVisibility(View.VISIBLE);
        binding.logoImage.setVisibility(View.VISIBLE);
    }

    /**
     * Used when there is nothing to rotate. The subtitle and logo become INVISIBLE rather than
     * GONE, so they keep their space.
     */
    private void showPlaceholder() {
        binding.posterView.setVisibility(View.GONE);
        binding.subtitleText.setVisibility(View.INVISIBLE);
        binding.logoImage.setVisibility(View.INVISIBLE);
        binding.infoLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onViewAttached() {

        // Refetched on every attach, so live tiles pick up what is on air now. Other tile types
        // keep the contents set in bind.
        if (item.getTileType() == HomeItem.TileType.NOW_ON_TV) {
            contents = ChannelManager.getInstance().getCurrentEmissions(item.getContentIdentifier());
        }

        // With null or empty contents no scheduler is started and currentItem is cleared.
        if (contents == null || contents.isEmpty()) {
            currentItem = null;
            showPlaceholder();
        } else {
            showContent();
            // Reshuffled on every attach, so the rotation order changes each time the tile
            // appears.
            Collections.shuffle(contents);
            startRotation();
        }
    }

    @Override
    public void onViewDetached() {
        // Nulling after shutdown lets the next startRotation build a new executor. onClick also
        // calls this to stop the rotation.
        if (scheduler != null) {
            scheduler.shutdown();
            scheduler = null;
        }
    }

    @Override
    protected void setIcon(String iconName) {
        // Both views are required, because the same base image is tinted once for each.
        if (iconView == null || secondaryIconView == null) {
            return;
        }

        Drawable drawableBase = ThemeDrawables.getImage(iconName);
        // The main icon uses the primary text colour; the secondary one below uses the tertiary
        // text colour. Both use the same check colour.
        CheckMarkDrawable drawableBuilder = new CheckMarkDrawable(drawableBase, ThemeDrawables.getColor2("text_primary"));
        drawableBuilder.setCheckMarkColor(ThemeDrawables.getColor2("highlight_tertiary"));
        Drawable iconDrawable = drawableBuilder.build();
        iconView.setImageDrawable(iconDrawable);

        CheckMarkDrawable secondaryDrawableBuilder = new CheckMarkDrawable(drawableBase, ThemeDrawables.getColor2("text_tertiary"));
        secondaryDrawableBuilder.setCheckMarkColor(ThemeDrawables.getColor2("highlight_tertiary"));
        Drawable secondaryIconDrawable = secondaryDrawableBuilder.build();
        secondaryIconView.setImageDrawable(secondaryIconDrawable);
    }

    @Override
    public void onClick(View v) {
        // The rotation is stopped only for GenericItem details. The other branches leave it
        // running.
        if (currentItem instanceof GenericItem) {

            // first stop the rotation
            onViewDetached();

            // open content details
            ContentEntry entry = new ContentEntry((GenericItem) currentItem, titleView.getText().toString(), contents);
            PlaybackRules.playWithRatingCheckAndViews(((GenericItem) currentItem).getContentRating(), entry, PinDialogFragment.PinAction.DETAILS, activity, binding.posterView, binding.ratingText);

        } else if (currentItem instanceof Emission) {
            if (item.getTileType() == HomeItem.TileType.NOW_ON_TV) {
                // On live tiles an emission tunes to its channel instead of opening details.
                playLiveTv(((Emission) currentItem).getChannelReferenceID());
            } else {
                PlaybackRules.playWithRatingCheck(((Emission) currentItem).getContentRating(), (Emission) currentItem, PinDialogFragment.PinAction.DETAILS, activity);
            }
        } else if (currentItem == null && item.getTileType() == HomeItem.TileType.NOW_ON_TV) {
            // Before the first tick, a live tile still starts live TV with no channel reference.
            playLiveTv((String) null);
        } else {
            // Other tiles (recently watched, editors' choice) open their screen until their first item shows.
            super.onClick(v);
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent key) {
        // Handled only on key release of PLAY or PLAY_PAUSE. Those keys are consumed even when no
        // item matches; all other keys are passed on.
        if (key.getAction() == KeyEvent.ACTION_UP
                && (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)) {

            if (currentItem instanceof GenericItem) {
                //play content instantly
                ContentEntry entry = new ContentEntry((GenericItem) currentItem, titleView.getText().toString(), contents);
                PlaybackRules.playWithRatingCheckAndViews(((GenericItem) currentItem).getContentRating(), entry, PinDialogFragment.PinAction.PLAY, activity,  binding.posterView, binding.ratingText);
            } else if (currentItem instanceof Emission) {
                if (item.getTileType() == HomeItem.TileType.NOW_ON_TV) {
                    playLiveTv(((Emission) currentItem).getChannelReferenceID());
                } else {
                    PlaybackRules.playWithRatingCheckAndViews(((Emission) currentItem).getContentRating(), (Emission) currentItem, PinDialogFragment.PinAction.PLAY, activity, binding.posterView, binding.ratingText);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Called from the scheduler thread. currentItem is set at once, while the views are updated
     * later on the UI thread. Null content only clears currentItem.
     */
    private void showItemDetails(final Object content) {
        currentItem = content;
        if (content != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (content instanceof GenericItem) {
                        GenericItem item = (GenericItem) content;

                        // set title
                        binding.subtitleText.setText(item.getTitle());

                        // display content image
                        String imagePath = PosterSelector.pickPosterUrl(item);

                        ImageLoader loader = new ImageLoader(activity.getApplicationContext());
                        loader.load(imagePath);
                        loader.setSize(binding.getRoot().getWidth(), binding.getRoot().getHeight());
                        loader.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        loader.setTransition(ImageLoader.TransitionType.TRANSITION);
                        loader.enableFade();

                        // if epg program set image as category image
                        if (item.isEpg()) {
                            loader.setBlur(PlaybackRules.isRatingNameAdultAllowed(item.getEpgData().getContentRating()));
                            loader.setThumbnail(item.getEpgData().getCategoryReferenceId());
                        } else if (item.isVod() || item.isSeries() || item.isEpisode()) {
                            loader.setBlur(PlaybackRules.isRatingNameAdultAllowed(item.getContentRating()));
                        }

                        loader.into(binding.posterView);
                    } else if (content instanceof Emission) {
                        Emission item = (Emission) content;

                        // set title
                        binding.subtitleText.setText(item.getTitle());

                        // display emission image
                        ImageLoader loader = new ImageLoader(activity.getApplicationContext());
                        loader.load(item.getImagePath());
                        loader.setTransition(ImageLoader.TransitionType.TRANSITION);
                        loader.enableFade();
                        loader.setSize(binding.getRoot().getWidth(), binding.getRoot().getHeight());
                        loader.setBlur(PlaybackRules.isRatingNameAdultAllowed(item.getContentRating()));
                        loader.setThumbnail(item.getCategoryReferenceID());
                        loader.into(binding.posterView);
                    }
                }
            });

        }
    }

    @Override
    protected void setEmptyMessage(String message) {
        messageView.setText(TranslationRegistry.translate(message));
    }

    @Override
    public void bind(HomeItem item) {
        super.bind(item);
        // For NOW_ON_TV tiles this list is replaced in onViewAttached. The others hold video store
        // items, given as the generic items the tile draws and opens.
        contents = GenericItemConverter.toGenericItems(item.getContents());
    }

    // replace an emission that is no longer airing with the channel's current one
    private void refreshEmission(Emission emission) {
        // If the channel is unknown or has no current emission, the stale entry stays. remove
        // followed by add at the same index keeps the list size and order.
        if (!ChannelManager.getInstance().isAiring(emission)) {
            Channel channel = ChannelManager.getInstance().getChannelById(emission.getChannelReferenceID());
            if (channel != null) {
                Emission current = ChannelManager.getInstance().getCurrentEmission(channel.getEpgList());
                if (current != null) {
                    contents.remove(index);
                    contents.add(index, current);
                }
            }
        }
    }
}

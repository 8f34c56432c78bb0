/*
 * Routes a selection that has passed the PIN dialog to a details screen or to the player, and
 * provides the search toolbar that the TV screens extending this activity share. onOkPin receives
 * the PinRequest through an Otto subscription, picks a branch from the type of the request's data
 * and its action, and calls one of the open methods. Each open method shows the progress overlay
 * and starts an AsyncTask that fetches the series, asset or emission from the API and preloads its
 * image off the main thread. When the activity still exists and is not finishing, the task's
 * completion step hides the overlay and then opens a details activity with a shared-element
 * transition, starts playback, or shows an error toast. onCreate must create the toolbar before
 * anything uses it, and onResume and onPause register and unregister the toolbar's listeners.
 */
package hr.cs.aviion.livetv;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.leanback.widget.SearchOrbView;
import androidx.leanback.widget.TitleHelper;

import com.squareup.otto.Subscribe;

import hr.cs.aviion.channelaction.PlaybackLauncher;
import hr.cs.aviion.core.common.AppConfig;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.helper.ChannelManager;
import hr.cs.aviion.core.helper.VideoStoreHelper;
import hr.cs.aviion.core.helper.WcagHelper;
import hr.cs.aviion.core.image.ImageLoader;
import hr.cs.aviion.core.model.Asset;
import hr.cs.aviion.core.model.Catalogue;
import hr.cs.aviion.core.model.Channel;
import hr.cs.aviion.core.model.Emission;
import hr.cs.aviion.core.model.VideoStoreItem;
import hr.cs.aviion.core.model.VideoStoreItemsResult;
import hr.cs.aviion.core.model.generic.GenericItem;
import hr.cs.aviion.player.ui.PlayerLauncher;
import hr.cs.aviion.playback.BingeManager;
import hr.cs.aviion.playback.GenericItemConverter;
import hr.cs.aviion.playback.PlaybackGuard;
import hr.cs.aviion.playback.ThemeDrawables;
import hr.cs.aviion.recording.ContentEntry;
import hr.cs.aviion.tv.details.TvEpgDetailsActivity;
import hr.cs.aviion.tv.details.TvMovieDetailsActivity;
import hr.cs.aviion.tv.details.TvSeriesDetailsActivity;
import hr.cs.aviion.tv.editorschoice.TvEditorsChoiceActivity;
import hr.cs.aviion.tv.search.TvSearchActivity;
import hr.cs.aviion.tv.videostore.TvVideostoreActivity;
import hr.cs.aviion.ui.common.BaseActivity;
import hr.cs.aviion.ui.common.PinDialogFragment;
import hr.hajduk.tv.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * The open methods check the concrete subclass with instanceof (TvSearchActivity,
 * TvEditorsChoiceActivity, TvVideostoreActivity) to choose default bottom-row titles, so those
 * screens get different labels from the same code path.
 */
public class ContentLaunchActivity extends BaseActivity {

    /**
     * Stays null until createToolbar runs in onCreate. setTitle, onPause and onResume check for
     * null, but attachSearchView and applyAffordanceColors use it directly and need onCreate to
     * have run first.
     */
    protected TvToolbar tvToolbar;

    /**
     * Of the three modes, only HIDDEN changes anything in this class: it switches the search orb
     * to the primary highlight colour instead of the secondary one.
     */
    protected enum AffordanceMode {FIXED, HIDDEN, DYNAMIC}

    /**
     * Set by attachSearchView, which wraps the container and the toolbar, so it stays null until a
     * subclass attaches the search view.
     */
    protected TitleHelper affordanceGroup;
    /**
     * DYNAMIC by default, which gives the secondary highlight colour in applyAffordanceColors.
     */
    protected AffordanceMode affordanceMode = AffordanceMode.DYNAMIC;

    /**
     * Builds the search orb colours from the skin's theme: the base colour depends on
     * affordanceMode, the second colour is the bright variant that
     * SearchOrbView.Colors.getBrightColor derives from it, and the glow is the tertiary highlight.
     */
    private void applyAffordanceColors() {
        int normal = AffordanceMode.HIDDEN != affordanceMode ? ThemeDrawables.getColor2("highlight_secondary") : ThemeDrawables.getColor2("highlight_primary");
        int darker = SearchOrbView.Colors.getBrightColor(normal);
        int glow = ThemeDrawables.getColor2("highlight_tertiary");
        tvToolbar.setSearchAffordanceColors(new SearchOrbView.Colors(normal, darker, glow));
    }

    @Override
    public void updateBackground() {
        // backgroundImage is inherited, and screens without a background view leave it null, so
        // nothing is done for them.
        if (backgroundImage != null) {
            // Only skins that define a background_tv image get the loader. The loader is given
            // that image as its error drawable, with centre crop, a fade transition and full
            // alpha.
            if (AppConfig.getSkin().getImages().containsKey("background_tv")) {
                final ImageLoader imageLoader = new ImageLoader(this);
                imageLoader.setErrorDrawable(ThemeDrawables.getImage("background_tv"));
                imageLoader.setFinalScaleType(ImageView.ScaleType.CENTER_CROP);
                imageLoader.setTransition(ImageLoader.TransitionType.TRANSITION);
                imageLoader.enableFade();
                imageLoader.setAlpha(1f);
                imageLoader.into(backgroundImage);
            } else {
                // A skin without background_tv has its background cleared instead of keeping a
                // stale image.
                backgroundImage.setImageDrawable(null);
            }
        }
    }

    public ImageView getBackgroundImage() {
        return backgroundImage;
    }

    /**
     * Creates a new toolbar each call, replacing any earlier one. onCreate relies on it to create
     * tvToolbar before a listener is set on it.
     */
    public void createToolbar() {
        tvToolbar = new TvToolbar(this);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // While the progress overlay is visible, a centre-button press returns false before
        // reaching super, so no focused view receives it and a second selection cannot start
        // another load while one is running.
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
            View progressOverlay = findViewById(R.id.progress_overlay);
            if (progressOverlay != null && progressOverlay.getVisibility() == View.VISIBLE) {
                return false;
            }
        }
        return super.dispatchKeyEvent(keyEvent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the next line, because tvToolbar does not exist until createToolbar
        // creates it.
        createToolbar();
        // Both the toolbar's search button and onSearchRequested open TvSearchActivity.
        tvToolbar.setOnSearchClickedListener(view -> startActivity(new Intent(this, TvSearchActivity.class)));
    }

    @Override
    @Subscribe
    public void onOkPin(PinDialogFragment.PinRequest<? extends Parcelable> request) {
        // The overlay is hidden first, and each open method called below shows it again for as
        // long as its task runs.
        hideProgress();
        // The branches test the data's type and then the PIN action. In the VideoStoreItem and
        // GenericItem branches DETAILS opens a details screen and any other action plays. Later
        // branches test for PLAY explicitly, so any other action does nothing there.
        if (request.data instanceof VideoStoreItem) {
            VideoStoreItem item = (VideoStoreItem) request.data;
            if (request.action == PinDialogFragment.PinAction.DETAILS) {
                // A series opens through openSeries, which resumes the last watched episode. An
                // episode opens through openSeriesEpisode at its own season and episode numbers.
                if (item.getType() == VideoStoreItem.Type.SERIES) {
                    openSeries(item.getReferenceID(), item.getName(), request);
                 } else if (item.getType() == VideoStoreItem.Type.EPISODE){
                    openSeriesEpisode(item.getSeriesReferenceID(), request, item.getSeriesName(), item.getSeasonNr(), item.getEpisodeNr());
               } else if (item.getType() == VideoStoreItem.Type.EPG){
                    ArrayList<GenericItem> playerItems;
                    // The binge list used as the details screen's bottom row comes from
                    // BingeManager's video store items, converted to generic items, when there are
                    // any, and otherwise from its generic items.
                    if (!BingeManager.getInstance().getVideoStoreItems().isEmpty()) {
                        playerItems = GenericItemConverter.toGenericItems(BingeManager.getInstance().getVideoStoreItems());
                    } else {
                        playerItems = BingeManager.getInstance().getGenericItems();
                    }
                    openEmissionWithList(item.getReferenceID(), item.getChannelReferenceId(), request, playerItems);
                } else {
                    // For a movie, the bottom-row title is the name of the parent catalogue when
                    // VideoStoreHelper knows it. When the catalogue is unknown the title stays
                    // null and openMovie picks a default from the screen type.
                    String categoryName = null;
                    Catalogue catalogue = VideoStoreHelper.getInstance().getCatalogue(item.getParentReferenceID());
                    if (catalogue != null) {
                        categoryName = catalogue.getName();
                    }
                    ArrayList<GenericItem> playerItems;
                    if (!BingeManager.getInstance().getVideoStoreItems().isEmpty()) {
                        playerItems = GenericItemConverter.toGenericItems(BingeManager.getInstance().getVideoStoreItems());
                    } else {
                        playerItems = BingeManager.getInstance().getGenericItems();
                    }
                    openMovie(item.getReferenceID(), request, categoryName, playerItems);
                }
            } else {
                // Any non-DETAILS action plays the item through openAsset, which loads the asset
                // and launches the player.
                openAsset(item.getReferenceID(), request);
            }
        } else if (request.data instanceof GenericItem) {
            GenericItem item = (GenericItem) request.data;
            if (request.action == PinDialogFragment.PinAction.DETAILS) {
                ArrayList<GenericItem> playerItems;
                if (!BingeManager.getInstance().getVideoStoreItems().isEmpty()) {
                    playerItems = GenericItemConverter.toGenericItems(BingeManager.getInstance().getVideoStoreItems());
                } else {
                    playerItems = BingeManager.getInstance().getGenericItems();
                }
                // The chosen list is also stored in VideoStoreHelper before the item type decides
                // which details screen opens.
                VideoStoreHelper.setVideoStoreResults(playerItems);
                if (item.isEpg()) {
                    // On the search screen, an EPG item's bottom row shows similar items from all
                    // channels instead of the binge list.
                    if (this instanceof TvSearchActivity) {
                        openEmissionWithList(item.getReferenceId(), item.getEpgData().getChannelReferenceId(), request, ChannelManager.getInstance().getSimilarGenericItems(ChannelManager.getInstance().getChannels(), item));
                    } else {
                        openEmissionWithList(item.getReferenceId(), item.getEpgData().getChannelReferenceId(), request, playerItems);
                    }
                } else if (item.isVod()) {
                    String categoryName = null;
                    Catalogue catalogue = VideoStoreHelper.getInstance().getCatalogue(item.getParentReferenceId());
                    if (catalogue != null) {
                        categoryName = catalogue.getName();
                    }
                    openMovie(item.getReferenceId(), request, categoryName, playerItems);
                } else if (item.isSeries() && item.getEpisodeData() == null) {
                    openSeries(item.getReferenceId(), item.getTitle(), request);
                } else if (item.isEpisode() && item.getSeriesData() != null) {
                    openSeriesEpisode(item.getSeriesData().getSeriesReferenceId(), request, item.getSeriesData().getSeriesName(), item.getEpisodeData().getSeasonNr(), item.getEpisodeData().getEpisodeNr());
                }
            } else {
                // Playing an EPG item uses its channel and emission ids. Anything else is played
                // as an asset by reference id.
                if (item.isEpg()) {
                    openEpg(item.getEpgData().getChannelReferenceId(), item.getReferenceId(), request);
                } else {
                    openAsset(item.getReferenceId(), request);
                }
            }
        } else if (request.data instanceof ContentEntry) {
            ContentEntry entry = (ContentEntry) request.data;
            if (request.action == PinDialogFragment.PinAction.DETAILS) {
                // The order of checks matters: an entry with both channel and EPG ids counts as an
                // emission even if it also has other ids. An entry with a series id needs both
                // season and episode set (not -1) to open an episode, and otherwise opens the
                // series, with extraInfo passed as the series name.
                if (entry.getChannelReferenceId() != null && entry.getEpgReferenceId() != null) {
                    openEmissionInTab(entry.getEpgReferenceId(), entry.getChannelReferenceId(), request, entry.getExtraInfo(), entry.getItems());
                } else if (entry.getVodReferenceId() != null) {
                    openMovie(entry.getVodReferenceId(), request, entry.getExtraInfo(), entry.getItems());
                } else if (entry.getSeriesReferenceId() != null && entry.getSeasonNumber() != -1 && entry.getEpisodeNumber() != -1) {
                    openSeriesEpisode(entry.getSeriesReferenceId(), request, entry.getSeriesName(), entry.getSeasonNumber(), entry.getEpisodeNumber());
                } else if (entry.getSeriesReferenceId() != null) {
                    openSeries(entry.getSeriesReferenceId(), entry.getExtraInfo(), request);
                }
            } else if (request.action == PinDialogFragment.PinAction.PLAY) {
                // PLAY handles only EPG and VOD entries, so a series entry played from here does
                // nothing.
                if (entry.getChannelReferenceId() != null && entry.getEpgReferenceId() != null) {
                    openEpgWithLists(entry.getChannelReferenceId(), entry.getEpgReferenceId(), request, entry.getExtraInfo(), entry.getItems());
                } else if (entry.getVodReferenceId() != null) {
                    openAssetWithList(entry.getVodReferenceId(), request, entry.getExtraInfo(), entry.getItems());
                }
            }
        } else if (request.data instanceof Emission) {
            Emission emission = (Emission) request.data;
            if (request.action == PinDialogFragment.PinAction.DETAILS) {
                if (emission.getChannelReferenceID() != null && emission.getReferenceID() != null) {
                    openEmission(emission.getReferenceID(), emission.getChannelReferenceID(), request);
                }
            } else if (request.action == PinDialogFragment.PinAction.PLAY) {
                if (emission.getChannelReferenceID() != null && emission.getReferenceID() != null) {
                    // An airing emission plays its channel live, if ChannelManager knows the
                    // channel. One that has not started launches nothing. One that has already
                    // ended is opened through openEpg, which plays the recorded emission.
                    if (ChannelManager.getInstance().isAiring(emission) || ChannelManager.getInstance().hasNotStarted(emission)) {
                        if (ChannelManager.getInstance().isAiring(emission)) {
                            Channel channel = ChannelManager.getInstance().getChannelById(emission.getChannelReferenceID());
                            if (channel != null) {
                                PlaybackGuard.playChannel(this, channel);
                            }
                        }
                    } else {
                        openEpg(emission.getChannelReferenceID(), emission.getReferenceID(), request);
                    }
                }
            }
        } else if (request.data instanceof Channel) {
            if (request.action == PinDialogFragment.PinAction.PLAY) {
                Channel channel = (Channel) request.data;
                // Channels play by reference id through PlaybackLauncher, unlike the
                // airing-emission case above, which goes through PlaybackGuard with the Channel
                // object.
                PlaybackLauncher.playChannel(this, channel.getReferenceID());
            }
        } else if (request.data instanceof Asset) {
            Asset asset = (Asset) request.data;
            if (request.action == PinDialogFragment.PinAction.PLAY) {
                // No source views, title or list are given, so the player starts without a
                // shared-element transition or a bottom list.
                PlayerLauncher.playAsset(asset, this, null, null, null, null);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with onResume so the toolbar listens only while this activity is in the
        // foreground.
        if (tvToolbar != null) {
            tvToolbar.unregisterListeners();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (tvToolbar != null) {
            tvToolbar.registerListeners();
        }
    }

    @Override
    public boolean onSearchRequested() {
        // Returning true tells the framework the search request was handled, so the system search
        // UI is not shown.
        startActivity(new Intent(this, TvSearchActivity.class));
        return true;
    }

    /**
     * The title goes only to the toolbar, and the activity's own title handling is not called. The
     * null check covers calls made before createToolbar creates the toolbar.
     */
    @Override
    public void setTitle(CharSequence title) {
        if (tvToolbar != null) {
            tvToolbar.setTitle(title);
        }
    }

    /**
     * Uses the constructor that resumes the last watched episode, so the details screen opens at
     * that episode when the API reports one.
     */
    public void openSeries(String referenceId, String seriesName, PinDialogFragment.PinRequest<? extends Parcelable> request) {
        showProgress();
        new SeriesLoadTask(this, request, true, seriesName).execute(referenceId);
    }

    /**
     * Passes no title and no list, so the EpgOpenTask fetches the channel's EPG and plays the
     * emission with it.
     */
    public void openEpg(String channelId, String emissionId, PinDialogFragment.PinRequest<? extends Parcelable> request) {
        openEpgWithLists(channelId, emissionId, request, null, null);
    }

    public void attachSearchView(ViewGroup container, Context context) {
        // A View can have only one parent, and addView would fail for a toolbar still attached
        // elsewhere, so it is first removed from any earlier container.
        if (tvToolbar.getParent() != null) {
            ((ViewGroup) tvToolbar.getParent()).removeView(tvToolbar);
        }
        container.addView(tvToolbar);
        tvToolbar.setClockVisibility(true);

        // Title helper for the toolbar inside the container.
        affordanceGroup = new TitleHelper(container, tvToolbar);
        applyAffordanceColors();
    }

    /**
     * Plays the asset rather than showing details: EpisodeOpenTask reuses MovieLoadTask's loading
     * and overrides only the completion step.
     */
    public void openAssetWithList(String referenceID, PinDialogFragment.PinRequest<? extends Parcelable> request, String title, ArrayList<GenericItem> genericItems) {
        showProgress();
        new ContentLaunchActivity.EpisodeOpenTask(this, request, title, genericItems).execute(referenceID);
    }

    public void openEpgWithLists(String channelReferenceID, String emissionReferenceID, PinDialogFragment.PinRequest<? extends Parcelable> request, String title, ArrayList<GenericItem> genericItems) {
        showProgress();
        // The arguments go to execute with the emission id first and the channel id second, which
        // is the order EmissionLoadTask.doInBackground expects, the same as in openEmissionInTab.
        new ContentLaunchActivity.EpgOpenTask(this, request, title, genericItems).execute(emissionReferenceID, channelReferenceID);
    }

    public void openMovie(String referenceID, PinDialogFragment.PinRequest<? extends Parcelable> request, String title, ArrayList<GenericItem> genericItems) {
        showProgress();
        // A null title defaults to the similar-items label on the search screen and to the
        // editors' choice label on the editors' choice and video store screens. On other screens
        // it stays null.
        if (title == null && this instanceof TvSearchActivity) {
            title = TranslationRegistry.translate("epg.similar_items");
        } else if (title == null && (this instanceof TvEditorsChoiceActivity || this instanceof TvVideostoreActivity)) {
            title = TranslationRegistry.translate("videostore.tab.editors_choice");
        }
        new MovieLoadTask(this, request, title, genericItems).execute(referenceID);
    }

    public void openSeriesEpisode(String seriesReferenceID, PinDialogFragment.PinRequest<? extends Parcelable> request, String seriesName, int season, int episode) {
        showProgress();
        // Uses the constructor that does not resume the last watched episode, so the season and
        // episode numbers given here choose what opens.
        new SeriesLoadTask(this, request, seriesName, season, episode).execute(seriesReferenceID);
    }

    public void openEmission(String emissionReferenceID, String channelReferenceID, PinDialogFragment.PinRequest<? extends Parcelable> request) {
        // Always uses the editors' choice title and no list, so EmissionLoadTask fills the bottom
        // row with the channel's EPG.
        openEmissionInTab(emissionReferenceID, channelReferenceID, request, TranslationRegistry.translate("videostore.tab.editors_choice"), null);
    }

    public void openEmissionWithList(String emissionReferenceID, String channelReferenceID, PinDialogFragment.PinRequest<? extends Parcelable> request, ArrayList<GenericItem> genericItems) {
        // The title depends only on whether this is the search screen, even when the list passed
        // in comes from BingeManager.
        String title = this instanceof TvSearchActivity
                ? TranslationRegistry.translate("epg.similar_items")
                : TranslationRegistry.translate("videostore.tab.editors_choice");
        openEmissionInTab(emissionReferenceID, channelReferenceID, request, title, genericItems);
    }

    public void openEmissionInTab(String emissionReferenceID, String channelReferenceID, PinDialogFragment.PinRequest<? extends Parcelable> request, String title, ArrayList<GenericItem> genericItems) {
        showProgress();
        new EmissionLoadTask(this, request, title, genericItems).execute(emissionReferenceID, channelReferenceID);
    }

    public void openAsset(String referenceID, PinDialogFragment.PinRequest<? extends Parcelable> request) {
        // With no list, MovieLoadTask fetches similar items, and EpisodeOpenTask then plays the
        // asset with them.
        openAssetWithList(referenceID, request, null, null);
    }

    private void startDetailsTransition(Intent intent, View anchorView, View contentView) {
        // Falls back to a plain start when either source view is gone, for example after its weak
        // reference was cleared, or when animations are disabled for accessibility. The result
        // request code is 20 in both branches.
        if (anchorView == null || contentView == null || WcagHelper.isAnimationsDisabled()) {
            startActivityForResult(intent, 20);
        } else {
            // The source views get the same transition names as the pairs below, which lets the
            // scene transition match them to the shared elements of the details screen.
            anchorView.setTransitionName("poster");
            contentView.setTransitionName("title");
            startActivityForResult(
                intent,
                20,
                ActivityOptionsCompat.makeSceneTransitionAnimation(this, Pair.create(anchorView, "poster"), Pair.create(contentView, "title")).toBundle()
            );
        }
    }

    ////////////////////////////////
    // Async loaders
    ////////////////////////////////

    private static class SeriesLoadTask extends AsyncTask<String, Void, VideoStoreItemsResult> {

        /**
         * True only when created through openSeries. It lets the API's last watched season and
         * episode override the season and episode fields.
         */
        private final boolean resumeLastWatched;
        private final String seriesName;
        /**
         * The activity and the source views are held weakly so a running task does not keep a
         * closed screen in memory. Each step checks for null before using them.
         */
        protected WeakReference<ContentLaunchActivity> activityRef;
        protected WeakReference<View> anchorRef = null;
        protected WeakReference<View> contentRef = null;
        /**
         * -1 means no season or episode was requested. The finders then take the first item of the
         * list.
         */
        private int season = -1, episode = -1;

        /**
         * Filled only when resuming. When set, they take priority over the season and episode
         * numbers in both finders.
         */
        private String lastWatchedEpisodeRef;
        private String lastWatchedSeasonRef;
        private ArrayList<VideoStoreItem> episodesInSeason;
        private Asset singleEpisode;

        /**
         * One-based page of the season's episode list that holds the target episode. It is sent to
         * the details screen so that screen starts on the same page.
         */
        private int currentPage = 1;
        /**
         * Total episode count reported for the season, passed on so the details screen can page
         * through the rest.
         */
        private int totalNumberOfEpisodes;

        SeriesLoadTask(ContentLaunchActivity activity, PinDialogFragment.PinRequest<? extends Parcelable> request, boolean resumeLastWatched, String seriesName) {
            this.resumeLastWatched = resumeLastWatched;
            this.seriesName = seriesName;
            this.activityRef = new WeakReference<>(activity);
            if (request != null) {
                this.anchorRef = new WeakReference<>(request.anchorView);
                this.contentRef = new WeakReference<>(request.contentView);
            }
        }

        SeriesLoadTask(ContentLaunchActivity activity, PinDialogFragment.PinRequest<? extends Parcelable> request, String seriesName, int season, int episodeNo) {
            // Leaves resumeLastWatched false so the given season and episode are used even if the
            // API reports a last watched episode.
            this(activity, request, false, seriesName);
            this.season = season;
            this.episode = episodeNo;
        }

        /**
         * Returns the last watched episode if one was set. Otherwise it returns the first item
         * whose episode number matches, or the first item when no episode was requested. It
         * returns null for an empty list or when no item matches.
         */
        private String findEpisodeReferenceId(ArrayList<VideoStoreItem> items) {
            if (lastWatchedEpisodeRef != null) {
                return lastWatchedEpisodeRef;
            }
            if (episode > 0) {
                for (VideoStoreItem item : items) {
                    if (item.getEpisodeNr() == episode) {
                        return item.getReferenceID();
                    }
                }
            } else {
                if (!items.isEmpty()) {
                    return items.get(0).getReferenceID();
                }
            }
            return null;
        }

        /**
         * Same rules as findEpisodeReferenceId, applied to season numbers over the series' season
         * list.
         */
        private String findSeasonReferenceId(ArrayList<VideoStoreItem> items) {
            if (lastWatchedSeasonRef != null) {
                return lastWatchedSeasonRef;
            }
            if (season > 0) {
                for (VideoStoreItem item : items) {
                    if (item.getSeasonNr() == season) {
                        return item.getReferenceID();
                    }
                }
            } else {
                if (!items.isEmpty()) {
                    return items.get(0).getReferenceID();
                }
            }
            return null;
        }

        @Override
        protected VideoStoreItemsResult doInBackground(String... strings) {
            // Both checks end the task early with null, which onPostExecute also treats as nothing
            // to do.
            if (activityRef == null) {
                return null;
            }
            final ContentLaunchActivity activity = activityRef.get();
            if (activity == null) {
                return null;
            }
            // The first call, with no season and page 1, returns the series' seasons. Its result
            // is what this method returns and what becomes the seasons extra.
            VideoStoreItemsResult seasons = activity.getApi().getSeriesItems(strings[0], null, 1).execute();
            // When the activity is finishing, the seasons are returned without loading episodes,
            // so episodesInSeason and singleEpisode stay null.
            if (!activity.isFinishing()) {
                if (seasons != null && seasons.getVideoStoreItems() != null) {
                    // Resuming needs both last watched ids and resumeLastWatched. The episode's
                    // number is fetched from its asset so the page calculation below can find it.
                    if (seasons.getLastWatchedSeasonReferenceId() != null && seasons.getLastWatchedEpisodeReferenceId() != null && resumeLastWatched) {
                        lastWatchedEpisodeRef = seasons.getLastWatchedEpisodeReferenceId();
                        lastWatchedSeasonRef = seasons.getLastWatchedSeasonReferenceId();
                        Asset lastWatchedEpisode = activity.getApi().getAsset(lastWatchedEpisodeRef).execute();
                        if (lastWatchedEpisode != null) {
                            episode = lastWatchedEpisode.getEpisodeNr();
                        }
                    }
                    // No matching season leaves the episode fields null, which makes onPostExecute
                    // show the error toast.
                    String seasonRef = findSeasonReferenceId(seasons.getVideoStoreItems());
                    if (seasonRef != null) {
                        // Page holding the episode, 30 episodes per page
                        if(episode != -1) {
                            // Pages hold 30 episodes. For example, episode 30 gives 30 / 30 = page
                            // 1, episode 31 gives 31 / 30 + 1 = page 2, and episode 60 gives page
                            // 2. With no episode requested the page stays 1.
                            if (episode % 30 == 0) {
                                currentPage = episode / 30;
                            } else {
                                currentPage = episode / 30 + 1;
                            }
                        }
                        VideoStoreItemsResult result = activity.getApi().getSeriesItems(strings[0], seasonRef, currentPage).execute();
                        // A missing or empty page, for instance when the episode number is larger
                        // than the season, falls back to page 1, and currentPage is reset so the
                        // details screen gets the page actually loaded.
                        if (result == null || result.getVideoStoreItems() == null || result.getVideoStoreItems().isEmpty()) {
                            currentPage = 1;
                            result = activity.getApi().getSeriesItems(strings[0], seasonRef, currentPage).execute();
                        }
                        // Returning the seasons with no episode data still ends in the error
                        // toast, because episodesInSeason stays null.
                        if (result == null) {
                            return seasons;
                        }
                        episodesInSeason = result.getVideoStoreItems();
                        totalNumberOfEpisodes = result.getNumberOfAssets();
                        // The episode is looked up only in the loaded page. Resuming returns the
                        // last watched id directly, while a requested number missing from the page
                        // gives null.
                        String episodeRef = findEpisodeReferenceId(episodesInSeason);
                        if (episodeRef != null) {
                            singleEpisode = activity.getApi().getAsset(episodeRef).execute();
                            if (singleEpisode != null) {
                                // Loads the episode's landscape poster bitmap at the series poster
                                // size on this background thread, before the details screen is
                                // opened.
                                ImageLoader loader = new ImageLoader(activity.getApplication());
                                loader.setSize(activity.getResources().getDimensionPixelOffset(R.dimen.tv_series_poster_width), activity.getResources().getDimensionPixelOffset(R.dimen.tv_series_poster_height));
                                loader.load(singleEpisode.getPosterLandscape());
                                loader.loadBitmap();
                            }
                        }
                    }
                }
            }
            return seasons;
        }

        @Override
        protected void onPostExecute(VideoStoreItemsResult seasons) {
            if (activityRef == null)
                return;

            final ContentLaunchActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.hideProgress();

            // The details screen opens only when all three parts arrived: a non-empty season list,
            // the episode page and the single episode asset. Any gap shows the error toast
            // instead.
            if (seasons == null || seasons.getVideoStoreItems() == null || seasons.getVideoStoreItems().isEmpty() || episodesInSeason == null || singleEpisode == null) {
                activity.showErrorToast();
            } else {
                Intent intent = new Intent(activity, TvSeriesDetailsActivity.class);
                // The seasons, the episode page, the chosen episode, the total episode count and
                // the page number are passed as extras to the series details activity.
                intent.putExtra("series_series_name_extra_key", seriesName);
                intent.putParcelableArrayListExtra("series_seasons_extra_key", seasons.getVideoStoreItems());
                intent.putParcelableArrayListExtra("series_episodes_in_season_extra_key", episodesInSeason);
                intent.putExtra("series_episode_extra_key", (Parcelable) singleEpisode);
                intent.putExtra("total_number_of_episodes_extra_key", totalNumberOfEpisodes);
                intent.putExtra("current_page_number_extra_key", currentPage);
                // The player items change list is copied from the current screen's intent when
                // present, and otherwise an empty list is sent, so the details screen always
                // receives this extra.
                if (activity.getIntent() != null && activity.getIntent().hasExtra("player_items_change_list")) {
                    intent.putParcelableArrayListExtra("player_items_change_list", activity.getIntent().getParcelableArrayListExtra("player_items_change_list"));
                } else {
                    intent.putParcelableArrayListExtra("player_items_change_list", new ArrayList<Parcelable>());
                }
                // Source views that have been collected become null, which makes
                // startDetailsTransition open the screen without the shared-element animation.
                View fromPoster = anchorRef == null ? null : anchorRef.get();
                View toPoster = contentRef == null ? null : contentRef.get();
                activity.startDetailsTransition(intent, fromPoster, toPoster);
            }
        }
    }

    /**
     * Loads one asset by reference id and opens the movie details screen. EpisodeOpenTask reuses
     * the loading and replaces the completion step with playback.
     */
    private static class MovieLoadTask extends AsyncTask<String, Void, Asset> {

        protected WeakReference<ContentLaunchActivity> activityRef;
        protected WeakReference<View> anchorRef;
        protected WeakReference<View> contentRef;
        protected String title;
        protected ArrayList<GenericItem> genericItems;

        MovieLoadTask(ContentLaunchActivity activity, PinDialogFragment.PinRequest<? extends Parcelable> request, String title, ArrayList<GenericItem> genericItems) {
            // Delegates to the other constructor for the weak references, then keeps the title and
            // list for the bottom row.
            this(activity, request);
            this.title = title;
            this.genericItems = genericItems;
        }

        MovieLoadTask(ContentLaunchActivity activity, PinDialogFragment.PinRequest<? extends Parcelable> request) {
            this.activityRef = new WeakReference<>(activity);
            if (request != null) {
                this.anchorRef = new WeakReference<>(request.anchorView);
                this.contentRef = new WeakReference<>(request.contentView);
            }
        }

        /**
         * Similar items, fetched in doInBackground only when no genericItems were passed in, so at
         * most one of the two lists comes from this task.
         */
        protected ArrayList<VideoStoreItem> videoStoreList;

        @Override
        protected Asset doInBackground(String... strings) {
            if (activityRef == null) {
                return null;
            }
            final ContentLaunchActivity activity = activityRef.get();
            if (activity == null) {
                return null;
            }
            // The portrait poster is preloaded at the movie poster size and the similar items are
            // fetched only when the asset arrived and the activity is not finishing. Either way
            // the asset, possibly null, is returned.
            Asset asset = activity.getApi().getAsset(strings[0]).execute();
            if (!activity.isFinishing() && asset != null) {
                ImageLoader loader = new ImageLoader(activity.getApplication());
                loader.setSize(activity.getResources().getDimensionPixelOffset(R.dimen.tv_movie_poster_width), activity.getResources().getDimensionPixelOffset(R.dimen.tv_movie_poster_height));
                loader.load(asset.getPosterPortrait());
                loader.loadBitmap();
                if (genericItems == null) {
                    videoStoreList = (ArrayList<VideoStoreItem>) activity.getApi().getSimilarItems(asset.getReferenceID()).execute();
                }
            }
            return asset;
        }

        @Override
        protected void onPostExecute(Asset asset) {
            if (activityRef == null)
                return;

            final ContentLaunchActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            if (!activity.isFinishing()) {
                // The asset counts as valid only with a non-empty reference id. A null asset or an
                // empty id shows the error toast.
                if (asset != null && org.apache.commons.lang3.StringUtils.isNotEmpty(asset.getReferenceID())) {
                    Intent detailsIntent = new Intent(activity, TvMovieDetailsActivity.class);
                    detailsIntent.putExtra("movie_extra", (Parcelable) asset);
                    // Both bottom lists are sent. The details screen gets either the similar items
                    // or the given generic items, as decided in doInBackground, and a null title
                    // when none was chosen.
                    detailsIntent.putParcelableArrayListExtra("bottom_videostore_list_key", videoStoreList);
                    detailsIntent.putExtra("bottom_title_key", title);
                    detailsIntent.putParcelableArrayListExtra("bottom_generic_list_key", genericItems);
                    if (activity.getIntent() != null && activity.getIntent().hasExtra("player_items_change_list")) {
                        detailsIntent.putParcelableArrayListExtra("player_items_change_list", activity.getIntent().getParcelableArrayListExtra("player_items_change_list"));
                    } else {
                        detailsIntent.putParcelableArrayListExtra("player_items_change_list", new ArrayList<Parcelable>());
                    }
                    View fromPoster = anchorRef == null ? null : anchorRef.get();
                    View toPoster = contentRef == null ? null : contentRef.get();
                    activity.startDetailsTransition(detailsIntent,fromPoster,toPoster);
                } else {
                    activity.showErrorToast();
                }
            }
            // Runs whenever the activity still exists, even when it is finishing and nothing was
            // opened.
            activity.hideProgress();
        }
    }

    /**
     * Plays an asset once MovieLoadTask has loaded it, instead of opening its details screen.
     */
    private static class EpisodeOpenTask extends ContentLaunchActivity.MovieLoadTask {
        EpisodeOpenTask(ContentLaunchActivity activity, PinDialogFragment.PinRequest<? extends Parcelable> request, String title, ArrayList<GenericItem> genericItems) {
            super(activity, request, title, genericItems);
        }

        @Override
        protected void onPostExecute(Asset asset) {
            if (activityRef == null)
                return;

            final ContentLaunchActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            if (!activity.isFinishing() && asset != null && org.apache.commons.lang3.StringUtils.isNotEmpty(asset.getReferenceID())) {
                // A null videoStoreList means a list was passed in or the similar-items fetch gave
                // nothing. The asset then plays with the given title and generic list. Otherwise
                // it plays with the similar items and no title.
                if (videoStoreList == null) {
                    View fromPoster = anchorRef == null ? null : anchorRef.get();
                    View toPoster = contentRef == null ? null : contentRef.get();
                    PlayerLauncher.playAsset(asset, activity, fromPoster, toPoster, title, genericItems);
                } else {
                    View fromPoster = anchorRef == null ? null : anchorRef.get();
                    View toPoster = contentRef == null ? null : contentRef.get();
                    PlayerLauncher.playVideoStoreAsset(asset, activity, fromPoster, toPoster, null, videoStoreList);
                }
            } else {
                activity.showErrorToast();
            }
            activity.hideProgress();
        }
    }

    /**
     * Loads one emission by its emission and channel ids and opens the EPG details screen.
     * EpgOpenTask reuses the loading and plays the emission instead.
     */
    private static class EmissionLoadTask extends AsyncTask<String, Void, Emission> {

        protected WeakReference<ContentLaunchActivity> activityRef;
        protected WeakReference<View> anchorRef = null;
        protected WeakReference<View> contentRef = null;
        protected final String title;
        protected final ArrayList<GenericItem> genericItems;
        /**
         * The channel's EPG around the emission, filled only when no genericItems were passed in,
         * so a null value later means the caller's list is used.
         */
        protected ArrayList<Emission> epgList;

        EmissionLoadTask(ContentLaunchActivity activity, PinDialogFragment.PinRequest<? extends Parcelable> request, String title, ArrayList<GenericItem> genericItems) {
            this.activityRef = new WeakReference<>(activity);
            this.title = title;
            this.genericItems = genericItems;
            if (request != null) {
                this.anchorRef = new WeakReference<>(request.anchorView);
                this.contentRef = new WeakReference<>(request.contentView);
            }
        }

        @Override
        protected Emission doInBackground(String... strings) {
            // The checks run before the API call, and the task returns null when the activity is
            // gone or finishing.
            if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing())
                return null;
            final ContentLaunchActivity activity = activityRef.get();
            // strings[0] is the emission id and strings[1] the channel id, matching
            // execute(emissionId, channelId) in the open methods, while the API takes the channel
            // id first.
            Emission emission = activity.getApi().getEmission(strings[1], strings[0]).execute();
            if (!activity.isFinishing() && emission != null) {
                ImageLoader loader = new ImageLoader(activity.getApplication());
                loader.setSize(activity.getResources().getDimensionPixelOffset(R.dimen.tv_series_poster_width), activity.getResources().getDimensionPixelOffset(R.dimen.tv_series_poster_height));
                loader.load(emission.getImagePath());
                loader.loadBitmap();
                // Only when the emission arrived and no list was given does the channel EPG become
                // the bottom row.
                if (genericItems == null) {
                    epgList = ChannelManager.getInstance().getChannelEpg(emission);
                }
            }
            return emission;
        }

        @Override
        protected void onPostExecute(Emission emission) {
            // When the activity is gone or finishing this returns before hideProgress, unlike
            // MovieLoadTask, which still hides the overlay.
            if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing())
                return;
            final ContentLaunchActivity activity = activityRef.get();
            // As with movies, the emission counts as valid only with a non-empty reference id. The
            // details screen gets the title, the caller's list and the channel EPG, one of which
            // is null.
            if (emission != null && org.apache.commons.lang3.StringUtils.isNotEmpty(emission.getReferenceID())) {

                Intent intent = new Intent(activity, TvEpgDetailsActivity.class);
                intent.putExtra("epg_extra", (Parcelable) emission);
                intent.putExtra("bottom_title_key", title);
                intent.putParcelableArrayListExtra("bottom_generic_list_key", genericItems);
                intent.putParcelableArrayListExtra("bottom_epg_list_key", epgList);
                View fromPoster = anchorRef == null ? null : anchorRef.get();
                View toPoster = contentRef == null ? null : contentRef.get();
                activity.startDetailsTransition(intent,fromPoster,toPoster);
            } else {
                activity.showErrorToast();
            }
            activity.hideProgress();
        }
    }

    /**
     * Plays an emission once EmissionLoadTask has loaded it, instead of opening the EPG details
     * screen.
     */
    private static class EpgOpenTask extends ContentLaunchActivity.EmissionLoadTask {
        EpgOpenTask(ContentLaunchActivity activity, PinDialogFragment.PinRequest<? extends Parcelable> request, String title, ArrayList<GenericItem> genericItems) {
            super(activity, request, title, genericItems);
        }

        @Override
        protected void onPostExecute(Emission emission) {
            if (activityRef == null)
                return;

            final ContentLaunchActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            if (!activity.isFinishing()) {
                if (emission != null && org.apache.commons.lang3.StringUtils.isNotEmpty(emission.getReferenceID())) {
                    // A null epgList means the caller gave a list, so the emission plays with that
                    // list. Otherwise it plays with the channel EPG that doInBackground fetched.
                    if (epgList == null) {
                        View anchorView = anchorRef == null ? null : anchorRef.get();
                        View contentView = contentRef == null ? null : contentRef.get();
                        PlayerLauncher.playEmissionWithList(emission, activity, anchorView, contentView, title, genericItems);
                    } else {
                        View anchorView = anchorRef == null ? null : anchorRef.get();
                        View contentView = contentRef == null ? null : contentRef.get();
                        PlayerLauncher.playEmission(emission, activity, anchorView, contentView, title, epgList);
                    }
                } else {
                    activity.showErrorToast();
                }
                // The overlay is hidden only inside the not-finishing branch, so a finishing
                // activity keeps it.
                activity.hideProgress();
            }
        }
    }
}

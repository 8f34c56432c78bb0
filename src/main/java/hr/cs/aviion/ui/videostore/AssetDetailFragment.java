/*
 * Base screen that shows one video store asset: it binds the asset's title, info labels, credits
 * and description into views and wires the play, download, watch later, trailer, rate and share
 * buttons. Subclasses are expected to call bindViews to build the buttons, then showAsset (often
 * through AssetLoadCallback) to fill in the asset; showAsset can run again to refresh. onAttach
 * must run first, because it sets the activity and download binder that nearly every method uses.
 * The download button moves between a download state, a progress ring and a delete state, driven
 * by DownloadReceiver callbacks registered between onStart and onStop. The shared isDownloading
 * flag decides, at tap time, whether a tap offers pause, resume or delete.
 */
package hr.cs.aviion.ui.videostore;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.branovex.sdk.downloader.Download;
import com.branovex.sdk.downloader.DownloadServiceBinder;

import hr.cs.aviion.AviionApplication;
import hr.cs.aviion.channelaction.PlaybackLauncher;
import hr.cs.aviion.common.layout.ActionControlsLayout;
import hr.cs.aviion.common.layout.DetailsInfoLabelsLayout;
import hr.cs.aviion.core.async.listener.CloudServiceException;
import hr.cs.aviion.core.async.listener.ServiceListener;
import hr.cs.aviion.core.async.listener.ServiceListenerAdapter;
import hr.cs.aviion.core.common.AppConfig;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.helper.WcagHelper;
import hr.cs.aviion.core.model.Asset;
import hr.cs.aviion.core.model.Customer;
import hr.cs.aviion.core.model.VideoStoreItem;
import hr.cs.aviion.core.model.VideoStoreItemsResult;
import hr.cs.aviion.core.model.generic.AssetType;
import hr.cs.aviion.core.ui.CircularProgress;
import hr.cs.aviion.database.AviionDb;
import hr.cs.aviion.database.model.ProgramEntry;
import hr.cs.aviion.download.DownloadReceiver;
import hr.cs.aviion.tv.animation.CardAnimations;
import hr.cs.aviion.e.log.ContextLogs;
import hr.cs.aviion.e.log.CrashReporter;
import hr.cs.aviion.theme.ThemedActivity;
import hr.cs.aviion.theme.dialog.ThemedAlertBuilder;
import hr.cs.aviion.playback.BingeManager;
import hr.cs.aviion.playback.DownloadHelper;
import hr.cs.aviion.playback.EmissionHelper;
import hr.cs.aviion.playback.PlaybackRules;
import hr.cs.aviion.playback.ThemeDrawables;
import hr.cs.aviion.ui.common.BaseActivity;
import hr.cs.aviion.ui.common.BaseTabActivity;
import hr.cs.aviion.ui.common.PinDialogFragment;
import hr.cs.aviion.ui.common.VideoStoreTab;
import hr.hajduk.tv.R;

import app.databinding.ActionDetailsBinding;
import app.databinding.RatingBarBinding;
import app.databinding.TextBaseBinding;

/**
 * Implements the popup menu listener for the play button's continue/start-over choice and the
 * download receiver listener for progress, completion, error and deletion events.
 */
public abstract class AssetDetailFragment extends Fragment
        implements PopupMenu.OnMenuItemClickListener, DownloadReceiver.DownloadListener {

    /**
     * Builds the listener for the download button's initial state. A new instance is created each
     * time the button returns to that state, so it always reads the current asset field when
     * tapped.
     */
    private View.OnClickListener createDownloadClickListener() {
        return v -> {
            // anonymous users may not download
            if ((PlaybackRules.checkAnonymousLogin((BaseActivity) this.getActivity()))) {
                return;
            }

            PlaybackLauncher.downloadAsset(asset, (BaseActivity)getActivity());
        };
    }

    /**
     * Returns the button to its plain download state and installs a fresh download listener.
     * Passing false is what makes updateDownloadButton replace the click listener.
     */
    private void resetDownloadButton() {
        updateDownloadButton(false);
    }

    /**
     * Puts the download button into its delete state: trash icon, "remove" title, progress ring
     * hidden. onCompleted calls it, and so does setupActionButtons when the offline entry's
     * priority is 1000.
     */
    private void showDeleteButton() {

        CircularProgress progressBar = (CircularProgress) downloadButton.findViewById(R.id.action_control_progress);
        ImageView icon = (ImageView) downloadButton.findViewById(R.id.action_control_button_icon);
        TextView text = downloadButton.findViewById(R.id.action_control_button_title);

        icon.setVisibility(View.VISIBLE);
        icon.setImageDrawable(getResources().getDrawable(R.drawable.tv_icon_delete));
        progressBar.setVisibility(View.GONE);
        text.setText(TranslationRegistry.translate("vod.buttons.remove"));

        // The listener reads isDownloading when tapped, not when installed. If a progress callback
        // has set the flag since then, the tap offers pause instead of delete.
        downloadButton.setOnClickListener(v -> {
            if (isDownloading) {
                ThemedAlertBuilder pauseBuilder = new ThemedAlertBuilder(activity);

                pauseBuilder.setTitle("Pause?");
                pauseBuilder.setMessage("Are you sure you want to pause download?");
                pauseBuilder.setNegativeButton(TranslationRegistry.translate("common.button.cancel"), (dialog12, which12) -> dialog12.dismiss());
                pauseBuilder.setPositiveButton("Pause", (dialog1, which1) -> {
                    if (downloadManager != null) {
                        // pause the download
                        downloadManager.pauseDownload(asset.getReferenceID());
                    }
                    // The button is reset even when downloadManager is null and nothing was paused
                    // or removed.
                    resetDownloadButton();
                    dialog1.dismiss();
                });
                pauseBuilder.show();
            } else {
                ThemedAlertBuilder builder = new ThemedAlertBuilder(activity);
                builder.setMessage(TranslationRegistry.translate("offline.delete.warning").replace("{0}", asset.getTitle()));
                builder.setPositiveButton(TranslationRegistry.translate("common.button.delete"), (dialog, which) -> {
                    if (downloadManager != null) {
                        // delete the download
                        downloadManager.removeDownload(asset.getReferenceID());
                    }
                    resetDownloadButton();
                    dialog.dismiss();
                });
                builder.setNegativeButton(TranslationRegistry.translate("common.button.cancel"), (dialog13, which13) -> dialog13.dismiss());
                builder.show();
            }

        });
    }

    /**
     * Switches the download button to its progress state: icon hidden, themed ring shown with a
     * maximum of 100, and a "downloading" title. setDownloadProgress, onOkPin, the permission
     * result and the resume dialog all enter this state through here.
     */
    private void showDownloadProgress() {
        CircularProgress progressBar = (CircularProgress) downloadButton.findViewById(R.id.action_control_progress);
        ImageView icon = (ImageView) downloadButton.findViewById(R.id.action_control_button_icon);
        icon.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);

        progressBar.setProgressColor(ThemeDrawables.getColor2("highlight_tertiary"));
        progressBar.setTextColor(ThemeDrawables.getColor2("highlight_tertiary"));
        progressBar.setProgressWidth(8);

        progressBar.setMax(100);
        progressBar.setIndeterminate(true);
        TextView textUi = (TextView) downloadButton.findViewById(R.id.action_control_button_title);
        textUi.setText(TranslationRegistry.translate("vod.buttons.downloading"));
        // One listener serves both pause and resume. After a pause, isDownloading is false and
        // updateDownloadButton(true) keeps this listener in place. The next tap then takes the
        // resume branch instead of starting a new download.
        downloadButton.setOnClickListener(v -> {
            if (isDownloading) {
                ThemedAlertBuilder pauseBuilder = new ThemedAlertBuilder(activity);
                pauseBuilder.setTitle("Pause?");
                pauseBuilder.setMessage("Are you sure you want to pause download?");
                pauseBuilder.setNegativeButton(TranslationRegistry.translate("common.button.cancel"), (dialog, which) -> dialog.dismiss());
                pauseBuilder.setPositiveButton("Pause", (dialog1, which1) -> {
                    if (downloadManager != null) {
                        // pause the download
                        downloadManager.pauseDownload(asset.getReferenceID());
                    }
                    isDownloading = false;
                    // true keeps the current click listener. A false here would install the plain
                    // download listener and lose the resume path.
                    updateDownloadButton(true);
                    dialog1.dismiss();
                });
                pauseBuilder.show();
            } else {
                ThemedAlertBuilder resumeBuilder = new ThemedAlertBuilder(activity);
                resumeBuilder.setTitle("Resume download?");
                resumeBuilder.setNegativeButton(TranslationRegistry.translate("common.button.cancel"), (dialog, which) -> dialog.dismiss());
                resumeBuilder.setPositiveButton(TranslationRegistry.translate("vod.buttons.download"), (dialog1, which1) -> {
                    if (downloadManager != null) {
                        // resume the download
                        downloadManager.resumeDownload(asset.getReferenceID());
                    }

                    // Re-entering the progress state reinstalls this same listener and shows the
                    // ring again. The flag is set after that call, so the next tap offers pause.
                    showDownloadProgress();
                    isDownloading = true;
                    dialog1.dismiss();
                });
                resumeBuilder.show();
            }

        });
    }

    /**
     * Posted through the activity's radar client after the description or credits finish expanding
     * or collapsing. It carries the asset's reference id so receivers can tell which asset
     * changed.
     */
    public static class AssetRefreshEvent{
        String referenceId;

        public AssetRefreshEvent(String referenceId) {
            this.referenceId = referenceId;
        }
    }

    /**
     * Shared error handling for this screen's service calls: it hides the activity's progress
     * indicator, shows a general error toast and hides progressLayout. Each step is guarded for
     * null. Subclasses only supply onSuccess.
     */
    protected abstract class ErrorAwareCallback<T> implements ServiceListener<T> {

        @Override
        public void onError(CloudServiceException error) {
            if (activity != null) {
                activity.hideProgress();
                Toast.makeText(activity, TranslationRegistry.translate("error.general.message"), Toast.LENGTH_SHORT).show();
            }

            if (progressLayout != null) {
                progressLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Handles the add-to-watch-later response. The Boolean result is not read. Any success flips
     * the local flags instead of reloading the asset.
     */
    private class WatchLaterCallback extends ErrorAwareCallback<Boolean> {

        @Override
        public void onSuccess(Boolean result) {
            activity.hideProgress();
            // The asset's watch-later flag and the button's selected state are both toggled. They
            // stay in step only if they agreed before the call.
            asset.setWatchLater(!asset.getWatchLater());

            if (!WcagHelper.isAnimationsDisabled()) {
                // swing animation on the watch later button
                YoYo.AnimationComposer composer = YoYo.with(Techniques.Swing);
                composer.duration(500L);
                composer.playOn(watchLaterButton);
            }

            watchLaterButton.setSelected(!watchLaterButton.isSelected());
        }
    }

    /**
     * Standard callback for loading the asset. On success it binds the result through showAsset,
     * then hides both progress indicators. It is protected so subclasses can pass it to their own
     * asset requests.
     */
    protected class AssetLoadCallback extends ErrorAwareCallback<Asset> {

        @Override
        public void onSuccess(Asset result) {
            showAsset(result);

            if (progressLayout != null) {
                progressLayout.setVisibility(View.GONE);
            }

            if (activity != null) {
                activity.hideProgress();
            }
        }
    }

    /**
     * True while a download of this asset is believed active. setDownloadProgress, onProgress and
     * the resume dialog set it; pause and onCompleted clear it. The download button's listeners
     * read it to choose between pause and resume or delete dialogs.
     */
    private boolean isDownloading = false;

    /**
     * Set in onAttach by casting the context, so a host that is not a BaseTabActivity fails on
     * attach. Most methods use it without a null check.
     */
    protected BaseTabActivity activity;
    /**
     * Download binder from the application, read in onAttach. It may be null, which is why
     * onProgress fetches it again and the dialogs check it before use.
     */
    private DownloadServiceBinder downloadManager;
    private TextBaseBinding metadataContainer;
    /**
     * The asset currently shown. It is replaced by showAsset and by playAsset's bookmark branch,
     * and many click handlers read it when they fire.
     */
    protected Asset asset;

    /**
     * Optional loading overlay. The callbacks only hide it and check it for null first.
     */
    protected FrameLayout progressLayout;
    protected DetailsInfoLabelsLayout detailsInfoLabels;
    protected View playButton;
    protected View watchLaterButton;
    protected View trailerButton;
    protected View rateButton;
    protected View shareButton;
    /**
     * Stays null when DownloadHelper.isSupported() is false, since the control is then never
     * added.
     */
    protected View downloadButton;

    protected TextView descriptionView;
    /**
     * True while the description is collapsed. The next toggle animates maxLines to 100 and ends
     * with the flag false and an up arrow. When false, the toggle animates back to 3 lines.
     */
    private boolean isDescriptionExpanded = true;
    protected ImageView descriptionArrow;
    /**
     * True while the credits are collapsed. The next toggle expands each row to 30 lines and shows
     * every row. When false, the toggle shrinks rows to 1 line and hides all but the first three.
     */
    private boolean isCreditsExpanded = true;
    protected LinearLayout creditsLayout;
    protected ImageView creditsArrow;


    protected TextView titleView;
    protected View extraView;

    /**
     * Compared with episodeCount - 1 in the play handler. For example, count 10 and number 9 marks
     * the last episode, which routes playback through playEpisodeAfterLoading.
     */
    protected int episodeNumber;
    protected int episodeCount;

    /**
     * The asset shown, or null until it has loaded.
     */
    public Asset getAsset() {
        return asset;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs the screen view for crash reports, with the asset's title once it is loaded, or
        // just the class name before that.
        trackScreenView(asset);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Registration is paired with removal in onStop, so download callbacks only reach this
        // fragment while it is started.
        activity.localReceiver.addListener(this);

        // Reads the binder again instead of the field, so a binder that became available after
        // onAttach is still picked up here.
        DownloadServiceBinder manager = ((AviionApplication) activity.getApplication()).getDownloadBinder();

        if (manager != null && asset != null) {
            String nodeId = asset.getReferenceID();
            Download download = manager.getDownload(nodeId);

            // For an asset with an existing download, the current progress is replayed into the
            // button before the asset is rebound. onProgress re-reads the download itself, so the
            // byte arguments passed here are not what it uses.
            if (download != null) {
                onProgress(nodeId, download.getTotalBytes(), download.getSelectedSize());

                showAsset(asset);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        activity.localReceiver.removeListener(this);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {

        // Continue plays from the stored bookmark. Start over first sets the local bookmark to 0
        // and enqueues the server reset without waiting for it, so playback starts from the
        // beginning at once. Both paths stop picture-in-picture first.
        if (item.getItemId() == R.id.menu_play_continue) {
            PlaybackLauncher.stopPipPlayback();
            PlaybackLauncher.playAsset(asset, activity);
        } else if (item.getItemId() == R.id.menu_play_start_over) {
            PlaybackLauncher.stopPipPlayback();
            asset.setBookmark(0);
            activity.getApi().resetBookmark(asset.getReferenceID()).enqueue();
            PlaybackLauncher.playAsset(asset, activity);
        }

        // Returning false reports the click as not consumed to the popup menu.
        return false;
    }

    /**
     * Called after a correct PIN. Only DOWNLOAD requests carrying an Asset proceed. The download
     * then uses this fragment's asset field, not pinRequest.data. Without storage permission the
     * request is made with code 0x1, and onRequestPermissionsResult finishes the work.
     */
    public void onOkPin(PinDialogFragment.PinRequest<? extends Parcelable> pinRequest) {
        if (pinRequest.action == PinDialogFragment.PinAction.DOWNLOAD) {
            if (pinRequest.data instanceof Asset) {


                if (hasStoragePermission(activity)) {

                    if (getActivity() != null) DownloadHelper.startDownload((ThemedActivity) getActivity(), asset);

                    showDownloadProgress();

                } else {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            0x1);
                }

            }
        }
    }

    /**
     * Changes only rows after the third. With five credit rows, indices 3 and 4 change while 0 to
     * 2 always stay as they are.
     */
    private void setCreditsVisibility(int visibility) {
        if (creditsLayout.getChildCount() > 0) {
            for (int i = 0; i < creditsLayout.getChildCount(); i++) {
                // the first three credit rows stay visible
                if (i > 2) {
                    View v = creditsLayout.getChildAt(i);
                    v.setVisibility(visibility);
                }
            }
        }
    }


    @Override
    public void onAttach(Context context) {

        super.onAttach(context);

        // Both fields are set here, before any lifecycle method or click handler that relies on
        // them.
        activity = (BaseTabActivity) context;
        downloadManager = ((AviionApplication) activity.getApplication()).getDownloadBinder();
    }

    @Override
    public void onError(String nodeId) {
        // The node id is not compared, so an error for any download resets this screen's button.
        resetDownloadButton();
   }

    @Override
    public void onDeleted(String nodeId) {
        // Like onError, any deletion resets the button, whatever the node id.
        resetDownloadButton();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCompleted(String nodeId) {
        // Only completion of this screen's asset switches it to the delete state. The asset must
        // already be loaded, because its id is read without a null check.
        if (asset.getReferenceID().equals(nodeId)) {
            showDeleteButton();
            isDownloading = false;
        }
    }

    @Override
    public void onStarted(String nodeId) {
        // Zero progress marks isDownloading and brings up the progress ring if it is not already
        // shown.
        setDownloadProgress(0);
    }

    /**
     * Flips the arrow and animates the description's maxLines over 200 ms. The direction is chosen
     * from isDescriptionExpanded when the flip starts, and the flag changes only when it ends. The
     * view and arrow are disabled for the whole animation so a second tap cannot start a toggle
     * while the flag is still stale.
     */
    private void animateDescription(ImageView descriptionArrow) {
        CardAnimations.flipHorizontal(descriptionArrow, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                if (isDescriptionExpanded) {
                    isDescriptionExpanded = false;
                    descriptionArrow.setImageDrawable(getResources().getDrawable(R.drawable.arrow_up));
                } else {
                    isDescriptionExpanded = true;
                    descriptionArrow.setImageDrawable(getResources().getDrawable(R.drawable.arrow_down));
                }

                // Posted after each toggle so receivers can react to the changed height for this
                // asset.
                activity.getRadarClient().post(new AssetRefreshEvent(asset.getReferenceID()));

                descriptionView.setEnabled(true);
                descriptionArrow.setEnabled(true);
            }

            @Override
            public void onAnimationStart(Animator animator) {
                super.onAnimationStart(animator);

                descriptionView.setEnabled(false);
                descriptionArrow.setEnabled(false);
                if (isDescriptionExpanded) {
                    final ObjectAnimator anim = ObjectAnimator.ofInt(descriptionView, "maxLines", 100);
                    anim.setDuration(200);
                    anim.start();
                } else {
                    final ObjectAnimator anim = ObjectAnimator.ofInt(descriptionView, "maxLines", 3);
                    anim.setDuration(200);
                    anim.start();
                }
            }
        }, false);
    }

    /**
     * For a signed-in user with a positive bookmark, shows a continue/start-over popup on the play
     * button instead of playing directly. It also stores the given asset so onMenuItemClick uses
     * this freshly fetched copy. Anonymous users, and assets with no bookmark, start playing at
     * once after picture-in-picture is stopped.
     */
    private void playAsset(Asset asset) {
        if (!Customer.getInstance().getAnonymous()) {
            if (asset.getBookmark() > 0) {

                this.asset = asset;
                PopupMenu popup = new PopupMenu(activity, playButton);

                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.menu_play_button, popup.getMenu());

                popup.getMenu()
                        .findItem(R.id.menu_play_continue)
                        .setTitle(TranslationRegistry.translate("vod.buttons.continue"))
                        .setEnabled(false);
                popup.getMenu()
                        .findItem(R.id.menu_play_start_over)
                        .setTitle(TranslationRegistry.translate("vod.buttons.start_over"))
                        .setEnabled(false);

                // This fragment handles the choice through onMenuItemClick.
                popup.setOnMenuItemClickListener(this);
                popup.show();

                // menu items become clickable only after a short delay
                new Handler().postDelayed(() -> {
                    popup.getMenu()
                            .findItem(R.id.menu_play_start_over)
                            .setEnabled(true);
                    popup.getMenu()
                            .findItem(R.id.menu_play_continue)
                            .setEnabled(true);
                }, 500);
            } else {

                PlaybackLauncher.stopPipPlayback();
                PlaybackLauncher.playAsset(asset, activity);
            }
        } else {
            PlaybackLauncher.stopPipPlayback();
            PlaybackLauncher.playAsset(asset, activity);
        }
    }

    /**
     * Opens a rating dialog. It starts at the customer's earlier rating when that is above 0,
     * otherwise at 1. The change listener snaps 0 back to 1, so a rating of at least 1 is always
     * sent. OK sends the rating and shows progress until RatingIndicatorCallback handles the
     * reply.
     */
    private void showRateDialog() {
        RatingBarBinding binding = DataBindingUtil.inflate(LayoutInflater.from(activity), R.layout.rate_dialog, (ViewGroup) getView(), false);
        binding.ratingBar.setBackground(ThemeDrawables.createHighlightSelector());
        binding.ratingBar.setRating((float) asset.getAssetRatingCustomer() > 0 ? (float) asset.getAssetRatingCustomer() : 1);
        binding.ratingBar.setOnRatingBarChangeListener((RatingBar ratingBar, float rating, boolean fromUser) -> {
            if (rating == 0) {
                ratingBar.setRating(1.0f);
            }
        });

        ThemedAlertBuilder builder = new ThemedAlertBuilder(activity);
        builder.setView(binding.getRoot());
        builder.setTitle(asset.getTitle());
        builder.setNegativeButton(TranslationRegistry.translate("common.button.cancel"), null);
        builder.setPositiveButton(TranslationRegistry.translate("common.button.ok"), (dialog, which) -> {
            if (binding.ratingBar.getRating() > 0) {
                activity.showProgress();
                activity.getApi()
                        .rateAsset(asset.getReferenceID(), binding.ratingBar.getRating())
                        .enqueue(new RatingIndicatorCallback(AssetDetailFragment.this, binding));
            }
        });
        builder.show();
    }

    /**
     * Runtime check for external storage write permission, used before starting a download.
     */
    private boolean hasStoragePermission(Context context){
        int result = androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Used when the last episode is played. It finds the recommendation item whose season matches
     * the current asset field's season number and loads the first page of that series' items into
     * BingeManager before playing. If no item matches, it plays at once. On a load error it hides
     * progress and shows a toast but does not play.
     */
    private void playEpisodeAfterLoading(Asset asset) {
        activity.showProgress();

        VideoStoreItem item = BingeManager.getInstance().findItemBySeason(BingeManager.getInstance().getRecommendations(), this.asset.getSeasonNr());

        if(item != null) {
            activity.getApi().getVideoStoreItemsPage(item.getSeriesReferenceID(), item.getReferenceID(), 1).enqueue(new ServiceListener<VideoStoreItemsResult>() {
                @Override
                public void onError(CloudServiceException error) {
                    activity.hideProgress();
                    Toast.makeText(activity, TranslationRegistry.translate("error.general.message"), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(VideoStoreItemsResult result) {
                    activity.hideProgress();

                    // The BingeManager list is only replaced by a non-empty result. Playback goes
                    // ahead either way.
                    if (result != null && result.getVideoStoreItems() != null && !result.getVideoStoreItems().isEmpty()) {
                        BingeManager.getInstance().setVideoStoreItems(result.getVideoStoreItems());
                    }

                    playAsset(asset);
                }
            });
        }else{
            activity.hideProgress();
            playAsset(asset);
        }
    }

    private void trackScreenView(Asset asset) {
        if (asset != null) {
            CrashReporter.recordLog(ContextLogs.fragmentResumedFor(getClass().getSimpleName(), asset.getTitle()));
        } else {
            CrashReporter.recordLog(ContextLogs.fragmentResumed(getClass().getSimpleName()));
        }
    }

    /**
     * Converts a byte ratio to tenths of a percent. For example, 300 of 600 gives 0.5 × 1000 =
     * 500, which setDownloadProgress shows as 50. The divisor is a double, so requestedSize 0 does
     * not throw: a positive count casts to Integer.MAX_VALUE, and 0 of 0 (NaN) casts to 0.
     */
    private void updateDownloadProgress(long processedSize, long requestedSize) {
        // progress in tenths of a percent
        int newProgress = (int) (processedSize / (double) requestedSize * 1000);
        String logMessage = "downloadProgressUpdate: " + newProgress;
        setDownloadProgress(newProgress);
    }

    /**
     * Takes progress in tenths of a percent, 0 to 1000. Integer division by 10 matches the ring's
     * maximum of 100, so 999 shows 99. It marks isDownloading even if the button has no progress
     * ring.
     */
    private void setDownloadProgress(int percentage) {
        String logMessage = "setDownloadProgress - " + percentage;

        isDownloading = true;

        CircularProgress progressBar = (CircularProgress) downloadButton.findViewById(R.id.action_control_progress);

        if (progressBar != null) {
            // If the button is in another state, such as plain download, it is first switched to
            // the progress state, which also installs the pause/resume listener.
            if (progressBar.getVisibility() != View.VISIBLE) {
                showDownloadProgress();
            }

            progressBar.setProgress(percentage / 10);
        }
    }

    /**
     * Restores the download icon and title and hides the ring. When isPaused is true the existing
     * click listener is kept; that is the pause/resume listener from showDownloadProgress. When
     * false, the plain download listener replaces it.
     */
    private void updateDownloadButton(boolean isPaused) {
        CircularProgress circularProgressBar = (CircularProgress) downloadButton.findViewById(R.id.action_control_progress);
        ImageView icon = downloadButton.findViewById(R.id.action_control_button_icon);
        icon.setVisibility(View.VISIBLE);
        circularProgressBar.setVisibility(View.GONE);
        icon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_cloud_download));
        TextView text = downloadButton.findViewById(R.id.action_control_button_title);
        text.setText(TranslationRegistry.translate("vod.buttons.download"));

        if (!isPaused) {
            downloadButton.setOnClickListener(createDownloadClickListener());
        }
    }

    /**
     * Maps the shared details layout into the fields that showAsset fills, then builds the action
     * buttons. It must run before showAsset, which uses these views without null checks.
     */
    protected void bindViews(ActionDetailsBinding binding) {
        titleView = binding.subtitle;
        detailsInfoLabels = binding.infoLabels;
        creditsLayout = binding.row;
        creditsArrow = binding.icon;
        descriptionView = binding.title;
        descriptionArrow = binding.image;

        // With increased visibility on, the arrows get an outline background instead of the usual
        // pressed-state selector.
        creditsArrow.setBackground(WcagHelper.isIncreaseVisibility() ? ThemeDrawables.createOutline("text_primary") : ThemeDrawables.createPressedSelector());
        descriptionArrow.setBackground(WcagHelper.isIncreaseVisibility() ? ThemeDrawables.createOutline("text_primary") : ThemeDrawables.createPressedSelector());

        setupActionButtons(binding.actionControls);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 0x1 is the one onOkPin uses. Only the first permission result is checked. A
        // denial does nothing, and the button keeps its state.
        if (requestCode == 0x1) {
            if (permissions.length > 0 && grantResults.length > 0
                    && permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                if (getActivity() != null) DownloadHelper.startDownload((ThemedActivity) getActivity(), asset);
                showDownloadProgress();
            }
        }
    }

    /**
     * Adds the action controls in order. The play, trailer, rate and share controls are always
     * added; download only when supported; watch later only when that tab is configured. After the
     * buttons are created, a stored offline entry for the asset restores the download button's
     * state.
     */
    protected void setupActionButtons(ActionControlsLayout layout) {
        playButton = layout.addControl(
                TranslationRegistry.translate("vod.buttons.play"),
                ThemeDrawables.getImage("icon_event_play"),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (activity != null) {
                            // Progress is shown before the asset check. When the asset is still
                            // null, no request is made.
                            activity.showProgress();

                            if (asset != null) {
                                // Fetches a fresh copy of the asset before playing, so bookmark,
                                // type and other fields reflect the server instead of the copy
                                // loaded with the screen.
                                activity.getApi().getAsset(asset.getReferenceID()).enqueue(new ServiceListenerAdapter<Asset>() {

                                    @Override
                                    public void onError(CloudServiceException error) {
                                        super.onError(error);

                                        if (activity != null) {
                                            activity.hideProgress();
                                        }
                                    }

                                    @Override
                                    public void onSuccess(Asset result) {
                                        super.onSuccess(result);

                                        if (activity != null) {
                                            activity.hideProgress();
                                            // The type is compared with the lowercase enum name,
                                            // for example "episode". Only the last episode
                                            // (episodeNumber == episodeCount - 1) takes the
                                            // loading path.
                                            if (result.getType().equals(AssetType.EPISODE.toString().toLowerCase())
                                                    && AssetDetailFragment.this.episodeNumber == (AssetDetailFragment.this.episodeCount - 1)) {
                                                playEpisodeAfterLoading(result);
                                            } else {
                                                playAsset(result);
                                            }
                                        }

                                    }
                                });
                            }
                        }
                    }
                });

        if (DownloadHelper.isSupported()) {
            downloadButton = layout.addControl(
                    TranslationRegistry.translate("vod.buttons.download"),
                    R.drawable.ic_cloud_download,
                    createDownloadClickListener());
        }

        // Without a host activity, the remaining buttons are never created and the stored download
        // state is not restored.
        if (getActivity() == null) return;

        // The watch later control is added only when the configured tabs include the lowercase
        // WATCH_LATER name.
        if (org.apache.commons.lang3.ArrayUtils.contains(AppConfig.getAvailableTabs(getActivity()),VideoStoreTab.VideoStoreTabType.WATCH_LATER.name().toLowerCase())) {
            watchLaterButton = layout.addControl(
                    TranslationRegistry.translate("vod.buttons.watch_later"),
                    ThemeDrawables.getImage("icon_watch_later"),
                    v -> {
                        // Anonymous users are stopped by checkAnonymousLogin before any request is
                        // made.
                        if (!PlaybackRules.checkAnonymousLogin(activity)) {
                            activity.showProgress();

                            activity.getApi()
                                    .addToWatchLater(asset.getReferenceID())
                                    .enqueue(new WatchLaterCallback());
                        }
                    });
        }

        trailerButton = layout.addControl(
                TranslationRegistry.translate("vod.buttons.trailer"),
                ThemeDrawables.getImage("icon_trailer"),
                (v) -> PlaybackLauncher.launchAssetPlayback(asset, activity));

        rateButton = layout.addControl(
                TranslationRegistry.translate("vod.buttons.rate"),
                ThemeDrawables.getImage("icon_rate"),
                (v) -> {
                    if (!PlaybackRules.checkAnonymousLogin(activity)) {
                        showRateDialog();
                    }
                });

        // The boolean argument is true only when the asset has a non-empty series reference id.
        shareButton = layout.addControl(
                TranslationRegistry.translate("vod.buttons.share"),
                ThemeDrawables.getImage("icon_share"),
                v -> EmissionHelper.shareEmission(
                        v.getContext(),
                        asset.getReferenceID(),
                        "NULL",
                        (asset.getSeriesReferenceId() != null && !asset.getSeriesReferenceId().isEmpty()),
                        asset.getTitle()
                ));

        // no trailer button for AOD assets
        if (asset != null && asset.getAOD()) {
            trailerButton.setVisibility(View.GONE);
        }

        // The offline entry's priority is read as download progress in tenths of a percent. 1000
        // means finished and shows the delete state; any other value, such as 400, shows the ring
        // at 40.
        if (asset != null) {
            ProgramEntry programmeEntry = AviionDb.getInstance(activity).offlineAssetDao().getByReferenceId(asset.getReferenceID());
            if ( programmeEntry != null ) {
                if (programmeEntry.priority == 1000) {
                    showDeleteButton();
                } else {
                    showDownloadProgress();
                    setDownloadProgress(programmeEntry.priority);
                }
            }
        }

    }

    /**
     * Binds the asset into every view. Calls with a null asset, or while the fragment is not
     * added, are ignored. Lists are cleared before rebinding, so repeat calls such as the one in
     * onStart do not duplicate info labels or credit rows.
     */
    protected void showAsset(Asset asset) {
        if (asset != null && isAdded()) {
            this.asset = asset;
            EmissionHelper.bindOriginalTitle(asset, titleView);

            detailsInfoLabels.removeAllViews();
            EmissionHelper.bindAssetDetails(asset, detailsInfoLabels);

            creditsLayout.removeAllViews();
            EmissionHelper.bindAssetCredits((BaseActivity) getActivity(), metadataContainer, creditsLayout, asset);

            // Credits start collapsed, with only the first three rows showing.
            setCreditsVisibility(View.GONE);

            EmissionHelper.bindAssetDescription(asset, descriptionView, descriptionArrow);

            // Both branches call the same toggle. animateDescription reads the flag itself to
            // choose the direction.
            descriptionView.setOnClickListener(v -> {
                if (isDescriptionExpanded) {
                    animateDescription(descriptionArrow);
                } else {
                    animateDescription(descriptionArrow);
                }
            });
            descriptionArrow.setImageDrawable(getResources().getDrawable(R.drawable.arrow_down));

            descriptionArrow.setOnClickListener(v -> {
                if (isDescriptionExpanded) {
                    animateDescription(descriptionArrow);
                } else {
                    animateDescription(descriptionArrow);
                }
            });

            creditsArrow.setImageDrawable(getResources().getDrawable(R.drawable.arrow_down));
            creditsArrow.setOnClickListener(v -> {
                if (isCreditsExpanded) {
                    animateCredits(creditsArrow);
                } else {
                    animateCredits(creditsArrow);
                }
            });

            creditsLayout.setOnClickListener(v -> {
                if (isCreditsExpanded) {
                    animateCredits(creditsArrow);
                } else {
                    animateCredits(creditsArrow);
                }
            });

            // Passes every action control to the helper so it can adapt them to this asset.
            // watchLaterButton and extraView may be null here.
            EmissionHelper.updateAssetActions(
                    asset,
                    playButton,
                    watchLaterButton,
                    extraView,
                    trailerButton,
                    rateButton,
                    shareButton,
                    (BaseActivity) getActivity()
            );

            // Offline viewing must be explicitly true for the button to stay. Otherwise the
            // download button is hidden.
            if (downloadButton != null && asset.getOfflineViewEnabled() != null && asset.getOfflineViewEnabled()) {
                downloadButton.setEnabled(asset.getOfflineViewEnabled());

                // When this helper call returns true for the asset's stored download, the button
                // is moved straight to the delete state through onCompleted.
                if (DownloadHelper.removeDownload(activity, DownloadHelper.findDownload(activity, asset.getReferenceID()))) {
                    onCompleted(asset.getReferenceID());
                }
            } else if (downloadButton != null) {
                downloadButton.setVisibility(View.GONE);
            }

            // Posted so that ellipsis is checked after the credits have been laid out. The arrow
            // is only ever made visible here, never hidden.
            creditsLayout.post(() -> {
                if (EmissionHelper.isEllipsized(creditsLayout)) {
                    creditsArrow.setVisibility(View.VISIBLE);
                }
            });
        }
    }


    /**
     * Mirrors animateDescription for the credits. Expanding shows hidden rows when the animation
     * starts and grows each value text to 30 lines. Collapsing shrinks each text to 1 line and
     * hides rows after the third only when the animation ends. The layout and arrow stay disabled
     * until the end, blocking overlapping toggles.
     */
    private void animateCredits(ImageView creditsArrow) {

        CardAnimations.flipHorizontal(creditsArrow, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                if (isCreditsExpanded) {
                    isCreditsExpanded = false;
                    creditsArrow.setImageDrawable(getResources().getDrawable(R.drawable.arrow_up));

                } else {
                    isCreditsExpanded = true;
                    creditsArrow.setImageDrawable(getResources().getDrawable(R.drawable.arrow_down));
                    setCreditsVisibility(View.GONE);
                }

                activity.getRadarClient().post(new AssetRefreshEvent(asset.getReferenceID()));

                creditsLayout.setEnabled(true);
                creditsArrow.setEnabled(true);
            }

            @Override
            public void onAnimationStart(Animator animator) {
                super.onAnimationStart(animator);
                creditsLayout.setEnabled(false);
                creditsArrow.setEnabled(false);
                if (isCreditsExpanded) {

                    for (int i = 0; i < creditsLayout.getChildCount(); i++) {
                        View v = creditsLayout.getChildAt(i);
                        TextView textView = v.findViewById(R.id.detail_credits_layout_value);
                        final ObjectAnimator anim = ObjectAnimator.ofInt(textView, "maxLines", 30);
                        anim.setDuration(200);
                        anim.start();
                    }
                    setCreditsVisibility(View.VISIBLE);
                } else {
                    for (int i = 0; i < creditsLayout.getChildCount(); i++) {
                        View v = creditsLayout.getChildAt(i);
                        TextView textView = v.findViewById(R.id.detail_credits_layout_value);
                        final ObjectAnimator anim = ObjectAnimator.ofInt(textView, "maxLines", 1);
                        anim.setDuration(200);
                        anim.start();
                    }
                }
            }
        }, false);
    }

    /**
     * Ignores events for other assets. The event's byte counts are not used; progress is re-read
     * from the binder's Download object, with total bytes as done and selected size as the whole.
     * For example, 300 of 600 gives 500, shown as 50.
     */
    @Override
    public void onProgress(String nodeId, long processedSize, long requestedSize) {
        if (asset != null && asset.getReferenceID().equals(nodeId)) {
            if (downloadManager == null) {
                // The binder may have been unavailable in onAttach, so it is fetched again here.
                // The method returns quietly if it is still missing.
                downloadManager = ((AviionApplication) activity.getApplication()).getDownloadBinder();
            }
            if (downloadManager == null) return;
            Download download = downloadManager.getDownload(asset.getReferenceID());
            if (download == null) return;
            updateDownloadProgress(download.getTotalBytes(), download.getSelectedSize());
            isDownloading = true;
        }
    }
}

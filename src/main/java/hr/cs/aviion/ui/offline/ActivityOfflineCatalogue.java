/*
 * Shows the user's offline programs as a vertical list and keeps an in-memory list of ProgramEntry
 * rows, loaded from the local database, in step with the download service. onCreate loads the
 * rows, marks any download the service reports in state 0 as stopped, hands the list to
 * OfflineCatalogueAdapter and picks one of three screen states. The downloader callbacks and
 * onResume find a row by its name and send the adapter a string payload, so only that row's parts
 * are redrawn. Row buttons call back into deleteDownload, pauseDownload, resumeDownload and
 * playOffline, which drive the download service, the database and the player. A row's priority
 * field holds progress on a 0 to 1000 scale, where 1000 means complete.
 */
package hr.cs.aviion.ui.offline;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branovex.sdk.downloader.DownloadServiceBinder;

import hr.cs.aviion.AviionApplication;
import hr.cs.aviion.channelaction.PlaybackLauncher;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.helper.ItemClickHelper;
import hr.cs.aviion.core.helper.WcagHelper;
import hr.cs.aviion.core.model.Customer;
import hr.cs.aviion.database.AviionDb;
import hr.cs.aviion.database.model.ProgramEntry;
import hr.cs.aviion.download.DownloadReceiver.DownloadListener;
import hr.cs.aviion.download.NetworkChangeReceiver.NetworkListener;
import hr.cs.aviion.playback.PictureInPictureHelper;
import hr.cs.aviion.playback.ThemeDrawables;
import hr.cs.aviion.ui.common.BaseActivity;
import hr.cs.aviion.ui.home.ActivityHome;
import hr.cs.aviion.ui.newplayer.PlayerActivity;
import hr.cs.aviion.ui.newplayer.PlayerActivityWithPip;

import hr.hajduk.tv.R;

import app.databinding.AppBarBinding;

import java.io.IOException;
import java.util.ArrayList;

public class ActivityOfflineCatalogue extends BaseActivity implements DownloadListener, NetworkListener {

  private AppBarBinding binding;
  private OfflineCatalogueAdapter adapter;
  /**
   * The same ArrayList object is handed to the adapter by setItems, so every add, remove or field
   * change here changes the adapter's rows, and each one is followed by a notify call.
   */
  private ArrayList<ProgramEntry> entries;
  /**
   * Taken from the application in onCreate and may be null, so every service call below checks it
   * first.
   */
  private DownloadServiceBinder downloadManager;
  /**
   * Set from connectivity callbacks and read by onUpPressed to choose between going back and
   * opening the home screen.
   */
  private boolean returnHome = false;
  private Toolbar toolbar;
  /**
   * Kept in a field so the scroll listener can ask which rows are completely visible.
   */
  private LinearLayoutManager layoutManager;

  /**
   * Only the message area is changed here; the recycler's visibility is left as the layout set it.
   */
  private void showAnonymousState() {
    binding.subtitleText.setVisibility(View.GONE);
    binding.titleText.setText(TranslationRegistry.translate("anonymous.offline.catalogue.no_content"));
    binding.contentLayout.setVisibility(View.VISIBLE);
  }

  /**
   * Logo and share images appear only when navigation instructions are enabled, the same condition
   * the scroll listener checks before it toggles them.
   */
  private void showContentState() {
    binding.contentLayout.setVisibility(View.GONE);
    binding.recyclerView.setVisibility(View.VISIBLE);
    binding.logoImage.setVisibility(WcagHelper.isNavigationInstructionsEnabled() ? View.VISIBLE : View.GONE);
    binding.shareImage.setVisibility(WcagHelper.isNavigationInstructionsEnabled() ? View.VISIBLE : View.GONE);
  }

  private void showNoVideosState() {
    binding.subtitleText.setVisibility(View.GONE);
    binding.titleText.setText(TranslationRegistry.translate("videostore.warning.no_videos.offline"));
    binding.contentLayout.setVisibility(View.VISIBLE);
  }

  /**
   * Guards against the -1 that findItemIndex returns for an unknown id.
   */
  private boolean isValidIndex(int idx) {
    return idx >= 0 && idx < entries.size();
  }

  /**
   * Linear search that matches a downloader id against each entry's name and returns the first
   * hit. Entries with a null name are skipped, and a null id matches nothing, so both give -1.
   */
  private int findItemIndex(String id) {
    for (int i = 0; i < entries.size(); i++) {
      String entryId = entries.get(i).name;

      if (entryId != null && entryId.equals(id))
        return i;
    }

    return -1;
  }

  @Override
  protected Toolbar setupToolbar() {
    // Must run after setContentView, because the title is set through binding.toolbar.
    toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    // The gradient runs from background_primary at 65% alpha at the top to fully transparent at
    // the bottom, so the toolbar fades into the content.
    int[] colors = {
      ThemeDrawables.getColorWithAlpha("background_primary",
        0.65F),
      ThemeDrawables.getColorWithAlpha("background_primary",
        0F)};
    GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
      colors);
    toolbar.setBackground(gd);
    
    setupActionBar(getSupportActionBar());
    binding.toolbar.setTitle(TranslationRegistry.translate("home.menu.offline"));
    return toolbar;
  }

  @Override
  protected void onUpPressed() {
    // Without connectivity the screen just closes back to the previous one; with connectivity the
    // home screen is started explicitly after the application flag is set.
    if (!returnHome)
      finish();
    else {
      AviionApplication.setFlag(true);
      Intent intent = new Intent(this, ActivityHome.class);
      startActivity(intent);
      finish();
    }
  }

  @Override
  public void onCompleted(String programId) {
    // The variable holds a list index, not a percentage.
    int progress = findItemIndex(programId);
    if (isValidIndex(progress)) {
      // Priority 1000 is the value bindItem treats as finished, and the statusComplete payload
      // swaps the download button for play.
      entries.get(progress).priority = 1000;
      entries.get(progress).active = false;
      adapter.notifyItemChanged(progress, "statusComplete");
    }
  }

  @Override
  public void onStarted(String programId) {
    // if not in the list yet, load the item from the database and add it
    boolean isNew = true;
    for (ProgramEntry pe : entries) {
      if (pe.name.equals(programId)) {
        isNew = false;
        break;
      }
    }
    if (isNew) {
      // A row read from the database is appended at the end, so a newly started download shows
      // last whatever order getAll returned.
      ProgramEntry entry = AviionDb.getInstance(this).offlineAssetDao().getByReferenceId(programId);
      entries.add(entry);
      adapter.notifyItemInserted(entries.size() - 1);
    } else {
      // A row that is already listed only gets a progress redraw; its stored priority is not
      // changed here.
      int progress = findItemIndex(programId);
      if (isValidIndex(progress)) {
        adapter.notifyItemChanged(progress, "updateProgress");
      }
    }
  }

  @Override
  public void onDeleted(String programId) {
    int progress = findItemIndex(programId);
    if (isValidIndex(progress)) {
      // The whole list is redrawn after removal, whereas deleteDownload uses a single-item remove
      // notification.
      entries.remove(progress);
      adapter.notifyDataSetChanged();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    dialogsEnabled = false;

    binding = DataBindingUtil.setContentView(this,
      R.layout.activity_offline_catalogue);

    // get offline manager from application
    AviionApplication aviionApplication = (AviionApplication)
      this.getApplication();
    // The binder may be null; the list is still shown from the database, but no state refresh from
    // the service happens.
    downloadManager = aviionApplication.getDownloadBinder();

    // create a vertical LinearLayoutManager for the recycler view
    layoutManager = new LinearLayoutManager(this);
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    layoutManager.setReverseLayout(false);
    binding.recyclerView.setLayoutManager(layoutManager);

    // data adapter and layout managers
    adapter = new OfflineCatalogueAdapter(this);
    // The adapter starts with an empty list and receives the real rows through setItems further
    // down.
    binding.recyclerView.setAdapter(adapter);
    setupToolbar();

    // retrieve download list from persistent storage
    entries =
      new ArrayList<>(AviionDb.getInstance(this).offlineAssetDao().getAll());

    // downloads in state 0 are marked as not active

    if (downloadManager != null) {
      try {
        // download.getId() is matched against entry names. Entries found in state 0 are set inactive
        // in memory and in the database before setItems, so the first bind already shows them
        // stopped.
        for (com.branovex.sdk.downloader.Download download : downloadManager.getDownloads()) {
          if (download.getState() == 0) {
            int progress = findItemIndex(download.getId());
            if (isValidIndex(progress)) {
              entries.get(progress).active = false;
              AviionDb.getInstance(this).offlineAssetDao().clearDownloading(download.getId());
            }
          }
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    }

    // This must follow the state-0 loop so the first bind already sees the corrected active flags.
    adapter.setItems(entries);

    // check whether current user is anonymous
    if (Customer.getInstance().getAnonymous()) {
      showAnonymousState();
    } else if (entries.size() == 0) {
      showNoVideosState();
    } else {
      showContentState();
    }
    // A tap on a row sends the expandDetails payload, which the adapter uses to toggle that row's
    // info panel.
    ItemClickHelper.of(binding.recyclerView)
      .setOnItemClickListener(new ItemClickHelper.OnItemClickListener() {
        @Override
        public void onItemClick(RecyclerView recyclerView, int position,
                                View v) {
          recyclerView.getAdapter().notifyItemChanged(position,
            "expandDetails");
        }
      });
    binding.recyclerView.addOnScrollListener (
      new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
          super.onScrolled(recyclerView, dx, dy);

          // The images are only managed while navigation instructions are on, the same condition
          // showContentState uses.
          if (!WcagHelper.isNavigationInstructionsEnabled()) return;

          // dy > 0 means scrolling toward the end. When
          // layoutManager.findFirstCompletelyVisibleItemPosition() is 0, only the logo shows. When layoutManager.findLastCompletelyVisibleItemPosition() equals the last adapter
          // position, only share shows. Otherwise both show.
          if (dy > 0) {
            // Example: with five rows all fully on screen, both the first and last checks are
            // true; scrolling down, the first check wins and only the logo shows, while scrolling
            // back, the branch below shows only share.
            if (layoutManager != null && layoutManager.findFirstCompletelyVisibleItemPosition() == 0)
            {
              binding.shareImage.setVisibility(View.GONE);
              binding.logoImage.setVisibility(View.VISIBLE);
            }
            else if (layoutManager != null && recyclerView.getAdapter() != null
              && layoutManager.findLastCompletelyVisibleItemPosition() == recyclerView.getAdapter().getItemCount() - 1)
            {
              binding.shareImage.setVisibility(View.VISIBLE);
              binding.logoImage.setVisibility(View.GONE);
            }
            else
            {
              binding.shareImage.setVisibility(View.VISIBLE);
              binding.logoImage.setVisibility(View.VISIBLE);
            }
          } else {
            // Scrolling back, the last-position check comes first. After it, layoutManager.findFirstCompletelyVisibleItemPosition() ==
            // 0 shows only the logo.
            if (layoutManager != null && recyclerView.getAdapter() != null
              && layoutManager.findLastCompletelyVisibleItemPosition() == recyclerView.getAdapter().getItemCount() - 1)
              {
              binding.shareImage.setVisibility(View.VISIBLE);
              binding.logoImage.setVisibility(View.GONE);
              }
            else if(layoutManager != null && layoutManager.findFirstCompletelyVisibleItemPosition() == 0)
            {
              binding.shareImage.setVisibility(View.GONE);
              binding.logoImage.setVisibility(View.VISIBLE);
            }
            else {
              binding.shareImage.setVisibility(View.VISIBLE);
              binding.logoImage.setVisibility(View.VISIBLE);
            }
          }
        }
      }
    );
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Paired with onScreenShown in onResume so the tracker sees each visit to this screen.
    ScreenTracker.onScreenLeft(this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    ScreenTracker.onScreenShown(this);

    // refresh progress and completion status from the downloader
    if (downloadManager != null) {
        try {
            for (com.branovex.sdk.downloader.Download download : downloadManager.getDownloads()) {
                int progress = findItemIndex(download.getId());
                if (isValidIndex(progress)) {
                    // onProgress scales the downloader's two byte counts to the 0 to 1000 priority
                    // and sets the row active, before the state check below can set it back to
                    // stopped.
                    onProgress(download.getId(), download.getTotalBytes(), download.getSelectedSize());
                    // A queued, failed or paused download stays stopped, as onCreate, onError and
                    // pausing left it.
                    if (download.getState() != 1 && download.getState() != 3) {
                        entries.get(progress).active = false;
                        adapter.notifyItemChanged(progress, "statusStopped");
                    }
                }
                // Runs whether or not the row was found, since onCompleted does its own index
                // check; for a finished download it overrides the byte-based priority that
                // onProgress just set with 1000.
                if (download.getState() == 3) {
                    onCompleted(download.getId());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
  }

  /**
   * Order: the service download is removed first, then the database row, then the in-memory row,
   * so a later refresh cannot bring it back from either source.
   */
  public void deleteDownload(String programId) {
    // remove download
    if (downloadManager != null)
      downloadManager.removeDownload(programId);

    // delete from database and update adapter
    AviionDb.getInstance(this).offlineAssetDao().deleteByReferenceId(programId);
    int progress = findItemIndex(programId);
    if (isValidIndex(progress)) {
      entries.remove(progress);
      // A single-row removal keeps the neighbouring rows' animations intact.
      adapter.notifyItemRemoved(progress);
    }

    // show message if catalogue is now empty
    if( entries.size() == 0 )
      showNoVideosState();
  }

  /**
   * The service is paused even when no row matches, but the database and the row are only changed
   * for a row that is present.
   */
  public void pauseDownload(String programId) {
    // pause download
    if (downloadManager != null)
        downloadManager.pauseDownload(programId);

    // change status in database and notify adapter
    int progress = findItemIndex(programId);
    if (isValidIndex(progress)) {
      entries.get(progress).active = false;
      AviionDb.getInstance(this).offlineAssetDao().clearDownloading(programId);
      // The index is looked up again and equals progress, as the list has not changed in between.
      adapter.notifyItemChanged(findItemIndex(programId), "statusStopped");
    }
  }

  public void playOffline(String programId) {
    // Shows the mini controller before the full player opens.
    PlaybackLauncher.showMiniController(this);

    // open the player with the offline program id
    Intent playerIntent;
    // On API 26 and later any running picture-in-picture playback is stopped first, and the
    // PiP-capable player starts in a new task; older versions use the plain player.
    if (PictureInPictureHelper.isApi26OrLater()) {
      PlaybackLauncher.stopPipPlayback();
      playerIntent = new Intent(this, PlayerActivityWithPip.class);
      playerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    } else {
      playerIntent = new Intent(this, PlayerActivity.class);
    }

    // The player reads the program id from the intent_extra_offline extra to find the stored
    // download.
    playerIntent.putExtra(
        "intent_extra_offline",
        programId);

    startActivity(playerIntent);
  }

  /**
   * Only the service and the database are updated; the row's active flag flips when the next
   * onProgress arrives.
   */
  public void resumeDownload(String programId) {
    // start/resume download
    if (downloadManager != null) {
        downloadManager.resumeDownload(programId);
        // change status in db
        AviionDb.getInstance(this).offlineAssetDao().markDownloading(programId);
    }
  }

  @Override
  public void onProgress(String programId, long downloadedBytes, long totalBytes) {
    int progress = findItemIndex(programId);
    if (isValidIndex(progress)) {
      // Example: 250 of 1000 bytes gives 0.25 × 1000 = 250, shown as 25%; the int cast truncates,
      // so 1 of 3 bytes gives 333.
      entries.get(progress).priority = (int)((double) downloadedBytes / (double) totalBytes * 1000);
      // Any progress report counts as running, so a paused row turns active again when progress
      // arrives.
      entries.get(progress).active = true;
      adapter.notifyItemChanged(progress, "updateProgress");
    }
  }

  @Override
  public void onError(String e) {
    // The string passed in is the program id, matched like the other callbacks.
    int progress = findItemIndex(e);
    if (isValidIndex(progress)) {
      entries.get(progress).active = false;
      adapter.notifyItemChanged(progress, "statusStopped");
    }
  }

  @Override
  public void onConnectivityChanged(boolean hasConnectivity) {
    // The latest report wins; onUpPressed reads it only when the user navigates up.
    returnHome = hasConnectivity;
  }
}

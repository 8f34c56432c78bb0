/*
 * Shows the stored push notifications as a vertical list and opens or plays the content each one
 * links to. onCreate marks the records queried as unseen with expired = true, prunes old
 * notifications, then loads all records into the list shared with NotificationAdapter, or shows an
 * empty-state message. A row tap reads the record's link and fetches an asset or emission through
 * the API. Fetched content goes either straight to playback or through PlaybackRules' rating
 * check, whose PIN approval comes back in onOkPin. When WCAG navigation instructions are enabled,
 * two on-screen buttons step the list up and down, and a scroll listener hides whichever one is at
 * the list's edge.
 */
package hr.cs.aviion.ui.notification;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.otto.Subscribe;

import app.databinding.AssetDetailsBaseBinding;
import hr.cs.aviion.channelaction.PlaybackLauncher;
import hr.cs.aviion.core.async.listener.CloudServiceException;
import hr.cs.aviion.core.async.listener.ServiceListener;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.helper.ChannelManager;
import hr.cs.aviion.core.helper.ItemClickHelper;
import hr.cs.aviion.core.helper.WcagHelper;
import hr.cs.aviion.core.model.Asset;
import hr.cs.aviion.core.model.Channel;
import hr.cs.aviion.core.model.Emission;
import hr.cs.aviion.core.ui.recyclerview.SpacingItemDecoration;
import hr.cs.aviion.database.AviionDb;
import hr.cs.aviion.database.model.Record;
import hr.cs.aviion.playback.PlaybackRules;
import hr.cs.aviion.playback.ThemeDrawables;
import hr.cs.aviion.push.PushHelper;
import hr.cs.aviion.ui.common.BaseActivity;
import hr.cs.aviion.ui.common.DetailsActivity;
import hr.cs.aviion.ui.common.PinDialogFragment;
import hr.hajduk.tv.R;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;

public class ActivityNotification extends BaseActivity {

    /**
     * Kept as a field so the scroll listener and both navigation buttons can ask which rows are
     * visible.
     */
    private LinearLayoutManager layoutManager;

    /**
     * notifications is handed to the adapter as the same list instance, so a tapped position
     * indexes the row the adapter bound. unreadNotifications is used only while onCreate updates
     * the records.
     */
    private ArrayList<Record> notifications, unreadNotifications;
    private NotificationAdapter adapter;

    private AssetDetailsBaseBinding binding;

    private Toolbar toolbar;

    /**
     * Navigation buttons are shown only when WCAG navigation instructions are enabled; otherwise
     * the list is scrolled by touch alone.
     */
    private void showList() {

        binding.actionsWrapper.setVisibility(View.GONE);
        binding.carouselRecycler.setVisibility(View.VISIBLE);

        binding.backButton.setVisibility(WcagHelper.isNavigationInstructionsEnabled() ? View.VISIBLE : View.GONE);
        binding.navigationArrowTop.setVisibility(WcagHelper.isNavigationInstructionsEnabled() ? View.VISIBLE : View.GONE);
    }

    /**
     * Reuses the details layout's title text for the translated empty message and shows
     * actionsWrapper, the view that showList hides.
     */
    private void showEmptyState() {

        binding.subtitleText.setVisibility(View.GONE);
        binding.titleText.setText(TranslationRegistry.translate("notifications.warning.empty"));
        binding.actionsWrapper.setVisibility(View.VISIBLE);
    }

    /**
     * The DETAILS action makes a PIN approval return in onOkPin, which opens DetailsActivity; on
     * error only the progress indicator is hidden.
     */
    private void openAsset(String referenceId) {

        getApi().getAsset(referenceId).execute(new ServiceListener<Asset>() {
            @Override
            public void onError(CloudServiceException error) {
                hideProgress();
            }

            @Override
            public void onSuccess(Asset model) {
                hideProgress();
                PlaybackRules.playWithRatingCheck(model.getContentRating(), model, PinDialogFragment.PinAction.DETAILS, ActivityNotification.this);
            }
        });
    }

    /**
     * Unlike openAsset, the fetched asset goes straight to PlaybackLauncher without a rating check
     * here.
     */
    private void playAsset(String referenceId) {

        getApi().getAsset(referenceId).execute(new ServiceListener<Asset>() {
            @Override
            public void onError(CloudServiceException error) {
                hideProgress();
            }

            @Override
            public void onSuccess(Asset model) {
                hideProgress();
                PlaybackLauncher.playAsset(model, ActivityNotification.this);
            }
        });
    }

    /**
     * Must run after binding is inflated, because the title is set through binding.toolbar.
     */
    @Override
    protected Toolbar setupToolbar() {

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The gradient runs from background_primary at 65% alpha at the top to fully transparent
        // at the bottom, so content scrolled under the toolbar fades in.
        int[] colors = {ThemeDrawables.getColorWithAlpha("background_primary", 0.65f), ThemeDrawables.getColorWithAlpha("background_primary", 0.0f)};

        GradientDrawable gd = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, colors);

        toolbar.setBackground(gd);

        setupActionBar(getSupportActionBar());

        binding.toolbar.setTitle(TranslationRegistry.translate("home.menu.notifications"));

        return toolbar;
    }

    @Override
    protected void onUpPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is cast to the shared asset-details binding, so the list lives in
        // carouselRecycler and the empty message in titleText.
        binding = (AssetDetailsBaseBinding) inflateBinding(R.layout.activity_notification);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        layoutManager.setReverseLayout(false);
        binding.carouselRecycler.setLayoutManager(layoutManager);

        binding.carouselRecycler.addItemDecoration(new SpacingItemDecoration(2, true));

        // Each record returned for seen = false gets expired = true and is written back one at a
        // time before the full list is read.
        unreadNotifications = new ArrayList<Record>(AviionDb.getInstance(this).notificationDao().getBySeen(false));
        if(!unreadNotifications.isEmpty()) {
            for(Record r: unreadNotifications) {
                r.expired = true;
                AviionDb.getInstance(this).notificationDao().update(r);
            }
        }

        // Runs before getAll, so any record it removes never reaches the adapter.
        PushHelper.deleteOldNotifications(this);

        notifications = new ArrayList<Record>(AviionDb.getInstance(this).notificationDao().getAll());
        if(notifications.isEmpty())
            showEmptyState();
        else {
            adapter = new NotificationAdapter(this, notifications);
            binding.carouselRecycler.setAdapter(adapter);
            showList();
        }

        ItemClickHelper.of(binding.carouselRecycler).setOnItemClickListener(new ItemClickHelper.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, final int position, View v) {

                // The record's fields are reused per action: title holds the asset or emission
                // reference id, and description holds the channel id. For example,
                // actionOpenEPGDetails calls openEmission(description, title).
                Record item = notifications.get(position);

                if(item.link != null) {
                    // Progress is shown first; each fetch callback hides it. Unknown links hide it
                    // at once, and a null link never shows it.
                    showProgress();

                    switch(item.link) {
                        case "actionOpenAssetDetails":
                        case "actionOpenAodDetails":
                            openAsset(item.title);
                            break;
                        case "actionPlayVod":
                        case "actionPlayAod":
                            playAsset(item.title);
                            break;
                        case "actionOpenEPGDetails":
                            openEmission(item.description, item.title);
                            break;
                        case "actionPlayChannel":
                            PlaybackLauncher.playChannelById(ActivityNotification.this, item.description);
                            break;
                        default:
                            hideProgress();
                            break;
                    }
                }

            }
        });

        // With navigation instructions on, a touch sequence is claimed only while the list is
        // being dragged, so rows do not get it. Otherwise the default returns false and rows
        // receive every touch.
        binding.carouselRecycler.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                if (WcagHelper.isNavigationInstructionsEnabled()) {
                    return rv.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING;
                } else {
                    return super.onInterceptTouchEvent(rv, e);
                }
            }
        });

        // Shows or hides the scroll buttons depending on the visible list edges
        binding.carouselRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (WcagHelper.isNavigationInstructionsEnabled()) {
                    // A positive dy means the list scrolled down. Checks are ordered by direction:
                    // downward tests the top edge first, upward tests the bottom edge first, which
                    // decides the result when both edges are visible at once.
                    if (dy > 0) {
                        if (layoutManager != null && layoutManager.findFirstVisibleItemPosition() == 0) {
                            binding.navigationArrowTop.setVisibility(View.GONE);
                            binding.backButton.setVisibility(View.VISIBLE);
                        } else if (layoutManager != null && recyclerView.getAdapter() != null && layoutManager.findLastVisibleItemPosition() == recyclerView.getAdapter().getItemCount() - 1) {
                            binding.navigationArrowTop.setVisibility(View.VISIBLE);
                            binding.backButton.setVisibility(View.GONE);
                        } else {
                            binding.navigationArrowTop.setVisibility(View.VISIBLE);
                            binding.backButton.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (layoutManager != null && recyclerView.getAdapter() != null && layoutManager.findLastVisibleItemPosition() == recyclerView.getAdapter().getItemCount() - 1) {
                            binding.navigationArrowTop.setVisibility(View.VISIBLE);
                            binding.backButton.setVisibility(View.GONE);
                        } else if (layoutManager != null && layoutManager.findFirstVisibleItemPosition() == 0) {
                            binding.navigationArrowTop.setVisibility(View.GONE);
                            binding.backButton.setVisibility(View.VISIBLE);
                        } else {
                            binding.navigationArrowTop.setVisibility(View.VISIBLE);
                            binding.backButton.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });

        binding.navigationArrowTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (layoutManager != null) {
                    // Moves one row above the first visible one; with first visible position 3 it
                    // scrolls to position 2.
                    binding.carouselRecycler.scrollToPosition(layoutManager.findFirstVisibleItemPosition() - 1);

                }
            }
        });

        binding.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (layoutManager != null) {
                    // Despite its name, backButton scrolls down, to the row after the last visible
                    // one.
                    binding.carouselRecycler.scrollToPosition(layoutManager.findLastVisibleItemPosition() + 1);
                }
            }
        });

        // Called last so the toolbar is configured after binding and the list are set up.
        setupToolbar();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_base, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Otto delivers the approved PIN request here. The progress indicator is hidden first, since
     * the request may finish a fetch started by a row tap.
     */
    @Override
    @Subscribe
    public void onOkPin(PinDialogFragment.PinRequest request) {
        hideProgress();

        // For DETAILS, the extras depend on the content type. An asset with a non-empty series id
        // passes series, season and episode data; any other asset passes its movie id; an emission
        // passes its EPG and channel ids.
        if (request.action == PinDialogFragment.PinAction.DETAILS) {
            Intent intent = new Intent(this, DetailsActivity.class);
            if (request.data instanceof Asset) {
                Asset asset = (Asset) request.data;
                if (StringUtils.isNotEmpty(asset.getSeriesReferenceId())) {
                    intent.putExtra("series_ref_id_extra", asset.getSeriesReferenceId());
                    intent.putExtra("series_name_extra", asset.getSeriesName());
                    intent.putExtra("series_season_number_extra", asset.getSeasonNr());
                    intent.putExtra("series_episode_number_extra", asset.getEpisodeNr());
                } else {
                    intent.putExtra("movie_ref_id_extra", asset.getReferenceID());
                }
            } else if (request.data instanceof Emission) {
                Emission emission = (Emission) request.data;
                intent.putExtra("epg_ref_id_extra", emission.getReferenceID());
                intent.putExtra("channel_ref_id_extra", emission.getChannelReferenceID());
            }

            startActivityForResult(intent, 100);
        } else {
            // Non-DETAILS requests: assets go to the base class handler, channels start playback
            // by id, and any other data type is ignored.
            if (request.data instanceof Asset) {
                super.onOkPin(request);
            } else if (request.data instanceof Channel) {
                PlaybackLauncher.playChannelById(this, ((Channel) request.data).getReferenceID());
            }
        }
    }

    /**
     * The parameter order is channel id, then emission reference id, matching the getEmission
     * call; the emission then goes through the same DETAILS rating check as openAsset.
     */
    private void openEmission(String channelId, String referenceId) {

        getApi().getEmission(channelId, referenceId).execute(new ServiceListener<Emission>() {
            @Override
            public void onError(CloudServiceException error) {
                hideProgress();
            }

            @Override
            public void onSuccess(Emission model) {
                hideProgress();
                PlaybackRules.playWithRatingCheck(model.getContentRating(), model, PinDialogFragment.PinAction.DETAILS, ActivityNotification.this);
            }
        });
    }
}

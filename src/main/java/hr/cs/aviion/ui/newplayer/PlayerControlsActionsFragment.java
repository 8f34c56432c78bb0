/*
 * Drives the player's action overlay: a skip-intro button, a single-choice quality list, a volume
 * slider, a thumbnail strip for seeking, and the title and subtitle texts. onCreate resolves the
 * hosting activity and player fragment, onCreateView inflates the binding, and onViewCreated wires
 * the views; the update methods are then called from outside to show, hide or refresh parts. User
 * actions go out through the PlayerControlsListener set with setCallback. The chosen quality is
 * also stored through QualityFilter, and onCreate reads its starting value from there. Many
 * methods check for a missing activity, player fragment or callback and then do nothing.
 */
package hr.cs.aviion.ui.newplayer;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hr.cs.aviion.core.common.SelectableListAdapter;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.helper.ItemClickHelper;
import hr.cs.aviion.core.helper.WcagHelper;
import hr.cs.aviion.core.model.Emission;
import hr.cs.aviion.core.model.LiveRadioMetadata;
import hr.cs.aviion.e.stb.DeviceUtils;
import hr.cs.aviion.channelaction.QualityAdapter;
import hr.cs.aviion.player.Stream;
import hr.cs.aviion.player.thumbnails.ThumbnailHelper;
import hr.cs.aviion.ui.newplayer.adapters.ThumbnailListAdapter;
import hr.cs.aviion.ui.newplayer.adapters.ThumbnailViewHolder;
import hr.cs.aviion.ui.newplayer.controls.PlayerControlsListener;
import hr.cs.aviion.playback.QualityFilter;
import hr.cs.aviion.playback.ThemeDrawables;
import hr.hajduk.tv.R;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;

import app.databinding.PlayerControlsBaseBinding;

public class PlayerControlsActionsFragment extends Fragment
{

	/**
	 * Set in onCreate from getActivity(); its playback controller may itself be null, and several
	 * setup steps check for that.
	 */
	private PlayerActivity activity;
	/**
	 * The fragment that owns the session and player item; null when the parent is neither expected
	 * type.
	 */
	private PlayerBaseFragment playerFragment;
	private PlayerControlsBaseBinding binding;
	private PlayerControlsListener callback;
	private QualityAdapter qualityAdapter;
	/**
	 * Last composed radio text, so updateRadioTitle rewrites the title only when the metadata text
	 * changes.
	 */
	private String lastRadioTitle;
	/**
	 * Starts from the stored value read in onCreate and changes whenever a row of the quality list
	 * is tapped; updateQualityVisibility uses it to preselect a stream.
	 */
	private QualityFilter.Quality selectedQuality;
	/**
	 * Kept from setupThumbnails so the focus listener can read item ids; null until thumbnails are
	 * set up.
	 */
	private ThumbnailListAdapter thumbnailAdapter;

	/**
	 * Runs from onViewCreated, so binding is already set; the quality list and seek bar steps each
	 * return early when there is no playback controller.
	 */
	private void setupViews()
	{
		setupSkipIntroButton();
		setupQualityList();
		setupSeekBar();

		if (DeviceUtils.isTvDevice(getContext()))
			applyLiveTitlePadding();
	}

	private void setupQualityList()
	{
		// Without a controller the list gets no adapter and qualityAdapter stays null.
		if (activity.getPlaybackController() == null)
		{
			return;
		}

		// Starts empty; updateQualityVisibility fills it each time the panel is shown.
		qualityAdapter = new QualityAdapter(new ArrayList<Stream>());

		binding.playerControlsSubtitle.setText(TranslationRegistry.translate("player.quality.title").toUpperCase());

		RecyclerView qualityList = binding.playerQualityList;
		LinearLayoutManager manager = new LinearLayoutManager(activity);
		manager.setOrientation(LinearLayoutManager.VERTICAL);
		manager.setReverseLayout(false);
		qualityList.setLayoutManager(manager);
		qualityAdapter.setSelectionType(SelectableListAdapter.SelectionType.SINGLE_CHECKBOX);
		qualityList.setAdapter(qualityAdapter);
		ItemClickHelper.of(qualityList).setOnItemClickListener((recyclerView, position, v) -> {

			if (qualityAdapter == null || callback == null)
			{
				return;
			}

			// position indexes the adapter's current items, which are the filtered list set in
			// updateQualityVisibility.
			Stream stream = qualityAdapter.getItems().get(position);

			// The stream goes to the listener first, then its quality class is saved so the next
			// showing preselects a stream of that class through findBestForQuality, and finally
			// the row is marked and the panel closed.
			callback.onQualitySelected(stream);
			selectedQuality = QualityFilter.classify(stream);
			QualityFilter.setSelectedQuality(activity, selectedQuality);

			qualityAdapter.selectItem(position);

			binding.playerControlsContainer.setVisibility(View.GONE);
		});
	}

	/**
	 * The skip-intro role goes to playerFullscreenButton on TV devices and to playerPlayButton
	 * elsewhere; updateSkipIntroVisibility picks the button by the same test, so both must stay in
	 * step.
	 */
	private void setupSkipIntroButton() {
		Button skipIntroButton;

		if (getContext() != null && DeviceUtils.isTvDevice(getContext()))
		{
			skipIntroButton = binding.playerFullscreenButton;
		}
		else
		{
			skipIntroButton = binding.playerPlayButton;
		}
		// Background is the secondary theme colour at 0.8 alpha, wrapped in an overlay box when
		// increased visibility is on (see setButtonBackground).
		setButtonBackground(ThemeDrawables.getColorWithAlpha("background_secondary", 0.8F), skipIntroButton);
		skipIntroButton.setText(TranslationRegistry.translate("vod.buttons.skip_intro"));
		skipIntroButton.setOnClickListener(view -> {
			if (playerFragment != null && playerFragment.getPlayerItem() != null && callback != null)
				callback.seekTo(playerFragment.getPlayerItem().getSequence() * 1000L);
		});
		Button finalSkipIntroButton = skipIntroButton;
		// The focus listener reapplies the same background on gain and loss alike; the focus flag
		// is not read.
		skipIntroButton.setOnFocusChangeListener((view, b) -> {
			setButtonBackground(ThemeDrawables.getColorWithAlpha("background_secondary", 0.8F), finalSkipIntroButton);
		});
	}

	private void applyLiveTitlePadding()
	{
		// Only left and right padding come from the TV radio live-item dimensions; top and bottom
		// are 0.
		binding.playerControlsTitle.setPadding((int) getResources().getDimension(R.dimen.tv_radio_liveitem_title_margin_left),
								 0,
								 (int) getResources().getDimension(R.dimen.tv_radio_liveitem_title_margin_right),
								 0);
	}

	private void setupSeekBar()
	{
		if (activity == null || activity.getPlaybackController() == null)
		{
			return;
		}

		// The bar named playerProgressBar serves as a volume control here: its range runs to the
		// controller's max volume and it starts at the current volume.
		int progress = activity.getPlaybackController().getVolume();
		SeekBar seekBar = binding.playerProgressBar;
		seekBar.setMax(activity.getPlaybackController().getMaxVolume());
		seekBar.setProgress(progress);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser)
			{
				// Forwards every change, including those made through setProgress, because
				// fromUser is not checked.
				if (callback != null)
				{
					callback.onSeekBarProgress(progress);
				}
			}

			@Override
			public void onStartTrackingTouch(final SeekBar seekBar)
			{
			}

			@Override
			public void onStopTrackingTouch(final SeekBar seekBar)
			{
			}
		});
	}

	/**
	 * Returns null before onCreateView has created the binding.
	 */
	public ImageView getLogoView()
	{
		if (binding != null)
		{
			return binding.playerControlsThumbnail;
		}
		return null;
	}

	public RecyclerView getThumbnailList()
	{
		if (binding != null)
		{
			return binding.playerThumbnailsList;
		}
		return null;
	}

	/**
	 * Maps the controller's current time against its duration to a thumbnail index and scrolls the
	 * strip to it.
	 */
	void scrollToCurrentThumbnail()
	{
		if (activity != null
			&& playerFragment != null
			&& playerFragment.getPlaybackState() != null
			&& playerFragment.getPlaybackState().getThumbnailHelper() != null)
		{
			int index = playerFragment.getPlaybackState().getThumbnailHelper().getIndexForSecond(activity.getPlaybackController().getCurrentTime(), activity.getPlaybackController().getDuration());

			binding.playerThumbnailsList.scrollToPosition(index);
		}
	}

	public void setupThumbnails() {
		if (activity != null) {

			// Pads the strip by half the screen width on each side, e.g. 960 px each on a 1920 px
			// wide display, so the first and last thumbnails can scroll to the middle.
			DisplayMetrics metrics = new DisplayMetrics();
			WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getMetrics(metrics);
			binding.playerThumbnailsList.setPadding(metrics.widthPixels / 2, 0, metrics.widthPixels / 2, 0);

			if (playerFragment != null && playerFragment.getPlaybackState() != null
					&& playerFragment.getPlaybackState().getThumbnailHelper() != null) {
				// The adapter is sized by getThumbnailCount and gets the helper for thumbnails and
				// the playback controller as its clock.
				ThumbnailListAdapter adapter = new ThumbnailListAdapter(playerFragment.getPlaybackState().getThumbnailHelper().getThumbnailCount());
				adapter.setThumbnailHelper(playerFragment
						.getPlaybackState()
						.getThumbnailHelper());
				adapter.setClock(activity.getPlaybackController());

				thumbnailAdapter = adapter;

				binding.playerThumbnailsList.setAdapter(thumbnailAdapter);
				binding.playerThumbnailsList.setGravity(Gravity.BOTTOM);

				ItemClickHelper helper = ItemClickHelper.of(binding.playerThumbnailsList);
				helper.setOnItemClickListener(
						(recyclerView, position, v) -> {
							if (playerFragment != null) {
								// The mapper's spreadsheet and thumbnail fields are passed to
								// getSecondsForIndex in that order, with the duration, to get the
								// seek target.
								int line = ((ThumbnailHelper.Mapper) playerFragment.getPlaybackState().getThumbnailHelper().getMappers()
										.get(position)).spreadsheet;
								int sheet = ((ThumbnailHelper.Mapper) playerFragment.getPlaybackState().getThumbnailHelper().getMappers()
										.get(position)).thumbnail;

								long duration = activity.getPlaybackController().getDuration();

								if (callback != null) {
									long second = playerFragment.getPlaybackState().getThumbnailHelper().getSecondsForIndex(line, sheet, duration);
									callback.seekTo(second);
									// After seeking, the controls are hidden.
									callback.setControlsVisible(false);
								}
							}
						}
				);

				helper.setOnItemFocusListener(
						(recyclerView, position, itemView, focused) -> {

							ThumbnailViewHolder holder = (ThumbnailViewHolder) recyclerView.getChildViewHolder(itemView);
							// While the playback state reports seeking, a gained focus only
							// notifies the listener and returns, so neither the selector nor the
							// seek progress changes.
							if (focused && playerFragment != null && playerFragment.getPlaybackState().isSeeking()) {
								if (callback != null) {
									callback.onThumbnailFocused();
								}
								return;
							}
							if (holder != null) {
								// Each item shows its thumbnail_selector only while focused;
								// INVISIBLE keeps its space in the layout.
								holder.itemView.findViewById(R.id.thumbnail_selector).setVisibility(focused ? View.VISIBLE : View.INVISIBLE);
							}

							if (focused && playerFragment != null && playerFragment.getPlaybackState() != null && thumbnailAdapter != null) {
								// A focused item's adapter id, cast to int, becomes the seek
								// progress.
								playerFragment.getPlaybackState().setSeekProgress((int) thumbnailAdapter.getItemId(position));
							}

						}
				);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Cast to PlayerActivity; a host of another type makes this cast throw.
		activity = (PlayerActivity) getActivity();

		// If getParentFragment() is neither type, playerFragment stays null, and every use checks for that.
		if (getParentFragment() instanceof PlayerBaseFragment)
		{
			playerFragment = (PlayerBaseFragment) getParentFragment();
		}
		else if (getParentFragment() instanceof RadioFragment)
		{
			playerFragment = (PlayerBaseFragment) getParentFragment().getParentFragment();
		}

		selectedQuality = QualityFilter.getSelectedQuality(activity);
	}

	/**
	 * Ignored before the view exists; otherwise moves the volume bar, whose listener can then pass
	 * the value on to the callback.
	 */
	void setProgress(int progress)
	{
		if (binding != null)
		{
			binding.playerProgressBar.setProgress(progress);
		}
	}

	void updateSkipIntroVisibility(boolean isVisible)
	{
		Button skipIntroButton;
		if (getContext() != null && DeviceUtils.isTvDevice(getContext()))
			skipIntroButton = binding.playerFullscreenButton;
		else skipIntroButton = binding.playerPlayButton;

		// Acts only on a change of state, with any non-VISIBLE state counting as hidden; on TV,
		// focus is requested only when the button goes from hidden to visible, so repeated calls
		// with true do not pull focus back.
		if (skipIntroButton.getVisibility() == View.VISIBLE && !isVisible)
		{
			skipIntroButton.setVisibility(View.GONE);
		}
		else if (skipIntroButton.getVisibility() != View.VISIBLE && isVisible)
		{
			skipIntroButton.setVisibility(View.VISIBLE);
			if (getContext() != null && DeviceUtils.isTvDevice(getContext()))
				skipIntroButton.requestFocus();
		}
	}

	void updateQualityVisibility(boolean isVisible)
	{
		// With no controller the panel is hidden and nothing is loaded.
		if (activity == null || activity.getPlaybackController() == null)
		{
			binding.playerControlsContainer.setVisibility(View.GONE);
			return;
		}

		if (isVisible)
		{
			// Each showing reloads the filtered stream list and preselects the stream
			// findBestForQuality returns for the saved quality.
			ArrayList<Stream> streams =
                QualityFilter.filterQualities(activity.getPlaybackController().getQualities());
			qualityAdapter.setItems(streams);
			Stream selectedStream =
                QualityFilter.findBestForQuality(streams, selectedQuality);
			qualityAdapter.selectQuality(selectedStream);

			binding.playerControlsContainer.setVisibility(View.VISIBLE);
		}
		else binding.playerControlsContainer.setVisibility(View.GONE);
	}

	void setNextButtonVisible(boolean visible)
	{
		// Shows or hides playerProgressContainer.
		if (visible)
		{
			binding.playerProgressContainer.setVisibility(View.VISIBLE);
		}
		else binding.playerProgressContainer.setVisibility(View.GONE);
	}

	/**
	 * Returns this so the call can be chained; callback may be left null, and every use checks it.
	 */
	PlayerControlsActionsFragment setCallback(PlayerControlsListener listener)
	{
		callback = listener;
		return this;
	}

	@Nullable
	@Override
	public View onCreateView(
			LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState)
	{
		// attachToRoot is false because the fragment manager adds the returned root to the
		// container itself.
		binding = DataBindingUtil.inflate(inflater, R.layout.player_controls_actions, container, false);
		return binding.getRoot();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		setupViews();
	}

	/**
	 * When WcagHelper reports increased visibility, the colour is wrapped in an overlay box drawn
	 * with text_primary; otherwise it is set as a plain background colour.
	 */
	private void setButtonBackground(int normalState, Button skipIntroButton) {
		if (WcagHelper.isIncreaseVisibility()) {
			skipIntroButton.setBackground(
					ThemeDrawables.createOverlayBox(normalState, "text_primary"));
		} else {
			skipIntroButton.setBackgroundColor(normalState);
		}
	}

	/**
	 * visibility reaches at most one view: with title "A" and subtitle "A", or with an empty
	 * title, playerTimeText gets it; with a non-empty title and empty subtitle,
	 * playerControlsTitle gets it; with "A" and "B" neither changes.
	 */
	void updateTitle(int visibility, Emission emission, LiveRadioMetadata radioMetadata)
	{
		// Show title
		if (playerFragment != null && playerFragment.session != null && playerFragment.session.getCurrentItem() != null)
		{
			// Radio items are recognised by a player item title of "radio"; they take their text
			// from the emission and metadata instead of the session item.
			if (playerFragment.getPlayerItem() != null && playerFragment.getPlayerItem().getTitle().equals("radio"))
			{
				updateRadioTitle(emission, radioMetadata);
			}
			else
			{
				binding.playerControlsTitle.setText(playerFragment.session.getCurrentItem().getTitle());
				binding.playerTimeText.setText(playerFragment.session.getCurrentItem().getSubtitle());
			}

			if (StringUtils.isNotEmpty(playerFragment.session.getCurrentItem().getTitle()) &&
				playerFragment.session.getCurrentItem().getTitle().equals(playerFragment.session.getCurrentItem().getSubtitle()))
			{
				binding.playerTimeText.setVisibility(visibility);
			}
			else
			{
				if (StringUtils.isEmpty(playerFragment.session.getCurrentItem().getTitle()))
				{
					binding.playerTimeText.setVisibility(visibility);
				}
				else if (StringUtils.isEmpty(playerFragment.session.getCurrentItem().getSubtitle()))
				{
					binding.playerControlsTitle.setVisibility(visibility);
				}
			}
		}

		// Radio text is centred horizontally whether or not a session item exists.
		if (playerFragment != null && playerFragment.getPlayerItem() != null && playerFragment.getPlayerItem().getTitle().equals("radio"))
		{
			binding.playerTimeText.setGravity(Gravity.CENTER_HORIZONTAL);
			binding.playerControlsTitle.setGravity(Gravity.CENTER_HORIZONTAL);
		}
	}

	/**
	 * Composes "artist - album - song", or "artist - song" when the album is empty ("A - " plus
	 * "S" gives "A - S"); the title is set and marked selected only when this differs from
	 * lastRadioTitle. Without metadata or an emission title it falls back to the session item's
	 * title, then the metadata channel name, then the player item title.
	 */
	private void updateRadioTitle(Emission emission, LiveRadioMetadata radioMetadata)
	{
		// A null emission leaves the title as it is.
		if (emission == null)
		{
			return;
		}

		if (radioMetadata != null && StringUtils.isNotEmpty(emission.getTitle()))
		{
			String radioTitleDetailed = radioMetadata.getArtistName() + " - " + radioMetadata.getAlbumName();
			radioTitleDetailed +=
					StringUtils.isEmpty(radioMetadata.getAlbumName()) ? radioMetadata.getSongName() :
							(" - " + radioMetadata.getSongName());

			if (!radioTitleDetailed.equals(lastRadioTitle) && !StringUtils.isEmpty(radioTitleDetailed))
			{
				String text = StringUtils.isNotEmpty(radioTitleDetailed) ? radioTitleDetailed : emission.getTitle();
				binding.playerControlsTitle.setText(text);
				binding.playerControlsTitle.setSelected(true);
				lastRadioTitle = radioTitleDetailed;
			}
			else if (StringUtils.isEmpty(radioTitleDetailed))
			{
				binding.playerControlsTitle.setText(radioMetadata.getChannelName());
			}
		}
		else if (playerFragment != null && playerFragment.session != null &&
				 playerFragment.session.getCurrentItem() != null)
		{
			String text = !StringUtils.isEmpty(playerFragment.session.getCurrentItem().getTitle()) ?
						  playerFragment.session.getCurrentItem().getTitle() : ((radioMetadata != null) ?
																				 radioMetadata.getChannelName() :
																				 playerFragment.getPlayerItem().getTitle());


			binding.playerControlsTitle.setText(text);
		}
	}

	/**
	 * Same view as getThumbnailList, so also null before the view exists.
	 */
	public RecyclerView getRecyclerView()
	{
		return getThumbnailList();
	}

	/**
	 * Same view as getLogoView.
	 */
	public ImageView getThumbnailView()
	{
		return getLogoView();
	}
}

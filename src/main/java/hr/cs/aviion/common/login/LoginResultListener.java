/*
 * Decides what happens after a login or registration attempt reports its LoginResultStatus. A
 * successful login trades the customer for an access token, runs ConsentChecker, and then
 * openNextScreen rebuilds the activity stack. Other statuses show a message, start a RegisterTask
 * or a LoginTask, or clear a social session; each chained task gets a new listener of this class,
 * so its result comes back through the same switch. openNextScreen starts a phone or TV home
 * screen and may add a second screen matching the activity the login came from; the builders it
 * uses also set the current Payload. hasTile and hasCustomCatalogue gate these choices on
 * LoginHelper.homeItems.
 */
package hr.cs.aviion.common.login;

import android.app.Activity;
import android.app.TaskStackBuilder;
import android.content.Intent;
import android.preference.PreferenceManager;

import androidx.fragment.app.Fragment;

import com.facebook.login.LoginManager;
import com.google.firebase.messaging.FirebaseMessaging;
import com.twitter.sdk.android.core.TwitterCore;

import hr.cs.aviion.AviionApplication;
import hr.cs.aviion.core.async.ApiGateway;
import hr.cs.aviion.core.async.RetrofitClient;
import hr.cs.aviion.core.async.NetworkManager;
import hr.cs.aviion.core.async.listener.CloudServiceException;
import hr.cs.aviion.core.async.listener.ServiceListener;
import hr.cs.aviion.core.common.AppConfig;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.model.AccessToken;
import hr.cs.aviion.core.model.Asset;
import hr.cs.aviion.core.model.Channel;
import hr.cs.aviion.core.model.Customer;
import hr.cs.aviion.core.model.Emission;
import hr.cs.aviion.core.model.HomeItem;
import hr.cs.aviion.core.model.VideoStoreItem;
import hr.cs.aviion.database.AviionDb;
import hr.cs.aviion.e.stb.DeviceUtils;
import hr.cs.aviion.playback.LoginHelper;
import hr.cs.aviion.playback.PlaybackRules;
import hr.cs.aviion.details.EpgDetailsFragment;
import hr.cs.aviion.push.Payload;
import hr.cs.aviion.push.PushHelper;
import hr.cs.aviion.tv.details.DetailsBaseActivity;
import hr.cs.aviion.tv.details.TvEpgDetailsActivity;
import hr.cs.aviion.tv.details.TvMovieDetailsActivity;
import hr.cs.aviion.tv.details.TvSeriesDetailsActivity;
import hr.cs.aviion.tv.editorschoice.TvEditorsChoiceActivity;
import hr.cs.aviion.tv.grid.TvEpgGridActivity;
import hr.cs.aviion.tv.home.TvHomeActivity;
import hr.cs.aviion.tv.messages.TvMessagesActivity;
import hr.cs.aviion.tv.recentlywatched.TvRecentlyWatchedActivity;
import hr.cs.aviion.tv.recommendations.TvRecommendationsActivity;
import hr.cs.aviion.tv.recordings.TvRecordingsActivity;
import hr.cs.aviion.tv.search.TvSearchActivity;
import hr.cs.aviion.tv.settings.TvSettingsActivity;
import hr.cs.aviion.tv.videostore.TvVideostoreActivity;
import hr.cs.aviion.tv.watchlater.TvWatchLaterActivity;
import hr.cs.aviion.ui.common.BaseActivity;
import hr.cs.aviion.ui.common.DetailsActivity;
import hr.cs.aviion.ui.editorschoice.EditorsChoiceActivity;
import hr.cs.aviion.ui.grid.EpgGridActivity;
import hr.cs.aviion.ui.home.ActivityHome;
import hr.cs.aviion.ui.login.LoginActivity;
import hr.cs.aviion.ui.messages.MessagesActivity;
import hr.cs.aviion.ui.newplayer.PlayerActivity;
import hr.cs.aviion.ui.notification.ActivityNotification;
import hr.cs.aviion.ui.recentlywatched.RecentlyWatchedActivity;
import hr.cs.aviion.ui.recommendations.RecommendationsActivity;
import hr.cs.aviion.ui.recordings.RecordingsActivity;
import hr.cs.aviion.ui.search.SearchResultActivity;
import hr.cs.aviion.ui.settings.SettingsActivity;
import hr.cs.aviion.ui.videostore.MovieDetailsFragment;
import hr.cs.aviion.ui.videostore.SeriesDetailsFragment;
import hr.cs.aviion.ui.videostore.VideoStoreActivity;
import hr.cs.aviion.ui.watchlater.WatchLaterActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LoginResultListener implements ServiceListener<LoginResultStatus> {

	/**
	 * Weak so that the pending network callbacks do not keep the activity alive. Every use calls
	 * get() again, and only openNextScreen and onAccessTokenFailed check the result for null.
	 */
	private WeakReference<BaseActivity> activityRef;

	/**
	 * Passed unchanged to the chained RegisterTask and LoginTask. Its provider type decides which
	 * social session the default branch clears, and it may be null there.
	 */
	private LoginCredentials provider;

	/**
	 * Set only by the four-argument constructor. openNextScreen reads these ids only when the
	 * activity is a LoginActivity, to reopen asset or EPG details after login.
	 */
	private String pushReferenceId;
	private String pushChannelReferenceId;

	/**
	 * Used when chaining tasks. It leaves both push ids null, so openNextScreen never builds a
	 * push intent for such a listener.
	 */
	public LoginResultListener(BaseActivity activity, LoginCredentials provider) {
		super();
		activityRef = new WeakReference<BaseActivity>(activity);
		this.provider = provider;
	}

	public LoginResultListener(BaseActivity activity, LoginCredentials provider, String pushReferenceId,
			String pushChannelReferenceId) {
		super();
		activityRef = new WeakReference<BaseActivity>(activity);
		this.provider = provider;
		this.pushReferenceId = pushReferenceId;
		this.pushChannelReferenceId = pushChannelReferenceId;
	}

	/**
	 * Every service failure is turned into UNKNOWN_ERROR and sent through onSuccess, so it ends in
	 * the default branch.
	 */
	@Override
	public void onError(CloudServiceException error) {
		onSuccess(LoginResultStatus.UNKNOWN_ERROR);
	}

	/**
	 * Dispatches on the status. Only ALL_OK_LOGIN can reach openNextScreen, and only after the
	 * token call and the consent check have both finished.
	 */
	@Override
	public void onSuccess(LoginResultStatus result) {
		switch (result) {
		case ALL_OK_LOGIN:
			// Exchanges the customer for an access token with a fresh client. A null token or an
			// error hides progress and is handled as UNKNOWN_ERROR, without navigating.
			NetworkManager api = RetrofitClient.createServiceFreshForUrl(NetworkManager.class, 1);
			// The callback runs later. By then the activity may be gone, and the calls inside use
			// activityRef.get() without a null check.
			new ApiGateway(api).authenticateCustomer(Customer.getInstance()).enqueue(new ServiceListener<AccessToken>() {
				@Override
				public void onSuccess(AccessToken token) {
					if (token != null) {
						// The token is stored and also handed to ConsentChecker, so consent runs
						// for the authenticated customer.
						LoginHelper.storeAccessToken(token.getToken(), activityRef.get());
						// Subscribes this device to the "android" messaging topic on every
						// successful token exchange.
						FirebaseMessaging.getInstance().subscribeToTopic("android");
						new ConsentChecker(activityRef.get(), token.getToken(), new ConsentChecker.ConsentListener() {

							@Override
							public void onChoicesSubmitted(ArrayList<Integer> ids, ArrayList<Integer> teamsIds) {

							}

							@Override
							public void onFinished() {
								// When the logged-in customer differs from the reference id held
								// in AppConfig, the offline assets in the local database are
								// deleted and the new id is written under "customer_reference_id".
								// A repeat login by the same customer keeps those assets.
								if (Customer.getInstance().getReferenceID().equals(AppConfig.getCustomerReferenceId()) == false) {
									AviionDb.getInstance(activityRef.get()).offlineAssetDao().deleteAll();
									PreferenceManager.getDefaultSharedPreferences(activityRef.get()).edit()
											.putString("customer_reference_id", Customer.getInstance().getReferenceID()).apply();
								}

								// openNextScreen sets this flag again on both of its branches, so
								// it is true before and during navigation.
								AviionApplication.setFlag(true);

								openNextScreen();
							}
						});
					} else {
						onAccessTokenFailed();
					}
				}

				@Override
				public void onError(CloudServiceException error) {
					onAccessTokenFailed();
				}
			});
			break;
		// Registration succeeded: shows the toast key for the verification mail and goes back from
		// the current screen.
		case ALL_OK_REGISTER:
			activityRef.get().showToast("register.completed.message.verification_mail_sent");
			activityRef.get().onBackPressed();
			break;
		// With no token and false as the last argument, ConsentChecker collects choices. On
		// submission, the chosen category and team ids are copied into the provider and a
		// RegisterTask runs; its status re-enters this switch, for example EXTERNAL_REGISTER_OK
		// then logs in.
		case NOT_REGISTERED:
		case EXTERNAL_LOGIN_FAILED:
			new ConsentChecker(activityRef.get(), null, new ConsentChecker.ConsentListener() {

				@Override
				public void onChoicesSubmitted(ArrayList<Integer> ids, ArrayList<Integer> teamsIds) {
					provider.setCategoryIds(ids);
					provider.setTeamIds(teamsIds);
					RegisterTask task = new RegisterTask(activityRef.get().getApi(), provider, new LoginResultListener(activityRef.get(), provider));

					task.execute();
				}

				@Override
				public void onFinished() {
				}
			}, false);
			break;
		// External registration succeeded: logs in with the same credentials. The new listener has
		// no push ids.
		case EXTERNAL_REGISTER_OK:
			LoginTask task = new LoginTask(activityRef.get().getApi(), activityRef.get(), provider,
					new LoginResultListener(activityRef.get(), provider));

			task.execute();

			break;
		// Both licence statuses show the same translated device-slot message and hide progress.
		case NO_LICENCES:
		case ALL_LICENCES_USED:
			activityRef.get().showMessageDialog(null, TranslationRegistry.translate("login.error.device_slots_full"), null);
			activityRef.get().hideProgress();
			break;
		case WRONG_DATE:
			activityRef.get().showMessageDialog(null, TranslationRegistry.translate("login.error.wrong_date"), null);
			activityRef.get().hideProgress();
			break;
		// Reached by UNKNOWN_ERROR from onError or onAccessTokenFailed and by any status not
		// listed above. It only clears the Twitter or Facebook session of the attempt and does not
		// hide progress itself.
		default:
			if (provider != null) {
				switch (provider.getProvider()) {
				case TWITTER:
					TwitterCore.getInstance().getSessionManager().clearActiveSession();
					break;
				case FACEBOOK:
					LoginManager.getInstance().logOut();
					break;
				default:
					break;
				}
			}
			break;
		}
	}

	/**
	 * Returns null when assetId is empty. Otherwise channelId is compared case-insensitively with
	 * the text "null": "A1" with "NULL" opens asset details for A1, while "A1" with "C7" opens EPG
	 * details for A1 on channel C7.
	 */
	private Intent buildPushIntentForIds(String assetId, String channelId) {
		Map<String, String> query = new androidx.collection.ArrayMap<>();
		if (org.apache.commons.lang3.StringUtils.isNotEmpty(assetId)) {
			if (channelId.toLowerCase().equals("null")) {
				query.put("action", "actionOpenAssetDetails");
				query.put("referenceid", assetId);
			} else {
				query.put("action", "actionOpenEPGDetails");
				query.put("referenceid", assetId);
				query.put("channelreferenceid", channelId);
			}
		}

		// As in the other two builders, the payload is stored as current before PushHelper makes
		// the intent from it.
		if (query.containsKey("action")) {
			Payload payload = new Payload(query);
			Payload.setCurrent(payload);
			return PushHelper.createIntent(activityRef.get(), payload);
		}

		return null;
	}

	/**
	 * Walks the fragments from last to first and skips those failing the isVisible() check. It stops at
	 * the first details fragment of a known type even if that item does not qualify, so older
	 * fragments are never considered. Series need only the rating check; movies and EPG items also
	 * need an access check.
	 */
	private Intent buildPushIntentFromFragments(List<Fragment> list) {
		if (list != null && list.size() > 0) {
			Map<String, String> query = new androidx.collection.ArrayMap<>();

			// Searches from the newest fragment down.
			for (int i = list.size() - 1; i >= 0; i--) {
				Fragment fragment = list.get(i);

				if (fragment.isVisible() == false) {
					continue;
				}

				if (fragment instanceof MovieDetailsFragment) {
					Asset movie = ((MovieDetailsFragment) fragment).getAsset();
					// A movie qualifies only when isRatingAllowedByName returns false and
					// hasAssetAccess returns true; a null asset never qualifies.
					if (movie != null && PlaybackRules.isRatingAllowedByName(movie.getContentRating()) == false && PlaybackRules.hasAssetAccess(movie)) {
						query.put("action", "actionOpenAssetDetails");
						query.put("referenceid", movie.getReferenceID());
					}
					break;
				} else if (fragment instanceof SeriesDetailsFragment) {
					VideoStoreItem series = ((SeriesDetailsFragment) fragment).getSelectedItem();
					if (series != null && PlaybackRules.isRatingAllowedByName(series.getContentRating()) == false) {
						query.put("action", "actionOpenAssetDetails");
						query.put("referenceid", series.getReferenceID());
					}
					break;
				} else if (fragment instanceof EpgDetailsFragment) {
					Emission emission = ((EpgDetailsFragment) fragment).getEmission();
					// EPG items use hasHistoricEpgAccess instead of hasAssetAccess and also carry
					// the channel reference id.
					if (emission != null && PlaybackRules.isRatingAllowedByName(emission.getContentRating()) == false
							&& PlaybackRules.hasHistoricEpgAccess(emission)) {
						query.put("action", "actionOpenEPGDetails");
						query.put("referenceid", emission.getReferenceID());
						query.put("channelreferenceid", emission.getChannelReferenceID());
					}
					break;
				}
			}

			// When the fragment found does not qualify, no action is set and null is returned.
			if (query.containsKey("action")) {
				Payload payload = new Payload(query);
				Payload.setCurrent(payload);
				return PushHelper.createIntent(activityRef.get(), payload);
			}

		}
		return null;
	}

	/**
	 * The TV counterpart of the fragment search. The item comes from the extras of the intent that
	 * started the current details activity, and the extra key depends on the activity type.
	 */
	private Intent buildPushIntentFromTvDetails() {
		Map<String, String> query = new androidx.collection.ArrayMap<>();

		if (activityRef.get() instanceof TvMovieDetailsActivity) {
			Asset movie = activityRef.get().getIntent().getParcelableExtra("movie_extra");

			if (movie != null && PlaybackRules.isRatingAllowedByName(movie.getContentRating()) == false && PlaybackRules.hasAssetAccess(movie)) {
				query.put("action", "actionOpenAssetDetails");
				query.put("referenceid", movie.getReferenceID());
			}
		} else if (activityRef.get() instanceof TvSeriesDetailsActivity) {
			// The series extra is read as an Asset and, unlike the phone series check, must also
			// pass hasAssetAccess.
			Asset series = activityRef.get().getIntent().getParcelableExtra("series_episode_extra_key");

			if (series != null && PlaybackRules.isRatingAllowedByName(series.getContentRating()) == false
					&& PlaybackRules.hasAssetAccess(series)) {
				query.put("action", "actionOpenAssetDetails");
				query.put("referenceid", series.getReferenceID());
			}
		} else if (activityRef.get() instanceof TvEpgDetailsActivity) {
			Emission emission = activityRef.get().getIntent().getParcelableExtra("epg_extra");

			if (emission != null && PlaybackRules.isRatingAllowedByName(emission.getContentRating()) == false
					&& PlaybackRules.hasHistoricEpgAccess(emission)) {
				query.put("action", "actionOpenEPGDetails");
				query.put("referenceid", emission.getReferenceID());
				query.put("channelreferenceid", emission.getChannelReferenceID());
			}
		}

		if (query.containsKey("action")) {
			Payload payload = new Payload(query);
			Payload.setCurrent(payload);
			return PushHelper.createIntent(activityRef.get(), payload);
		} else {
			return null;
		}
	}

	/**
	 * Does nothing if the activity is gone. Otherwise it registers the push token, builds a stack
	 * with a home intent plus an optional second intent, starts the stack and closes the current
	 * task.
	 */
	private void openNextScreen() {
		if (activityRef.get() != null) {

			PushHelper.registerToken(activityRef.get().getApplicationContext());

			TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(activityRef.get());

			boolean isTv = AppConfig.getDeviceType().equals(AppConfig.tvType);

			Intent intent = null;
			// The phone UI is used only when the device type is neither tv nor fireTv and the TV
			// GUI is not selected; every other case takes the TV branch.
			if (!isTv && !AppConfig.getDeviceType().equals(AppConfig.fireTvType) && !DeviceUtils.isTvGuiSelected(activityRef.get())) {
				AviionApplication.setFlag(true);
				Intent homeIntent = new Intent(activityRef.get(), ActivityHome.class);
				homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				// The home intent gets an action to open a section only when the source activity
				// matches that section and its tile exists; otherwise plain home opens.
				if (activityRef.get() instanceof EditorsChoiceActivity && hasTile(HomeItem.TileType.EDITORS_CHOICE)) {
					homeIntent.setAction("action_open_editors_choice");
				} else if (activityRef.get() instanceof WatchLaterActivity && hasTile(HomeItem.TileType.WATCH_LATER)) {
					homeIntent.setAction("action_open_watch_later");
				} else if (activityRef.get() instanceof MessagesActivity && hasTile(HomeItem.TileType.MESSAGES)) {
					homeIntent.setAction("action_open_messages");
				} else if (activityRef.get() instanceof RecommendationsActivity && hasTile(HomeItem.TileType.RECOMMENDATIONS)) {
					homeIntent.setAction("action_open_recommendations");
				}

				// Home is always the bottom intent, so backing out of the optional second screen
				// lands on home.
				taskStackBuilder.addNextIntent(homeIntent);

				// Push ids count only for a LoginActivity, and either one being non-empty is
				// enough to try.
				if (activityRef.get() instanceof LoginActivity
						&& (org.apache.commons.lang3.StringUtils.isNotEmpty(pushReferenceId) || org.apache.commons.lang3.StringUtils.isNotEmpty(pushChannelReferenceId))) {
					intent = buildPushIntentForIds(pushReferenceId, pushChannelReferenceId);
				}

				if (activityRef.get() instanceof PlayerActivity) {
					Channel channel = ((PlayerActivity) activityRef.get()).getCurrentChannel();

					if (channel != null && org.apache.commons.lang3.StringUtils.isNotEmpty(channel.getReferenceID())) {
						// The channel is reopened only when isRatingAllowedByName returns false
						// and a subscription exists. With a RADIO tile it opens as radio; without
						// one it needs a NOW_ON_TV tile.
						if (PlaybackRules.isRatingAllowedByName(channel.getContentRating()) == false && PlaybackRules.hasChannelSubscription(channel.getReferenceID())) {
							if (activityRef.get() instanceof PlayerActivity && hasTile(HomeItem.TileType.RADIO)) {
								intent = new Intent(activityRef.get(), PlayerActivity.class);
								intent.putExtra("open_channel_reference_id", channel.getReferenceID());
								intent.putExtra("open_channel_type", "radio");
							} else {
								if (hasTile(HomeItem.TileType.NOW_ON_TV)) {
									intent = new Intent(activityRef.get(), PlayerActivity.class);
									intent.putExtra("open_channel_reference_id", channel.getReferenceID());
								}
							}
						}
					}
				} else if (activityRef.get() instanceof DetailsActivity) {
					intent = buildPushIntentFromFragments(activityRef.get().getSupportFragmentManager().getFragments());
				} else if (activityRef.get() instanceof VideoStoreActivity) {
					// A visible qualifying details fragment wins. Otherwise the catalogue root is
					// reopened only if it matches a custom-catalogue tile.
					intent = buildPushIntentFromFragments(activityRef.get().getSupportFragmentManager().getFragments());

					if (intent == null && hasCustomCatalogue(activityRef.get().getIntent().getStringExtra(VideoStoreActivity.ROOT_REFERENCE_ID_EXTRA))) {
						intent = new Intent(activityRef.get(), VideoStoreActivity.class);
						intent.putExtra(VideoStoreActivity.ROOT_REFERENCE_ID_EXTRA, activityRef.get().getIntent().getStringExtra(VideoStoreActivity.ROOT_REFERENCE_ID_EXTRA));
					}
				} else if (activityRef.get() instanceof SearchResultActivity) {
					intent = buildPushIntentFromFragments(activityRef.get().getSupportFragmentManager().getFragments());
					// Search always returns to a fresh search screen when no details fragment
					// qualifies.
					if (intent == null) {
						intent = new Intent(activityRef.get(), SearchResultActivity.class);
					}
				} else if (activityRef.get() instanceof EpgGridActivity) {
					// The remaining screens are recreated only when their tile exists in the home
					// items.
					if (hasTile(HomeItem.TileType.GUIDE)) {
						intent = new Intent(activityRef.get(), EpgGridActivity.class);
					}
				} else if (activityRef.get() instanceof RecentlyWatchedActivity) {
					if (hasTile(HomeItem.TileType.RECENTLY_WATCHED)) {
						intent = new Intent(activityRef.get(), RecentlyWatchedActivity.class);
					}
				} else if (activityRef.get() instanceof RecordingsActivity) {
					if (hasTile(HomeItem.TileType.RECORDINGS)) {
						intent = new Intent(activityRef.get(), RecordingsActivity.class);
					}
				} else if (activityRef.get() instanceof SettingsActivity) {
					if (hasTile(HomeItem.TileType.SETTINGS)) {
						intent = new Intent(activityRef.get(), SettingsActivity.class);
					}
				} else if (activityRef.get() instanceof ActivityNotification) {
					if (hasTile(HomeItem.TileType.NOTIFICATION)) {
						intent = new Intent(activityRef.get(), ActivityNotification.class);
					}
				}
			} else {
				AviionApplication.setFlag(true);

				Intent homeIntent = new Intent(activityRef.get(), TvHomeActivity.class);
				homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				if (activityRef.get() instanceof TvEditorsChoiceActivity && hasTile(HomeItem.TileType.EDITORS_CHOICE)) {
					homeIntent.setAction("action_open_editors_choice");
				} else if (activityRef.get() instanceof TvWatchLaterActivity && hasTile(HomeItem.TileType.WATCH_LATER)) {
					homeIntent.setAction("action_open_watch_later");
				} else if (activityRef.get() instanceof TvMessagesActivity && hasTile(HomeItem.TileType.MESSAGES)) {
					homeIntent.setAction("action_open_messages");
				} else if (activityRef.get() instanceof TvRecommendationsActivity && hasTile(HomeItem.TileType.RECOMMENDATIONS)) {
					homeIntent.setAction("action_open_recommendations");
				}

				taskStackBuilder.addNextIntent(homeIntent);

				if (activityRef.get() instanceof PlayerActivity) {
					Channel channel = ((PlayerActivity) activityRef.get()).getCurrentChannel();

					if (channel != null && org.apache.commons.lang3.StringUtils.isNotEmpty(channel.getReferenceID())) {
						if (PlaybackRules.isRatingAllowedByName(channel.getContentRating()) == false && PlaybackRules.hasChannelSubscription(channel.getReferenceID())) {
							if (activityRef.get() instanceof PlayerActivity && hasTile(HomeItem.TileType.RADIO)) {
								intent = new Intent(activityRef.get(), PlayerActivity.class);
								intent.putExtra("open_channel_reference_id", channel.getReferenceID());
								intent.putExtra("open_channel_type", "radio");
							} else {
								if (hasTile(HomeItem.TileType.NOW_ON_TV)) {
									intent = new Intent(activityRef.get(), PlayerActivity.class);
									intent.putExtra("open_channel_reference_id", channel.getReferenceID());
								}
							}
						}
					}
				} else if (activityRef.get() instanceof DetailsBaseActivity) {
					intent = buildPushIntentFromTvDetails();
				} else if (activityRef.get() instanceof TvVideostoreActivity && hasCustomCatalogue(activityRef.get().getIntent().getStringExtra("rootCatalogReferenceId"))) {
					intent = new Intent(activityRef.get(), TvVideostoreActivity.class);
					intent.putExtra("rootCatalogReferenceId", activityRef.get().getIntent().getStringExtra("rootCatalogReferenceId"));
				} else if (activityRef.get() instanceof TvSearchActivity) {
					intent = new Intent(activityRef.get(), TvSearchActivity.class);
				} else if (activityRef.get() instanceof TvEpgGridActivity && hasTile(HomeItem.TileType.GUIDE)) {
					intent = new Intent(activityRef.get(), TvEpgGridActivity.class);
				} else if (activityRef.get() instanceof TvRecentlyWatchedActivity && hasTile(HomeItem.TileType.RECENTLY_WATCHED)) {
					intent = new Intent(activityRef.get(), TvRecentlyWatchedActivity.class);
					// The grid items of the old screen are copied into the new intent as they
					// stand.
					intent.putParcelableArrayListExtra("grid_items_key", activityRef.get().getIntent().getParcelableArrayListExtra("grid_items_key"));
				} else if (activityRef.get() instanceof TvRecordingsActivity && hasTile(HomeItem.TileType.RECORDINGS)) {
					intent = new Intent(activityRef.get(), TvRecordingsActivity.class);
					intent.putParcelableArrayListExtra("grid_items_key", activityRef.get().getIntent().getParcelableArrayListExtra("grid_items_key"));
				} else if (activityRef.get() instanceof TvSettingsActivity && hasTile(HomeItem.TileType.SETTINGS)) {
					intent = new Intent(activityRef.get(), TvSettingsActivity.class);
				}
			}

			if (intent != null) {
				// setFlags replaces any flags already on the intent with only NO_ANIMATION.
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				taskStackBuilder.addNextIntent(intent);
			}

			// The new stack starts first. The old activity then reports RESULT_CANCELED, and
			// finishAffinity closes it and the activities below it in the task; any exception from
			// that is printed and ignored.
			taskStackBuilder.startActivities();
			activityRef.get().setResult(Activity.RESULT_CANCELED);
			try {
				activityRef.get().finishAffinity();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Hides progress itself, because the default branch that handles UNKNOWN_ERROR does not.
	 */
	private void onAccessTokenFailed() {
		BaseActivity activity = activityRef.get();
		if (activity != null) {
			activity.hideProgress();
		}
		onSuccess(LoginResultStatus.UNKNOWN_ERROR);
	}

	/**
	 * Linear scan of LoginHelper.homeItems, which returns false when the list is empty.
	 */
	private static boolean hasTile(HomeItem.TileType tileType) {
		for (HomeItem homeItem : LoginHelper.homeItems) {
			if (homeItem.getTileType() == tileType) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Matches only CUSTOM_CATALOGUE tiles whose content identifier equals id. For example, the id
	 * "root1" matches only a custom-catalogue tile with identifier "root1"; with a null id, no
	 * tile matches.
	 */
	private static boolean hasCustomCatalogue(String id) {
		for (HomeItem homeItem : LoginHelper.homeItems) {
			if (homeItem.getTileType() == HomeItem.TileType.CUSTOM_CATALOGUE && homeItem.getContentIdentifier().equals(id)) {
				return true;
			}
		}
		return false;
	}
}

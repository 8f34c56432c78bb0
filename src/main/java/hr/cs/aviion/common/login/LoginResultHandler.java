/*
 * Handles the outcome of a login or registration request and, after a successful login, rebuilds
 * the app's back stack. onSuccess routes by status. A successful login either navigates at once
 * for an anonymous customer, or first fetches an access token and waits for ConsentChecker before
 * navigating. A registration shows a message and goes back, and any other status shows a login
 * error. startNextScreen puts a home screen at the bottom of a new task stack, optionally adds the
 * screen the user was on, starts them and finishes the old activities. The build*Intent helpers
 * turn the current screen's content into a Payload and an intent through PushHelper.
 */
package hr.cs.aviion.common.login;

import android.app.Activity;
import android.app.TaskStackBuilder;
import android.content.Intent;
import android.preference.PreferenceManager;

import androidx.fragment.app.Fragment;

import com.google.firebase.messaging.FirebaseMessaging;

import org.apache.commons.lang3.StringUtils;

import hr.cs.aviion.AviionApplication;
import hr.cs.aviion.core.async.ApiGateway;
import hr.cs.aviion.core.async.NetworkManager;
import hr.cs.aviion.core.async.RetrofitClient;
import hr.cs.aviion.core.async.listener.CloudServiceException;
import hr.cs.aviion.core.async.listener.ServiceListener;
import hr.cs.aviion.core.common.AppConfig;
import hr.cs.aviion.core.model.AccessToken;
import hr.cs.aviion.core.model.Asset;
import hr.cs.aviion.core.model.Channel;
import hr.cs.aviion.core.model.Customer;
import hr.cs.aviion.core.model.Emission;
import hr.cs.aviion.core.model.HomeItem;
import hr.cs.aviion.core.model.VideoStoreItem;
import hr.cs.aviion.database.AviionDb;
import hr.cs.aviion.e.stb.DeviceUtils;
import hr.cs.aviion.details.EpgDetailsFragment;
import hr.cs.aviion.playback.LoginHelper;
import hr.cs.aviion.playback.PlaybackRules;
import hr.cs.aviion.push.PushHelper;
import hr.cs.aviion.push.Payload;
import hr.cs.aviion.tv.details.TvEpgDetailsActivity;
import hr.cs.aviion.tv.details.TvMovieDetailsActivity;
import hr.cs.aviion.tv.details.TvSeriesDetailsActivity;
import hr.cs.aviion.tv.details.DetailsBaseActivity;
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
import hr.cs.aviion.ui.common.DetailsActivity;
import hr.cs.aviion.ui.common.BaseActivity;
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
import hr.cs.aviion.ui.videostore.VideoStoreActivity;
import hr.cs.aviion.ui.videostore.MovieDetailsFragment;
import hr.cs.aviion.ui.videostore.SeriesDetailsFragment;
import hr.cs.aviion.ui.watchlater.WatchLaterActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LoginResultHandler implements ServiceListener<LoginResultStatus> {

	/**
	 * Held weakly so this listener, which may outlive an asynchronous call, does not keep a
	 * destroyed activity reachable; each entry point checks get() for null before using it.
	 */
	private WeakReference<BaseActivity> activityRef;
	/**
	 * Set only by the second constructor. startNextScreen passes username and password as the two
	 * arguments of buildPushIntent when the current activity is a LoginActivity.
	 */
	private String username;
	private String password;

	/**
	 * Leaves username and password null, so StringUtils.isNotEmpty is false for both and the
	 * LoginActivity branch of startNextScreen adds no extra screen.
	 */
	public LoginResultHandler(BaseActivity baseActivity) {
		this.activityRef = new WeakReference<>(baseActivity);
	}

	public LoginResultHandler(BaseActivity baseActivity, String username, String password) {
		this.activityRef = new WeakReference<>(baseActivity);
		this.username = username;
		this.password = password;
	}

    /**
     * Called only after a successful login. It registers the push token, then builds a task stack
     * with a home intent first and at most one nextIntent on top. startActivities shows the top
     * one with home behind it, and finishAffinity then closes the old activities. Example: from
     * TvSearchActivity the new stack is TvHomeActivity then TvSearchActivity, and Back from search
     * lands on home.
     */
    private void startNextScreen() {
        if (activityRef.get() != null) {
			PushHelper.registerToken(activityRef.get().getApplicationContext());

            TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(activityRef.get());

            Intent nextIntent = null;

            // The TV layout is used when the configured device type equals either TV type or the
            // user selected the TV GUI; every other device gets the phone activities in the else
            // branch.
            if (AppConfig.getDeviceType().equals(AppConfig.tvType) || AppConfig.getDeviceType().equals(AppConfig.fireTvType) || DeviceUtils.isTvGuiSelected(activityRef.get())) {
            	AviionApplication.setFlag(true);
                Intent homeIntent = new Intent(activityRef.get(), TvHomeActivity.class);
                homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // These checks are exclusive and the first match wins. The home screen gets an
                // action string naming a section to open, and only when LoginHelper.homeItems
                // contains a tile of that type; otherwise home opens plainly.
                if (activityRef.get() instanceof TvEditorsChoiceActivity && isTileEnabled(HomeItem.TileType.EDITORS_CHOICE)) {
					homeIntent.setAction("action_open_editors_choice");
				} else if (activityRef.get() instanceof TvWatchLaterActivity && isTileEnabled(HomeItem.TileType.WATCH_LATER)) {
					homeIntent.setAction("action_open_watch_later");
				} else if (activityRef.get() instanceof TvMessagesActivity && isTileEnabled(HomeItem.TileType.MESSAGES)) {
					homeIntent.setAction("action_open_messages");
				} else if (activityRef.get() instanceof TvRecommendationsActivity && isTileEnabled(HomeItem.TileType.RECOMMENDATIONS)) {
					homeIntent.setAction("action_open_recommendations");
				}
                // Added before any nextIntent so home always sits at the bottom of the rebuilt
                // stack.
                taskStackBuilder.addNextIntent(homeIntent);
                // The player is reopened only when the channel has a non-empty reference ID,
                // isRatingAllowedByName returns false for its rating and hasChannelSubscription is
                // true. A RADIO tile selects the radio extra, otherwise a NOW_ON_TV tile gives a
                // plain channel extra. With neither tile, nextIntent stays null and only home
                // opens.
                if (activityRef.get() instanceof PlayerActivity) {
                    Channel channel = ((PlayerActivity) activityRef.get()).getCurrentChannel();
                    if (channel != null && StringUtils.isNotEmpty(channel.getReferenceID())) {
                        String channelRating = channel.getContentRating();
                        if (!PlaybackRules.isRatingAllowedByName(channelRating)) {
                            if (PlaybackRules.hasChannelSubscription(channel.getReferenceID())) {
                                if (activityRef.get() instanceof PlayerActivity && isTileEnabled(HomeItem.TileType.RADIO)) {
                                    nextIntent = new Intent(activityRef.get(), PlayerActivity.class);
                                    nextIntent.putExtra("open_channel_reference_id", channel.getReferenceID());
                                    nextIntent.putExtra("open_channel_type", "radio");
                                } else if (isTileEnabled(HomeItem.TileType.NOW_ON_TV)) {
                                    nextIntent = new Intent(activityRef.get(), PlayerActivity.class);
                                    nextIntent.putExtra("open_channel_reference_id", channel.getReferenceID());
                                }
                            }
                        }
                    }
                } else if (activityRef.get() instanceof DetailsBaseActivity) {
					// TV details screens keep their content in intent extras, so buildTvPushIntent
					// reads the current activity instead of fragments.
					nextIntent = buildTvPushIntent();
                } else if (activityRef.get() instanceof TvVideostoreActivity &&
						hasCustomCatalogueTile(activityRef.get().getIntent().getStringExtra("rootCatalogReferenceId"))) {
					nextIntent = new Intent(activityRef.get(), TvVideostoreActivity.class);
					nextIntent.putExtra("rootCatalogReferenceId",
							activityRef.get().getIntent().getStringExtra("rootCatalogReferenceId"));
				} else if (activityRef.get() instanceof TvSearchActivity) {
					// Search is reopened without checking any tile and without copying extras, so
					// any earlier query is not carried over.
					nextIntent = new Intent(activityRef.get(), TvSearchActivity.class);
				} else if (activityRef.get() instanceof TvEpgGridActivity && isTileEnabled(HomeItem.TileType.GUIDE)) {
					nextIntent = new Intent(activityRef.get(), TvEpgGridActivity.class);
				} else if (activityRef.get() instanceof TvRecentlyWatchedActivity && isTileEnabled(HomeItem.TileType.RECENTLY_WATCHED)) {
					nextIntent = new Intent(activityRef.get(), TvRecentlyWatchedActivity.class);
					// Copies the grid item list from the old intent so the reopened screen shows
					// the same items; recordings below does the same.
					nextIntent.putParcelableArrayListExtra("grid_items_key", activityRef.get().getIntent().getParcelableArrayListExtra("grid_items_key"));
				}else if (activityRef.get() instanceof TvRecordingsActivity && isTileEnabled(HomeItem.TileType.RECORDINGS)) {
					nextIntent = new Intent(activityRef.get(), TvRecordingsActivity.class);
					nextIntent.putParcelableArrayListExtra("grid_items_key", activityRef.get().getIntent().getParcelableArrayListExtra("grid_items_key"));
				} else if (activityRef.get() instanceof TvSettingsActivity && isTileEnabled(HomeItem.TileType.SETTINGS)) {
					nextIntent = new Intent(activityRef.get(), TvSettingsActivity.class);
				}
            } else {
				AviionApplication.setFlag(true);
                Intent homeIntent = new Intent(activityRef.get(), ActivityHome.class);
                homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                if (activityRef.get() instanceof EditorsChoiceActivity && isTileEnabled(HomeItem.TileType.EDITORS_CHOICE)) {
					homeIntent.setAction("action_open_editors_choice");
				} else if (activityRef.get() instanceof WatchLaterActivity && isTileEnabled(HomeItem.TileType.WATCH_LATER)) {
					homeIntent.setAction("action_open_watch_later");
				} else if (activityRef.get() instanceof MessagesActivity && isTileEnabled(HomeItem.TileType.MESSAGES)) {
					homeIntent.setAction("action_open_messages");
				} else if (activityRef.get() instanceof RecommendationsActivity && isTileEnabled(HomeItem.TileType.RECOMMENDATIONS)) {
					homeIntent.setAction("action_open_recommendations");
				}
                taskStackBuilder.addNextIntent(homeIntent);
                // Only a LoginActivity built with the three-argument constructor and at least one
                // non-empty credential reaches buildPushIntent; otherwise nextIntent stays null
                // here.
                if (activityRef.get() instanceof LoginActivity && (StringUtils.isNotEmpty(username) || StringUtils.isNotEmpty(password))) {
					nextIntent = buildPushIntent(username, password);
                }
                // Same player rules as the TV branch above: rating check, subscription check, then
                // RADIO or NOW_ON_TV tile.
                if (activityRef.get() instanceof PlayerActivity) {
					Channel channel = ((PlayerActivity) activityRef.get()).getCurrentChannel();
                    if (channel != null && StringUtils.isNotEmpty(channel.getReferenceID())) {
                        String channelRating = channel.getContentRating();
                        if (!PlaybackRules.isRatingAllowedByName(channelRating)) {
                            if (PlaybackRules.hasChannelSubscription(channel.getReferenceID())) {
                                if (activityRef.get() instanceof PlayerActivity && isTileEnabled(HomeItem.TileType.RADIO)) {
                                    nextIntent = new Intent(activityRef.get(), PlayerActivity.class);
                                    nextIntent.putExtra("open_channel_reference_id", channel.getReferenceID());
                                    nextIntent.putExtra("open_channel_type", "radio");
                                } else if (isTileEnabled(HomeItem.TileType.NOW_ON_TV)) {
                                    nextIntent = new Intent(activityRef.get(), PlayerActivity.class);
                                    nextIntent.putExtra("open_channel_reference_id", channel.getReferenceID());
                                }
                            }
                        }
                    }
				} else if (activityRef.get() instanceof DetailsActivity) {
					// Phone details screens host fragments, so the visible details fragment
					// decides what to reopen.
					nextIntent = buildPushIntentFromFragments(activityRef.get().getSupportFragmentManager().getFragments());
                } else if (activityRef.get() instanceof VideoStoreActivity) {
                    nextIntent = buildPushIntentFromFragments(activityRef.get().getSupportFragmentManager().getFragments());
                    // The catalogue fallback applies only when no details fragment produced an
                    // intent, so an open movie or series takes precedence over the catalogue root.
                    if (nextIntent == null && hasCustomCatalogueTile(activityRef.get().getIntent().getStringExtra(VideoStoreActivity.ROOT_REFERENCE_ID_EXTRA))) {
						nextIntent = new Intent(activityRef.get(), VideoStoreActivity.class);
						nextIntent.putExtra(VideoStoreActivity.ROOT_REFERENCE_ID_EXTRA,
								activityRef.get().getIntent().getStringExtra(VideoStoreActivity.ROOT_REFERENCE_ID_EXTRA));
					}
                } else if (activityRef.get() instanceof SearchResultActivity) {
					nextIntent = buildPushIntentFromFragments(activityRef.get().getSupportFragmentManager().getFragments());

					// Falls back to the plain search screen when no visible details fragment
					// qualified, so the user still returns to search.
					if (nextIntent == null) {
						nextIntent = new Intent(activityRef.get(), SearchResultActivity.class);
					}
                } else if (activityRef.get() instanceof EpgGridActivity) {
					if (isTileEnabled(HomeItem.TileType.GUIDE)) {
						nextIntent = new Intent(activityRef.get(), EpgGridActivity.class);
					}
				} else if (activityRef.get() instanceof RecentlyWatchedActivity) {
					if (isTileEnabled(HomeItem.TileType.RECENTLY_WATCHED)) {
						nextIntent = new Intent(activityRef.get(), RecentlyWatchedActivity.class);
					}
				} else if (activityRef.get() instanceof RecordingsActivity) {
					if (isTileEnabled(HomeItem.TileType.RECORDINGS)) {
						nextIntent = new Intent(activityRef.get(), RecordingsActivity.class);
					}
				} else if (activityRef.get() instanceof SettingsActivity) {
					if (isTileEnabled(HomeItem.TileType.SETTINGS)) {
						nextIntent = new Intent(activityRef.get(), SettingsActivity.class);
					}
				} else if (activityRef.get() instanceof ActivityNotification && isTileEnabled(HomeItem.TileType.NOTIFICATION)){
					nextIntent = new Intent(activityRef.get(), ActivityNotification.class);
				}
            }
            // setFlags replaces whatever flags the intent already had instead of adding to them,
            // and the intent is added last so it is the screen shown.
            if (nextIntent != null) {
                nextIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                taskStackBuilder.addNextIntent(nextIntent);
            }
            taskStackBuilder.startActivities();
            // A caller that started this activity for a result receives RESULT_CANCELED.
            activityRef.get().setResult(Activity.RESULT_CANCELED);
            // finishAffinity closes this activity and those below it with the same affinity. An
            // exception is only printed, so the activities already started stay open.
            try {
                activityRef.get().finishAffinity();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

	/**
	 * Every service error is turned into UNKNOWN_ERROR and goes through onSuccess, so failures
	 * share the login-error display path.
	 */
	@Override
	public void onError(CloudServiceException cloudServiceException) {
        onSuccess(LoginResultStatus.UNKNOWN_ERROR);
	}

	@Override
	public void onSuccess(LoginResultStatus loginResult) {
		// hideProgress runs first for every status, so the spinner is cleared before navigating,
		// showing a toast or showing an error.
		if (activityRef != null && activityRef.get() != null) {
			activityRef.get().hideProgress();

			if (loginResult == LoginResultStatus.ALL_OK_LOGIN) {
				// Runs on every successful login, anonymous or not, before any navigation.
				FirebaseMessaging.getInstance().subscribeToTopic("android");
				
				/* If customer is anonymous, start up app immediately */
				if (Customer.getInstance().getAnonymous()) {

					/* If entered user id is different from last logged user's id, clear offline asset database and save entered user's reference id */
					if (!Customer.getInstance().getReferenceID().equals(AppConfig.getCustomerReferenceId())) {
						// A different customer than the last stored reference ID clears the
						// offline asset table. The new ID is then written under
						// "customer_reference_id" so the next login with the same ID skips the
						// delete.
						AviionDb.getInstance(activityRef.get()).offlineAssetDao().deleteAll();
						PreferenceManager.getDefaultSharedPreferences(activityRef.get())
								.edit().putString("customer_reference_id", Customer.getInstance().getReferenceID()).apply();
					}
					AviionApplication.setFlag(true);
					startNextScreen();
				} else {
					// A non-anonymous customer is authenticated first to get an access token.
					// Navigation happens only after ConsentChecker reports onFinished. If the
					// token is null or the call fails, it is handled as UNKNOWN_ERROR and the
					// login error is shown.
					NetworkManager networkManager = RetrofitClient.createServiceFreshForUrl(NetworkManager.class, 1);
					new ApiGateway(networkManager).authenticateCustomer(Customer.getInstance())
							.execute(new ServiceListener<AccessToken>() {
								@Override
								public void onSuccess(AccessToken accessToken) {
									// A missing activity is handled like a missing token:
									// onSuccess(UNKNOWN_ERROR) is called, but it finds no activity
									// and does nothing.
									if (accessToken != null && activityRef.get() != null) {
										// The token is stored before ConsentChecker runs, which
										// receives the same token.
										LoginHelper.storeAccessToken(accessToken.getToken(), activityRef.get());

										new ConsentChecker(activityRef.get(), accessToken.getToken(), new ConsentChecker.ConsentListener() {
											@Override
											public void onFinished() {
												// Unlike the anonymous branch, this checks that the
												// customer and its reference ID are non-null before
												// comparing, so a null ID skips the delete and the
												// save but still navigates.
												if (activityRef.get() != null && Customer.getInstance() != null && Customer.getInstance().getReferenceID() != null && !Customer.getInstance().getReferenceID().equals(AppConfig.getCustomerReferenceId())) {
													// If entered user id is different from last logged user's id, clear offline asset database
													AviionDb.getInstance(activityRef.get()).offlineAssetDao().deleteAll();

													PreferenceManager.getDefaultSharedPreferences(activityRef.get())
															.edit().putString("customer_reference_id", Customer.getInstance().getReferenceID()).apply();
												}
												AviionApplication.setFlag(true);
												startNextScreen();
											}

											@Override
											public void onChoicesSubmitted(ArrayList<Integer> agreeToParentalGuidanceList, ArrayList<Integer> agreeToEmailList) {
											}
										});
									} else {
										LoginResultHandler.this.onSuccess(LoginResultStatus.UNKNOWN_ERROR);
									}
								}

								@Override
								public void onError(CloudServiceException cloudServiceException) {
									// Delegates to the outer onError, which becomes UNKNOWN_ERROR
									// and shows the login error.
									LoginResultHandler.this.onError(cloudServiceException);
								}
							});
				}
			} else if (loginResult == LoginResultStatus.ALL_OK_REGISTER) {
				// Registration does not rebuild the stack. It shows the message for this key and
				// runs the activity's back action.
				activityRef.get().showToast("register.completed.message.verification_mail_sent");
				activityRef.get().onBackPressed();
			} else {
				// Every other status, including UNKNOWN_ERROR produced by onError, reaches the
				// shared error display.
				LoginHelper.showLoginError(activityRef.get(), loginResult, false);
			}
		}
	}

	/**
	 * Build intent for {@link Payload} such that it opens:
	 * - asset details if channel reference id is "null"
	 * - epg details otherwise
	 *
	 * @param referenceId ReferenceId of the Asset or Epg
	 * @param channelReferenceId ChannelReferenceId of the Epg OR can be "null" if object is Asset
	 * @return {@link Intent} from {@link Payload}, or null if referenceId is empty
	 */
	private Intent buildPushIntent(String referenceId, String channelReferenceId) {
		Map<String, String> map = new androidx.collection.ArrayMap<>();

		if (StringUtils.isNotEmpty(referenceId)) {
			// The comparison ignores case, so "null", "NULL" or "Null" all choose asset details.
			// Example: ("A1", "null") builds an asset action with referenceid A1; ("A1", "ch5")
			// builds an EPG action with both IDs.
			if (channelReferenceId.toLowerCase().equals("null")) {
				// Action is asset details
				map.put("action", "actionOpenAssetDetails");
				map.put("referenceid", referenceId);
			} else {
				// Action is epg details
				map.put("action", "actionOpenEPGDetails");
				map.put("referenceid", referenceId);
				map.put("channelreferenceid", channelReferenceId);
			}
		}

		// An empty referenceId leaves the map without "action" and the method returns null.
		// Otherwise the payload is stored as current before PushHelper builds the intent from it.
		if (map.containsKey("action")) {
			Payload payload = new Payload(map);
			Payload.setCurrent(payload);
			return PushHelper.createIntent(activityRef.get(), payload);
		}

		return null;
	}

	/**
	 * Build {@link Payload} from the last matching fragment and return the {@link Intent} that opens its details.
	 *
	 * @return {@link Intent} from {@link Payload}, or null
	 */
	private Intent buildPushIntentFromFragments(List<Fragment> fragments) {

        // A null or empty fragment list gives null, and the caller keeps its fallback.
        if (fragments == null || fragments.size() <= 0) {
            return null;
        }

        Map<String, String> map = new androidx.collection.ArrayMap<>();

        // Walks the list from last to first so the most recently added fragment wins. The loop
        // stops at the first movie, series or EPG details fragment even if that fragment adds
        // nothing to the map, so earlier fragments are never examined. Fragments for which isVisible() is
        // false are skipped.
        for (int i = fragments.size() - 1; i >= 0; --i) {
            Fragment fr = fragments.get(i);

            // Invisible fragments are skipped and do not stop the loop.
            if (fr.isVisible()) {
                if (fr instanceof MovieDetailsFragment) {
                    Asset asset = ((MovieDetailsFragment) fr).getAsset();
                    if (asset != null) {
                        String assetRating = asset.getContentRating();
                        if (!PlaybackRules.isRatingAllowedByName(assetRating)) {
                            // A movie also needs hasAssetAccess. Example: fragments
                            // [EpgDetailsFragment, MovieDetailsFragment], both visible: the movie
                            // at the last index is examined, the loop breaks, and the EPG fragment
                            // is never looked at.
                            if (PlaybackRules.hasAssetAccess(asset)) {
                                map.put("action", "actionOpenAssetDetails");
                                map.put("referenceid", asset.getReferenceID());
                            }
                        }
                    }
                    break;
                } else if (fr instanceof SeriesDetailsFragment) {
                    VideoStoreItem selectedItem = ((SeriesDetailsFragment) fr).getSelectedItem();
                    if (selectedItem != null) {
                        String contentRating = selectedItem.getContentRating();
                        if (!PlaybackRules.isRatingAllowedByName(contentRating)) {
                            // A series episode needs only the rating check; no access check is
                            // made here.
                            map.put("action", "actionOpenAssetDetails");
                            map.put("referenceid", selectedItem.getReferenceID());
                        }
                    }
                    break;
				} else if (fr instanceof EpgDetailsFragment) {
					Emission emission = ((EpgDetailsFragment) fr).getEmission();
					if (emission != null) {
						String contentRating = emission.getContentRating();
						// An EPG entry also needs hasHistoricEpgAccess, and both its own and its
						// channel's reference IDs go into the payload.
						if (!PlaybackRules.isRatingAllowedByName(contentRating) && PlaybackRules.hasHistoricEpgAccess(emission)) {
							map.put("action", "actionOpenEPGDetails");
							map.put("referenceid", emission.getReferenceID());
							map.put("channelreferenceid", emission.getChannelReferenceID());
						}
					}
					break;
				}
            }
		}

        // No qualifying fragment leaves the map empty, so null is returned and nothing is stored
        // as the current payload.
        if (map.containsKey("action")) {
			Payload payload = new Payload(map);
			Payload.setCurrent(payload);
            return PushHelper.createIntent(activityRef.get(), payload);
        }

        return null;
    }

    /**
     * Build {@link Payload} from the current TV details activity and return the {@link Intent} that opens its details.
     *
     * @return {@link Intent} from {@link Payload}, or null
     */
    private Intent buildTvPushIntent() {
        // The payload keys and rules match buildPushIntentFromFragments, but the content comes
        // from the TV activity's own intent extras.
        Map<String, String> map = new androidx.collection.ArrayMap<>();

        if (activityRef.get() instanceof TvMovieDetailsActivity) {
            Asset asset = activityRef.get().getIntent().getParcelableExtra("movie_extra");
            if (asset != null) {
                String assetRating = asset.getContentRating();
                if (!PlaybackRules.isRatingAllowedByName(assetRating)) {
                    if (PlaybackRules.hasAssetAccess(asset)) {
						map.put("action", "actionOpenAssetDetails");
						map.put("referenceid", asset.getReferenceID());
					}
				}
            }
        } else if (activityRef.get() instanceof TvSeriesDetailsActivity) {
            // Series details read the episode extra, so the payload points at the episode rather
            // than the series.
            Asset asset = activityRef.get().getIntent().getParcelableExtra("series_episode_extra_key");
            if (asset != null) {
                String contentRating = asset.getContentRating();
                if (!PlaybackRules.isRatingAllowedByName(contentRating)) {
                    if (PlaybackRules.hasAssetAccess(asset)) {
						map.put("action", "actionOpenAssetDetails");
						map.put("referenceid", asset.getReferenceID());
					}
                }
            }
        } else if (activityRef.get() instanceof TvEpgDetailsActivity) {
            // EPG details need both the rating check and hasHistoricEpgAccess, as in the fragment
            // version.
            Emission emission = activityRef.get().getIntent().getParcelableExtra("epg_extra");
            if (emission != null) {
                String contentRating = emission.getContentRating();
                if (!PlaybackRules.isRatingAllowedByName(contentRating)) {
					if (PlaybackRules.hasHistoricEpgAccess(emission)) {
						map.put("action", "actionOpenEPGDetails");
						map.put("referenceid", emission.getReferenceID());
						map.put("channelreferenceid", emission.getChannelReferenceID());
					}
                }
            }
        }

        // Null is returned when no branch matched the activity type or a check failed, and
        // startNextScreen then opens only home.
        if (map.containsKey("action")) {
			Payload payload = new Payload(map);
			Payload.setCurrent(payload);
            return PushHelper.createIntent(activityRef.get(), payload);
        }

        return null;
    }

	/**
	 * A linear scan of LoginHelper.homeItems that returns true on the first tile of the given
	 * type; an empty list gives false.
	 */
	private static boolean isTileEnabled(HomeItem.TileType tileType) {
		for (HomeItem homeItem : LoginHelper.homeItems) {
			if (homeItem.getTileType() == tileType) {
				return true;
			}
		}
		return false;
	}

	private static boolean hasCustomCatalogueTile(String rootReferenceId) {
		for (HomeItem homeItem : LoginHelper.homeItems) {
			if (homeItem.getTileType() == HomeItem.TileType.CUSTOM_CATALOGUE) {
				// Only CUSTOM_CATALOGUE tiles are compared. A null rootReferenceId never matches,
				// because String.equals(null) is false, so the catalogue screen is not reopened.
				if (homeItem.getContentIdentifier().equals(rootReferenceId)) {
					return true;
				}
			}
		}
		return false;
	}
}

/*
 * Holds process-wide configuration in static fields. initialize fills most of it from resources,
 * default shared preferences, display metrics and system properties, and must run before the
 * getters are relied on; until then fields keep their defaults, such as null for the skin and zero
 * for the screen size. Session data such as profiles, settings, the token, login state and the
 * rating is set later through setters. The typed setting readers all look in the settings map and
 * return the caller's default when a key is absent or the map is still null.
 */
package hr.cs.aviion.core.common;

import android.app.UiModeManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import hr.cs.aviion.core.model.ContentRating;
import hr.cs.aviion.core.model.Profile;
import hr.cs.aviion.core.model.Skin;
import hr.cs.aviion.core.model.generic.OpenIdProvider;
import hr.cs.aviion.core.tv.grid.TvEpgGuideView;
import hr.cs.aviion.resources.BoolIds;
import hr.cs.aviion.resources.ResourceIds;
import hr.cs.aviion.resources.StringRes;
import hr.cs.aviion.e.stb.DeviceUtils;
import hr.cs.aviion.e.stb.StbDetector;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Class that holds application-specific configuration data.
 */
public final class AppConfig {

	/**
	 * Device type codes; detectDeviceType picks one of these and getDeviceType exposes it.
	 */
	public static String phoneType = "11";
	public static String tabletType = "12";
	public static String stbType = "19";
	public static String tvType = "201";
	public static String fireTvType = "fire";

	/**
	 * Pixel size of the display, set in initialize and recomputed by updateScreenSize;
	 * SkinDownloadTask caps downloaded images at it.
	 */
	private static int screenWidth;
	private static int screenHeight;
	/**
	 * Page size, 10 until initialize reads the resource value.
	 */
	private static int itemsPerPage = 10;
	/**
	 * Pixels per dp captured in initialize; updateScreenSize multiplies by it.
	 */
	private static float density = 1;

	private static List<Profile> profiles;
	private static int currentProfileId;
	private static int maxProfiles;

	private static String packageName;
	private static String ratingValue;
	private static boolean ratingEnabled;
	private static String operatorReferenceId;
	private static String suboperatorReferenceId;
	private static String gridType;
	private static String imageBaseUrl;
	private static String baseUrl;
	/**
	 * When non-null, getActiveBaseUrl returns it instead of baseUrl.
	 */
	private static String overrideBaseUrl;
	private static String customerReferenceId;
	private static String language;
	/**
	 * Boxed so that null can mean no limit, which isRatingBlocked treats as not blocked.
	 */
	private static Integer ageLimit;
	private static String deviceType;
	private static boolean loggedIn;
	private static String verimatrixKey;
	private static String sessionToken;
	/**
	 * Server settings map read by the typed getters, which fall back to their defaults while it is
	 * null.
	 */
	private static HashMap<String, String> settings;
	private static ArrayList<OpenIdProvider> openIdProviders;
	private static List<ContentRating> contentRatings;
	/**
	 * The Skin instance SkinDownloadTask fills in place; each initialize call replaces it with a
	 * new one.
	 */
	private static Skin skin;
	private static Date lastUpdate;

	public static void initialize(final Context context, final String baseUrl, final String imageBaseUrl,
								  final String language, final int ageLimit) {
		// Resource values come first; loadOperatorReferences then reads the stored keys only if
		// the operator id from resources is empty.
		operatorReferenceId = context.getResources().getString(StringRes.operatorReferenceID);
		suboperatorReferenceId = context.getResources().getString(StringRes.suboperatorReferenceID);
		loadOperatorReferences(context);
		// Empty when no grid type was chosen, which makes getEpgGuideViewMode return null.
		gridType = PreferenceManager.getDefaultSharedPreferences(context).getString("selected_grid_type", "");
		customerReferenceId = PreferenceManager.getDefaultSharedPreferences(context).getString("customer_reference_id", "");
		packageName = context.getPackageName();

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		density = metrics.density;
		// The system properties aviion.api.base and aviion.api.second, when set, point the API hosts
		// elsewhere (e.g. a local server); the given URLs are the defaults.
		AppConfig.imageBaseUrl = System.getProperty("aviion.api.second", imageBaseUrl);
		AppConfig.baseUrl = System.getProperty("aviion.api.base", baseUrl);

		deviceType = AppConfig.detectDeviceType(context);

		itemsPerPage = context.getResources().getInteger(ResourceIds.itemsPerPage);
		skin = new Skin(context);

		verimatrixKey = PreferenceManager.getDefaultSharedPreferences(context).getString("unique_verimatrix_key", "");
		AppConfig.language = language;
		AppConfig.ageLimit = ageLimit;
	}

	public static String getCustomerReferenceId() {
		return customerReferenceId;
	}

	/**
	 * Checks run in order and the first match wins: Fire TV, then UI mode type 4, then set-top
	 * box, then tablet or phone from a boolean resource. A Fire TV in TV mode therefore still
	 * reports fire.
	 */
	private static String detectDeviceType(final Context context) {
		UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context
				.UI_MODE_SERVICE);
		if (DeviceUtils.isFireTv(context)) {
			return fireTvType;
		} else if (uiModeManager.getCurrentModeType() == 4) {
			return tvType;
		} else if (StbDetector.getInstance(context).isStb()) {
			return stbType;
		} else {
			return context.getResources().getBoolean(BoolIds.isTablet) ? tabletType : phoneType;
		}
	}

	public static String getDeviceType() {
		return deviceType;
	}

	/**
	 * Fills both ids from stored preferences only when the operator id is empty; a non-empty
	 * operator id leaves the suboperator id unchanged even if it is empty.
	 */
	public static void loadOperatorReferences(final Context context) {
		if (StringUtils.isEmpty(operatorReferenceId)) {
			operatorReferenceId = PreferenceManager.getDefaultSharedPreferences(context)
					.getString("operator_key", "");
			suboperatorReferenceId = PreferenceManager.getDefaultSharedPreferences(context)
					.getString("suboperator_key", "");
			PreferenceManager.getDefaultSharedPreferences(context)
					.getString("language_code", "");
			PreferenceManager.getDefaultSharedPreferences(context)
					.getString("language_external_id", "");
		}

	}

	public static int getItemsPerPage() {
		return itemsPerPage;
	}

	public static int getMaxProfiles() {
		return maxProfiles;
	}

	public static ArrayList<OpenIdProvider> getOpenIdProviders() {
		return openIdProviders;
	}

	public static String getOperatorReferenceId() {
		return operatorReferenceId;
	}

	public static HashMap<String, String> getSettings() {
		return settings;
	}

	public static String getPackageName() {
		return packageName;
	}

	public static List<Profile> getProfiles() {
		return profiles;
	}

	public static int getScreenHeight() {
		return screenHeight;
	}

	public static int getScreenWidth() {
		return screenWidth;
	}

	/**
	 * Null when no grid type is stored; the CLASSIC name gives CLASSIC and any other non-blank
	 * value gives MODERN.
	 */
	public static TvEpgGuideView.ViewMode getEpgGuideViewMode() {
		if (StringUtils.isNotBlank(gridType)) {
			return gridType.equals(TvEpgGuideView.ViewMode.CLASSIC.toString()) ? TvEpgGuideView.ViewMode.CLASSIC
					: TvEpgGuideView.ViewMode.MODERN;
		} else {
			return null;
		}
	}

	public static int getCurrentProfileId() {
		return currentProfileId;
	}

	public static String getActiveBaseUrl() {
		return overrideBaseUrl != null ? overrideBaseUrl : baseUrl;
	}

	public static Skin getSkin() {
		return skin;
	}

	public static String getSuboperatorReferenceId() {
		return suboperatorReferenceId;
	}

	public static String getSessionToken() {
		return sessionToken;
	}

	public static String getVerimatrixKey() {
		return verimatrixKey;
	}

	public static String getLanguage() {
		return language;
	}

	public static boolean isRatingBlocked() {
		// All four conditions must hold. For example, rating "18" with age limit 16 is blocked. A
		// rating too large for an int throws NumberFormatException.
		return ratingEnabled && StringUtils.isNumeric(ratingValue)
				&& ageLimit != null && Integer.parseInt(ratingValue) > ageLimit;
	}

	public static boolean isLoggedIn() {
		return loggedIn;
	}

	public static void setRatingValue(final String value) {
		AppConfig.ratingValue = value;
	}

	/**
	 * The key must match the one SkinDownloadTask.loadSkin writes; a whitespace-only cached value
	 * counts as no cache.
	 */
	public static boolean hasCachedSkin(final Context context) {
		return StringUtils.isNotBlank(PreferenceManager.getDefaultSharedPreferences(context).getString(AppConfig.getOperatorReferenceId()
				+ AppConfig.getSuboperatorReferenceId() + "_last_downloaded_skin", ""));
	}

	public static void setRatingEnabled(final boolean ratingEnabled) {
		AppConfig.ratingEnabled = ratingEnabled;
	}

	public static void setCurrentProfileId(final int value) {
		AppConfig.currentProfileId = value;
	}

	public static void setProfiles(final List<Profile> value) {
		AppConfig.profiles = value;
	}

	/**
	 * A separate named preferences file, apart from the default preferences used elsewhere here.
	 */
	public static SharedPreferences getCoreSharedPreferences(final Context context) {
		return context.getSharedPreferences("coreSharedPreferences", 0);
	}

	public static String getImageBaseUrl() {
		return imageBaseUrl;
	}

	public static Date getLastUpdate() {
		return lastUpdate;
	}

	/**
	 * Converts the configuration's dp size with the density stored by initialize and truncates,
	 * e.g. 411 dp at density 2.625 gives 1078.875, stored as 1078 px.
	 */
	public static void updateScreenSize(final Configuration config) {
		screenWidth = (int) (config.screenWidthDp * density);
		screenHeight = (int) (config.screenHeightDp * density);
	}

	public static void setSettings(final HashMap<String, String> value) {
		AppConfig.settings = value;
	}

	public static void setSessionToken(final String token) {
		AppConfig.sessionToken = token;
	}

	public static void setLastUpdate(final Date lastUpdate) {
		AppConfig.lastUpdate = lastUpdate;
	}

	public static void setSkin(final Skin value) {
		AppConfig.skin = value;
	}

	public static void setOpenIdProviders(final ArrayList<OpenIdProvider> value) {
		AppConfig.openIdProviders = value;
	}

	public static List<ContentRating> getContentRatings() {
		return contentRatings;
	}

	public static void setContentRatings(final List<ContentRating> contentRatings) {
		AppConfig.contentRatings = contentRatings;
	}

	public static void setMaxProfiles(final int maxProfiles) {
		AppConfig.maxProfiles = maxProfiles;
	}

	public static void setLoggedIn(final boolean loggedIn) {
		AppConfig.loggedIn = loggedIn;
	}

	/**
	 * Returns the stored value only for a non-empty key that maps to a non-null value; otherwise
	 * the default.
	 */
	public static String getString(final String key, final String defaultValue) {
		if (StringUtils.isNotEmpty(key) && settings != null && settings.get(key) != null) {
			String value = settings.get(key);
			return value != null ? value : defaultValue;
		} else {
			return defaultValue;
		}
	}

	/**
	 * Only a non-null stored value overrides the default: "1" and "0" map directly, and other text
	 * goes through BooleanUtils.toBoolean, so "yes" or "On" give true while "2" gives false rather
	 * than the default.
	 */
	public static Boolean getBooleanSetting(final String key, final Boolean defaultValue) {
		if (StringUtils.isNotEmpty(key) && settings != null) {
			String value = settings.get(key);
			if (value != null) {
				switch (value) {
					case "1":
						return true;
					case "0":
						return false;
					default:
						return org.apache.commons.lang3.BooleanUtils.toBoolean(value);
				}
			}
		}

		return defaultValue;
	}

	/**
	 * isNumeric accepts digits only, so a missing key, "-5" or "3.0" all return the default.
	 */
	public static Integer getIntSetting(final String key, final Integer defaultValue) {
		if (StringUtils.isNotEmpty(key) && settings != null) {
			String value = settings.get(key);
			if (StringUtils.isNumeric(value)) {
				// A value too large for an int throws NumberFormatException instead of
				// returning the default.
				return Integer.parseInt(value);
			}
		}

		return defaultValue;
	}

	/**
	 * The forms the TV guide, the player and the session pinger read settings in.
	 */
	public static int getSetting(final String key, final int defaultValue) {
		// The int default is boxed and the result unboxed; getIntSetting returns either a parsed
		// number or this default, so the unboxing never meets null.
		return getIntSetting(key, defaultValue);
	}

	public static boolean getSetting(final String key, final boolean defaultValue) {
		// As with the int form, the result is the stored flag or the given default, so unboxing
		// never meets null.
		return getBooleanSetting(key, defaultValue);
	}

	public static String getStringSetting(final String key, final String defaultValue) {
		// Same lookup as getString.
		return getString(key, defaultValue);
	}

	/**
	 * The settings key itself comes from a string resource; the value is split on commas without
	 * trimming, so "home, tv" yields "home" and " tv".
	 */
	public static String[] getAvailableTabs(final Context context) {
		String tabs = getString(context.getString(StringRes.setting_available_tabs), "");
		return tabs != null ? tabs.split(",") : new String[0];
	}
}

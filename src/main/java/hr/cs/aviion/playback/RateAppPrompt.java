/*
 * Decides when to ask the user to rate the app, keeping its state in default shared preferences: a
 * remind timestamp, a show flag and accumulated foreground time. The host feeds foreground spans
 * to addForegroundTime and calls showRateDialogIfNeeded. The dialog appears only once 30 days have
 * passed since the remind time and foreground use is high enough, and accepting it stops all later
 * prompts.
 */
package hr.cs.aviion.playback;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.PreferenceManager;

import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.theme.ThemedActivity;
import hr.cs.aviion.theme.dialog.ThemedAlertBuilder;

public class RateAppPrompt {

	public static void setRemindTime(Context context, long time) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
										  .putLong("remind_time_pref", time).apply();
	}

	private static boolean shouldShowDialog(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
								  .getBoolean("should_show_dialog_pref", true);
	}

	private static long getUserForegroundTime(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
								  .getLong("user_foreground_time_pref", 0);
	}

	private static void resetRemindTime(Context context) {
		setRemindTime(context, 0L);
	}

	public static void showRateDialogIfNeeded(final Activity activity) {
		// A zero remind time, whether never set or reset by "not now", starts a new 30-day wait
		// from now.
		if (getRemindTime(activity) == 0) {
			// first remind time
			setRemindTime(activity, System.currentTimeMillis());
		}
		if (!shouldShowDialog(activity)) {
			return;
		}
		if (isDaysElapsed(getRemindTime(activity), 30))
		{
			// Foreground time divided by 30 must reach 900,000 ms (15 minutes), an average of 15
			// minutes a day over 30 days. That is 27,000,000 ms, or 7.5 hours, in total.
			if ((getUserForegroundTime(activity) / 30L)>=15*60*1000) {
				// dialog box if true
				ThemedAlertBuilder ratedDialog = new ThemedAlertBuilder((ThemedActivity) activity);
				ratedDialog.setTitle(TranslationRegistry.translate("settings.rate_app"));
				ratedDialog.setMessage(TranslationRegistry.translate("settings.rate_app.message"));
				ratedDialog.setCancelable(false);
				ratedDialog.setPositiveButton(TranslationRegistry.translate("settings.rate_app.confirm"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						SettingsHelper.openAppStore(activity);
						setShouldShowDialog(activity, false);
					}
				});
				ratedDialog.setNeutralButton(TranslationRegistry.translate("common.not_now"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Resetting to 0 makes the next call restart the 30-day wait; accumulated
						// foreground time is kept.
						resetRemindTime(activity);
					}
				});
				ratedDialog.show();
			}
		}
	}

	private static long getRemindTime(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
								  .getLong("remind_time_pref", 0L);
	}

	private static void setShouldShowDialog(Context context, boolean shouldShow) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
										  .putBoolean("should_show_dialog_pref", shouldShow).apply();
	}

	private static void setUserForegroundTime(Context context, long time) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
										  .putLong("user_foreground_time_pref", time).apply();
	}

	/**
	 * Adds end minus begin to the stored total; a span whose end is before its begin lowers the
	 * total.
	 */
	public static void addForegroundTime(Context context, long foregroundBegin, long foregroundEnd) {
		long newForegroundTime = foregroundEnd - foregroundBegin + getUserForegroundTime(context);
		setUserForegroundTime(context, newForegroundTime);
	}

	private static boolean isDaysElapsed(long startDate, int threshold) {
		long currentTime = System.currentTimeMillis();
		long elapsedTime = currentTime - startDate;
		// The long literals keep the product in long: 30 days is 2,592,000,000 ms, more than an
		// int can hold.
		return elapsedTime >= threshold * 24L * 60L * 60L * 1000L;
	}
}

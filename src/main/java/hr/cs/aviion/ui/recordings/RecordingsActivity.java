/*
 * Opens the recordings screen with a translated title tab. On a fresh start it slides a new
 * RecordingsFragment into the main content after 300 ms, unless the activity is finishing by then.
 * It records a screen view on each resume.
 */
package hr.cs.aviion.ui.recordings;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.squareup.otto.Subscribe;

import hr.cs.aviion.analytics.Analytics;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.ui.common.BaseTabActivity;
import hr.cs.aviion.ui.common.PinDialogFragment;
import hr.cs.aviion.ui.common.VideoStoreTab;
import hr.hajduk.tv.R;

import java.util.ArrayList;

public class RecordingsActivity extends BaseTabActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		pushTabs(TranslationRegistry.translate("home.menu.recordings"), (ArrayList) null, (VideoStoreTab) null);

		if (savedInstanceState == null)
		{
			getWindow().getDecorView().postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					if (!isFinishing())
					{
						FragmentTransaction transaction = beginSlideTransaction();
						transaction.replace(R.id.main_content, new RecordingsFragment());
						transaction.commit();
					}
				}
			}, 300);
		}
	}

	/**
	 * Overridden so Otto sees the annotation on this class; the body only delegates.
	 */
	@Override
	@Subscribe
	public void onOkPin(PinDialogFragment.PinRequest request)
	{
		super.onOkPin(request);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		Analytics.trackScreen("Recordings");
	}
}

/*
 * Opens the recommendations screen with a translated title tab. On a fresh start it places a
 * GenericItemFragment built from the intent extras into the main content after 300 ms. Back clears
 * that fragment's items when no tabs are stacked. Each resume records a screen view.
 */
package hr.cs.aviion.ui.recommendations;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import hr.cs.aviion.analytics.Analytics;
import hr.cs.aviion.grid.GenericItemFragment;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.ui.common.BaseTabActivity;
import hr.cs.aviion.ui.common.VideoStoreTab;
import hr.hajduk.tv.R;

import java.util.ArrayList;

public class RecommendationsActivity extends BaseTabActivity
{
	@Override
	public void onBackPressed()
	{
		if (isTabStackEmpty() && getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof GenericItemFragment)
		{
			((GenericItemFragment) getSupportFragmentManager().findFragmentById(R.id.main_content)).clearItems();
		}

		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		pushTabs(TranslationRegistry.translate("livetv.breadcrumb.recommendations"), (ArrayList) null, (VideoStoreTab) null);

		if (savedInstanceState == null)
		{
			// Falls back to an empty Bundle when the intent has no extras.
			final GenericItemFragment fragment = GenericItemFragment.fromArguments(getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle());

			getWindow().getDecorView().postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					// The 300 ms delay leaves time for the activity to start finishing, and then
					// the transaction is skipped.
					if (!isFinishing())
					{
						FragmentTransaction transaction = beginSlideTransaction();
						transaction.replace(R.id.main_content, fragment);
						transaction.commit();
					}
				}
			}, 300);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		Analytics.trackScreen("Recommendations");
	}
}

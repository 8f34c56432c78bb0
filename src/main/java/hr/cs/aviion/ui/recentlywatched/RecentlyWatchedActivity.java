/*
 * Opens the recently watched screen. It pushes a translated title tab and, on a fresh start,
 * places a RecentlyWatchedFragment built from the intent extras into the main content 300 ms later
 * with a slide transaction. Back clears that fragment's items when no tabs are stacked, then runs
 * normal back handling.
 */
package hr.cs.aviion.ui.recentlywatched;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.ui.common.BaseTabActivity;
import hr.cs.aviion.ui.common.VideoStoreTab;
import hr.hajduk.tv.R;

import java.util.ArrayList;

public class RecentlyWatchedActivity extends BaseTabActivity
{
	@Override
	public void onBackPressed()
	{
		if (isTabStackEmpty() && getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof RecentlyWatchedFragment)
		{
			((RecentlyWatchedFragment) getSupportFragmentManager().findFragmentById(R.id.main_content)).clearItems();
		}

		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		pushTabs(TranslationRegistry.translate("home.menu.recently_watched"), (ArrayList) null, (VideoStoreTab) null);

		// After recreation the fragment manager restores the fragment, so a new one is added only
		// on a fresh start.
		if (savedInstanceState == null)
		{
			// Falls back to an empty Bundle when the intent has no extras, so setArguments never
			// receives null.
			final RecentlyWatchedFragment fragment = RecentlyWatchedFragment.newInstanceWithArgs(getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle());

			getWindow().getDecorView().postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					FragmentTransaction transaction = beginSlideTransaction();
					transaction.replace(R.id.main_content, fragment);
					transaction.commit();
				}
			}, 300);
		}
	}
}

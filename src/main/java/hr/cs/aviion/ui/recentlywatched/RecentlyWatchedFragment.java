/*
 * Requests the recently watched list on every resume and merges the response into the shown items.
 * The adapter is told about each removal and insertion rather than the list being replaced. A
 * progress indicator runs while the request is out, and errors show the empty-state message.
 */
package hr.cs.aviion.ui.recentlywatched;

import android.os.Bundle;

import hr.cs.aviion.analytics.Analytics;
import hr.cs.aviion.grid.GenericItemFragment;
import hr.cs.aviion.core.async.listener.CloudServiceException;
import hr.cs.aviion.core.async.listener.ServiceListener;
import hr.cs.aviion.core.model.generic.GenericItem;
import hr.cs.aviion.ui.common.PinDialogFragment;

import java.util.ArrayList;
import java.util.Iterator;

public class RecentlyWatchedFragment extends GenericItemFragment
{
	public static RecentlyWatchedFragment newInstanceWithArgs(Bundle args)
	{
		RecentlyWatchedFragment fragment = new RecentlyWatchedFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		host.showProgress();
		host.getApi().getRecentlyWatched().execute(new RecentlyWatchedListener());
		Analytics.trackScreen("Recently watched");
	}

	/**
	 * Otto finds subscribers only by annotations on the registered object's class, so this
	 * override carries the annotation while the body just delegates.
	 */
	@com.squareup.otto.Subscribe
	@Override
	public void onOkPin(PinDialogFragment.PinRequest<GenericItem> request)
	{
		super.onOkPin(request);
	}

	private class RecentlyWatchedListener implements ServiceListener<ArrayList<GenericItem>>
	{
		@Override
		public void onError(CloudServiceException e)
		{
			if (host != null)
			{
				host.hideProgress();
				showEmptyState("home.warnings.no_recently_watched.title", "home.warnings.no_recently_watched.message");
			}
		}

		@Override
		public void onSuccess(ArrayList<GenericItem> serviceResponse)
		{
			if (host != null)
			{
				// i is the adapter position of the next kept item. For items [A,B,C] and response
				// [B,D], A is removed at 0, B is kept (i becomes 1), C is removed at 1, then D is
				// appended at 1.
				int i = 0;

				// Keep items that are still present, drop the others, then append the new ones
				for (Iterator<GenericItem> iterator = items.iterator(); iterator.hasNext(); )
				{
					GenericItem item = iterator.next();

					if (serviceResponse.contains(item))
					{
						// Removing matched items leaves only new entries in the response for the
						// append loop.
						serviceResponse.remove(item);
						++i;
					}

					else
					{
						iterator.remove();
						adapter.notifyItemRemoved(i);
						// Positions after the removed row shift down by one, so their bindings are
						// refreshed.
						adapter.notifyItemRangeChanged(i, items.size() - i);
					}
				}

				for (GenericItem item : serviceResponse)
				{
					items.add(item);
					adapter.notifyItemInserted(items.size() - 1);
				}

				host.hideProgress();
				showEmptyState("home.warnings.no_recently_watched.title", "home.warnings.no_recently_watched.message");
			}
		}
	}
}

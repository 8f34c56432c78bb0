/*
 * Lists the user's recordings and lets them delete several at once. Each resume reloads the list,
 * and a non-empty result gets a fresh multi-select adapter. A tap opens details behind a rating
 * check. A long press starts an action mode in which taps change the selection. Delete asks for
 * confirmation, sends the selected reference IDs, and on success removes only the returned IDs
 * from the list and syncs their recording indicators.
 */
package hr.cs.aviion.ui.recordings;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.view.ActionMode;

import hr.cs.aviion.grid.EmissionAdapter;
import hr.cs.aviion.channelaction.PlaybackLauncher;
import hr.cs.aviion.core.async.listener.CloudServiceException;
import hr.cs.aviion.core.async.listener.ServiceListener;
import hr.cs.aviion.core.common.SelectableListAdapter;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.helper.ChannelManager;
import hr.cs.aviion.core.helper.ItemClickHelper;
import hr.cs.aviion.core.helper.WcagHelper;
import hr.cs.aviion.core.model.Customer;
import hr.cs.aviion.core.model.Emission;
import hr.cs.aviion.playback.PlaybackRules;
import hr.cs.aviion.playback.ThemeDrawables;
import hr.cs.aviion.theme.dialog.ThemedAlertBuilder;
import hr.cs.aviion.ui.common.GridItemsFragment;
import hr.cs.aviion.ui.common.PinDialogFragment;
import hr.hajduk.tv.R;

import java.util.ArrayList;
import java.util.Locale;

public class RecordingsFragment extends GridItemsFragment<Emission> implements ActionMode.Callback
{
	/**
	 * Created in LoadListener only when the loaded list is not empty, so it is null before such a
	 * load.
	 */
	private EmissionAdapter adapter;
	/**
	 * Non-null while selection mode runs; the click listeners branch on it, and
	 * onDestroyActionMode clears it.
	 */
	private ActionMode actionMode;

	@Override
	public void onResume()
	{
		super.onResume();
		host.resetToolbar();
		host.showProgress();
		// Each resume reloads the list, and LoadListener replaces items and the adapter.
		host.getApi().getRecordings().execute(new LoadListener());
	}

	@com.squareup.otto.Subscribe
	public void onOkPin(PinDialogFragment.PinRequest<Emission> request)
	{
		// DETAILS opens the emission's details with the whole list as generic items; any other
		// action starts playback of the emission.
		if (request.action == PinDialogFragment.PinAction.DETAILS)
			host.loadEmissionItems(request.data.getChannelReferenceID(), request.data.getReferenceID(), String.valueOf(host.getToolbarTitle()), ChannelManager.getInstance().toGenericItems(items));

		else
			PlaybackLauncher.playEmission(request.data, host);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		ItemClickHelper itemClickHelper = ItemClickHelper.of(binding.recyclerView);

		itemClickHelper.setOnItemClickListener(new ItemClickHelper.OnItemClickListener()
		{
			@Override
			public void onItemClick(RecyclerView recyclerView, int position, View v)
			{
				if (actionMode != null)
				{
					adapter.selectItem(position);

					// The title shows the selected count. When nothing stays selected,
					// actionMode.finish() is called instead.
					if (adapter.hasSelection())
						actionMode.setTitle(String.format(Locale.getDefault(), "%d", adapter.getSelectedCount()));
					else
						actionMode.finish();
				}

				else
				{
					Emission item = items.get(position);
					// Passes the DETAILS action, which onOkPin maps to opening details rather than
					// playing.
					PlaybackRules.playWithRatingCheck(item.getContentRating(), item, PinDialogFragment.PinAction.DETAILS, host);
				}
			}
		});

		itemClickHelper.setOnItemLongClickListener(new ItemClickHelper.OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(RecyclerView recyclerView, int position, View v)
			{
				if (actionMode != null)
				{
					// Returning false while a mode is active keeps a long press from starting a
					// second one.
					return false;
				}

				actionMode = host.startSupportActionMode(RecordingsFragment.this);

				// The title is the selected count, and the pressed item is the first one.
				// startSupportActionMode may return null, and the item is still selected then.
				if (actionMode != null)
					actionMode.setTitle("1");

				adapter.selectItem(position);
				return true;
			}
		});

		return binding.getRoot();
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu)
	{
		mode.getMenuInflater().inflate(R.menu.menu_action_delete, menu);
		MenuItem item = menu.findItem(R.id.action_delete);
		item.setTitle(TranslationRegistry.translate("common.button.delete"));

		// With increased visibility on, the delete icon is redrawn as a 96 by 96 bitmap.
		if (WcagHelper.isIncreaseVisibility() && getActivity() != null && item.getIcon() != null)
		{
			item.setIcon(ThemeDrawables.renderToBitmap(item.getIcon(), getActivity(), 96, 96));
		}

		host.tintMenuIcons(menu);
		return true;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu)
	{
		// Returning false tells the action mode that the menu was not changed.
		return false;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem menuItem)
	{
		if (menuItem.getItemId() == R.id.action_delete)
		{
			ThemedAlertBuilder builder = new ThemedAlertBuilder(host);
			builder.setTitle(TranslationRegistry.translate("common.warning"));
			builder.setMessage(TranslationRegistry.translate("recorder.multiple_delete.warning"));
			builder.setPositiveButton(TranslationRegistry.translate("common.button.ok"), new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// Sends reference IDs rather than Emission objects, collected from the current
					// selection.
					ArrayList<String> emissions = new ArrayList<>();

					for (Emission emission : adapter.getSelectedItems())
						emissions.add(emission.getReferenceID());

					host.showProgress();
					host.getApi().deleteRecordings(emissions).execute(new DeleteListener());
				}
			});
			builder.setNegativeButton(TranslationRegistry.translate("common.button.cancel"), null);
			builder.show();
		}

		// Reports every item as handled, including any that is not delete.
		return true;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode)
	{
		// Clearing actionMode sends later taps back to opening details, and every selection is
		// dropped.
		actionMode = null;
		adapter.deselectAll();
	}

	private class LoadListener implements ServiceListener<ArrayList<Emission>>
	{
		@Override
		public void onError(CloudServiceException e)
		{
			host.hideProgress();
			Toast.makeText(host, TranslationRegistry.translate("error.general.message"), Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onSuccess(ArrayList<Emission> serviceResponse)
		{
			// The channel manager gets the recordings before they become the shown list.
			ChannelManager.getInstance().applyRecordings(serviceResponse);
			items = serviceResponse;

			// The adapter is built only when showEmptyState returns false. Anonymous customers get
			// their own message key.
			if (!showEmptyState("home.warnings.no_recordings.title", Customer.getInstance().getAnonymous() ? "anonymous.recordings" : "home.warnings.no_recordings.message"))
			{
				adapter = new EmissionAdapter(items, binding.recyclerView);
				adapter.setSelectionType(SelectableListAdapter.SelectionType.MULTIPLE);
				binding.recyclerView.setAdapter(adapter);
			}

			host.hideProgress();
		}
	}

	private class DeleteListener implements ServiceListener<ArrayList<String>>
	{
		@Override
		public void onError(CloudServiceException e)
		{
			if (host != null)
			{
				host.hideProgress();
				Toast.makeText(host, TranslationRegistry.translate("epg.error.record.delete.message"), Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onSuccess(ArrayList<String> serviceResponse)
		{
			if (host != null)
			{
				ArrayList<Emission> deleted = new ArrayList<>();
				// Finishing the mode runs onDestroyActionMode, which clears actionMode and the
				// selection.
				if (actionMode != null)
					actionMode.finish();

				// Only IDs the service returns are removed, and IDs not found in items are
				// skipped. With [a,b] selected and [a] returned, only a leaves the list.
				for (String deletedEmission : serviceResponse)
				{
					Emission emission = ChannelManager.getInstance().findEmissionById(items, deletedEmission);

					if (emission != null)
					{
						// The index is taken before removal so the adapter is told the row's old
						// position.
						int index = items.indexOf(emission);
						emission.setNPVRIndicator(0);
						deleted.add(emission);
						items.remove(index);
						adapter.notifyItemRemoved(index);
					}
				}

				// Emissions whose indicator was zeroed above are passed to the host so other views
				// can match.
				host.syncNpvrIndicators(deleted.toArray(new Emission[deleted.size()]));
				showEmptyState("home.warnings.no_recordings.title", Customer.getInstance().getAnonymous() ? "anonymous.recordings" : "home.warnings.no_recordings.message");
				host.hideProgress();
			}
		}
	}
}

/*
 * Lists the customer's devices and lets the user delete one through a contextual action mode
 * opened from the host SettingsActivity. The list arrives as a parcelable argument and is handed
 * to DeviceListAdapter. Each tap goes to the adapter's selection, and the action mode is started
 * or finished to match whether a selection remains. Delete calls removeDevice through the
 * activity's API, and DeviceDeleteListener then either logs out or drops the row. With navigation
 * instructions enabled, two arrow icons follow the scroll position and step the list.
 */
package hr.cs.aviion.ui.settings;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.databinding.ListBaseBinding;
import hr.cs.aviion.analytics.Analytics;
import hr.cs.aviion.core.async.listener.CloudServiceException;
import hr.cs.aviion.core.async.listener.ServiceListenerAdapter;
import hr.cs.aviion.core.common.AppConfig;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.helper.ItemClickHelper;
import hr.cs.aviion.core.helper.WcagHelper;
import hr.cs.aviion.core.model.Device;
import hr.cs.aviion.core.model.Language;
import hr.cs.aviion.playback.LoginHelper;
import hr.cs.aviion.playback.ThemeDrawables;
import hr.cs.aviion.ui.login.LoginActivity;
import hr.hajduk.tv.R;

import java.util.ArrayList;

public class DevicesFragment extends Fragment implements ActionMode.Callback, SettingsActivity.SettingsPageListener {

	private ListBaseBinding binding;

	/**
	 * Set in onAttach and cleared in onDetach; the tap and action-mode callbacks use it to open
	 * the mode, show progress and reach the API.
	 */
	private SettingsActivity settingsActivity;

	private ArrayList<Device> devices;

	private DeviceListAdapter adapter;

	/**
	 * Null while no action mode is open; set when the first selection appears and reset in
	 * onDestroyActionMode, so a second mode is not started on top of an open one.
	 */
	private ActionMode actionMode;

	private LinearLayoutManager layoutManager;

	@Override
	public void onDetach() {
		if (actionMode != null) {
			actionMode.finish();
		}
		super.onDetach();
		settingsActivity = null;
	}

	@Override
	public void onResume() {
		super.onResume();
		Analytics.trackScreen("Devices");
	}

	/**
	 * The devices travel in the fragment arguments under "param_devices", which onCreate reads
	 * back, so they are available again when the system recreates the fragment.
	 */
	public static DevicesFragment newInstance(ArrayList<Device> devices) {
		DevicesFragment fragment = new DevicesFragment();

		Bundle arguments = new Bundle();
		arguments.putParcelableArrayList("param_devices", devices);
		fragment.setArguments(arguments);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getArguments() != null) {
			devices = getArguments().getParcelableArrayList("param_devices");
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		settingsActivity = (SettingsActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		binding = (ListBaseBinding) DataBindingUtil.inflate(inflater, R.layout.settings_device_fragment, container, false);
		binding.label.setText(TranslationRegistry.translate("settings.devices.info"));

		layoutManager = new LinearLayoutManager(this.requireContext(), LinearLayoutManager.VERTICAL, false);

		binding.list.setLayoutManager(layoutManager);
		adapter = new DeviceListAdapter(this.requireContext(), devices);
		binding.list.setAdapter(adapter);
		binding.list.setHasFixedSize(true);

		binding.leftIcon.setVisibility(WcagHelper.isNavigationInstructionsEnabled() ? View.VISIBLE : View.GONE);
		binding.rightIcon.setVisibility(WcagHelper.isNavigationInstructionsEnabled() ? View.VISIBLE : View.GONE);

		ItemClickHelper.of(binding.list).setOnItemClickListener(new ItemClickHelper.OnItemClickListener() {

			@Override
			public void onItemClick(RecyclerView recyclerView, int position, View v) {
				adapter.selectItem(position);

				// The adapter settles the selection after the tap and the mode follows it: started
				// once when a selection first exists, finished when none is left.
				if (adapter.hasSelection()) {
					if (actionMode == null) {
						actionMode = settingsActivity.startSupportActionMode(DevicesFragment.this);
					}
				} else {
					actionMode.finish();
				}
			}
		});

		binding.list.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// Positive dy means scrolling toward the end. At the first item only leftIcon
				// shows, at the last item only rightIcon, otherwise both. The two branches test
				// the ends in opposite order, so when every item fits fully on screen a downward
				// scroll leaves leftIcon and an upward one leaves rightIcon.
				if (WcagHelper.isNavigationInstructionsEnabled()) {
					if (dy > 0) {

						if (layoutManager != null && layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {

							binding.rightIcon.setVisibility(View.GONE);
							binding.leftIcon.setVisibility(View.VISIBLE);

						} else if (layoutManager != null && recyclerView.getAdapter() != null && layoutManager.findLastCompletelyVisibleItemPosition() == (recyclerView.getAdapter().getItemCount() - 1)) {

							binding.rightIcon.setVisibility(View.VISIBLE);
							binding.leftIcon.setVisibility(View.GONE);

						} else {

							binding.rightIcon.setVisibility(View.VISIBLE);
							binding.leftIcon.setVisibility(View.VISIBLE);

						}

					} else {
						if (layoutManager != null && recyclerView.getAdapter() != null && layoutManager.findLastCompletelyVisibleItemPosition() == (recyclerView.getAdapter().getItemCount() - 1)) {

							binding.rightIcon.setVisibility(View.VISIBLE);
							binding.leftIcon.setVisibility(View.GONE);

						} else if (layoutManager != null && layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {

							binding.rightIcon.setVisibility(View.GONE);
							binding.leftIcon.setVisibility(View.VISIBLE);

						} else {

							binding.rightIcon.setVisibility(View.VISIBLE);
							binding.leftIcon.setVisibility(View.VISIBLE);

						}

					}


				}
			}
		});

		binding.rightIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (layoutManager != null) {
					// rightIcon steps back: it brings the item just before the first visible one
					// into view.
					binding.list.scrollToPosition(layoutManager.findFirstVisibleItemPosition() - 1);
				}
			}
		});

		binding.leftIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (layoutManager != null) {
					// leftIcon steps forward: it brings the item just after the last visible one
					// into view.
					binding.list.scrollToPosition(layoutManager.findLastVisibleItemPosition() + 1);
				}
			}
		});

		return binding.getRoot();
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		mode.getMenuInflater().inflate(R.menu.menu_action_delete, menu);
		menu.findItem(R.id.action_delete).setTitle(TranslationRegistry.translate("common.button.delete"));

		// Icons
		if (WcagHelper.isIncreaseVisibility()) {
			for (int i = 0; i < menu.size(); i++) {
				MenuItem item = menu.getItem(i);
				if (getActivity() != null && item != null && item.getIcon() != null) {
					item.setIcon(ThemeDrawables.renderToBitmap(item.getIcon(), getActivity(), 96, 96));
				}
			}
		}

		settingsActivity.tintMenuIcons(menu);
		return true;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		return false;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		int itemId = item.getItemId();

		if (itemId == R.id.action_delete) {
			// Only the adapter's single selected device is deleted; progress stays shown until
			// DeviceDeleteListener hides it on success or on error.
			if (adapter.hasSelection()) {
				Device device = adapter.getSingleSelectedItem();
				settingsActivity.showProgress();

				settingsActivity.getApi().removeDevice(device.getSerial(), device.getDeviceType())
						.enqueue(new DeviceDeleteListener(device));
			}
		}

		// The click is reported as unhandled in every case; after a successful delete the action
		// mode is finished by DeviceDeleteListener.
		return false;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
		// Clearing the field lets the next tap start a new mode, and deselecting here also clears
		// the rows when the mode is closed some other way, such as back.
		actionMode = null;
		adapter.deselectAll();
	}

	@Override
	public void setHeader(String header) {

	}

	/**
	 * Handles the removeDevice result for one device; its activity field copies settingsActivity
	 * when the listener is created.
	 */
	private class DeviceDeleteListener extends ServiceListenerAdapter<Boolean> {

		private Device device;

		// The activity the delete was sent from: settingsActivity is null once the fragment is detached.
		private SettingsActivity activity = settingsActivity;

		public DeviceDeleteListener(Device device) {
			this.device = device;
		}

		@Override
		public void onSuccess(Boolean params) {
			if (params == true) {
				activity.hideProgress();

				// log out on current device
				if (device.getSerial().equals(AppConfig.getSessionToken())) {
					// A serial equal to the session token ends the whole session and opens
					// LoginActivity instead of updating the list.
					LoginHelper.logoutAndOpen(activity, LoginActivity.class);
				} else {
					// The device the delete was sent for leaves the list, also when the mode was closed meanwhile.
					int index = devices.indexOf(device);
					// indexOf relies on Device equality; a result of -1 leaves both the list and
					// the adapter untouched.
					if (index >= 0) {
						devices.remove(index);
						adapter.notifyItemRemoved(index);
					}
					if (actionMode != null) {
						actionMode.finish();
					}
				}
			} else {
				onError(null);
			}
		}

		@Override
		public void onError(CloudServiceException exception) {
			activity.hideProgress();
			activity.showToast("error.general.message");
		}
	}

	@Override
	public void applyLanguage(Language language) {
		adapter.notifyDataSetChanged();
		binding.label.setText(TranslationRegistry.translate("settings.devices.info"));
	}

}

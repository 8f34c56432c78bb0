/*
 * Shows a dialog for setting a reminder on an Emission taken from the arguments bundle. The lead
 * times offered depend on how far away the start is: event start always, then a minute offset from
 * settings, one hour and one day, each only when the start lies beyond it. TV devices get a
 * radio-button list on a solid background and no calendar checkbox; other devices get a
 * checked-text list and an option to add the event to the system calendar. The positive button
 * hands the selected option to the listener set by setListener and runs the calendar insert when
 * the box is checked.
 */
package hr.cs.aviion.ui.grid;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import app.databinding.BaseCheckedTextBinding;
import app.databinding.CheckListBinding;
import app.databinding.RadioButtonBinding3;

import hr.cs.aviion.core.common.AppConfig;
import hr.cs.aviion.core.common.SelectableListAdapter;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.helper.ItemClickHelper;
import hr.cs.aviion.core.model.Emission;
import hr.cs.aviion.playback.EmissionHelper;
import hr.cs.aviion.playback.ThemeDrawables;
import hr.cs.aviion.e.stb.DeviceUtils;
import hr.cs.aviion.theme.ThemedActivity;
import hr.cs.aviion.theme.dialog.ThemedAlertBuilder;
import hr.hajduk.tv.R;

import java.util.ArrayList;

import org.joda.time.DateTime;

public class ReminderDialogFragment extends DialogFragment {
	/**
	 * Kept as a field because the positive-button callback reads the list's adapter and the
	 * checkbox after the dialog is built.
	 */
	private CheckListBinding binding;
	private Emission emission;
	private ReminderSelectionListener listener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// onCreateDialog dereferences emission, so the arguments must carry it under this key, as
		// newInstance does.
		if (getArguments() != null)
			emission = getArguments().getParcelable("emission_key");
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.reminder_dialog, null, false);

		// The same TV check decides the adapter below; on TV UIs the calendar checkbox is hidden.
		if (AppConfig.getDeviceType().equals(AppConfig.tvType) || AppConfig.getDeviceType().equals(AppConfig.fireTvType) || DeviceUtils.isTvGuiSelected(getActivity()))
			binding.selectCheckBox.setVisibility(View.GONE);
		else {
			binding.selectCheckBox.setVisibility(View.VISIBLE);
			binding.selectCheckBox.setText(TranslationRegistry.translate("epg.reminder.calendar"));
		}

		// Order here is display order; the selected adapter position indexes directly into this
		// list in the positive handler.
		final ArrayList<EmissionHelper.ReminderOption> reminderOptions = new ArrayList<>();

		// Always add "Event start" option
		reminderOptions.add(new EmissionHelper.ReminderOption(TranslationRegistry.translate("epg.reminder.event_start"), 0));

		// Reminder timeout from settings
		int timeoutMinutes = AppConfig.getIntSetting(getResources().getString(R.string.settings_epg_reminder_timeout_minutes), 0);
		// The offset is offered only for 1 to 59 minutes and only when the start is later than now
		// plus the offset; e.g. with 15 and a show starting in 10 minutes the option is skipped.
		if (timeoutMinutes > 0 && timeoutMinutes < 60 && emission.getTimeStart().after(DateTime.now().plusMinutes(timeoutMinutes).toDate())) {
			reminderOptions.add(new EmissionHelper.ReminderOption(
					TranslationRegistry.translate("epg.reminder.minutes_before").replace("{0}", String.valueOf(timeoutMinutes)),
					timeoutMinutes));
		}

		// Stored as 60 minutes; a show starting in 30 minutes gets no hour option.
		if (emission.getTimeStart().after(DateTime.now().plusHours(1).toDate()))
			reminderOptions.add(new EmissionHelper.ReminderOption(TranslationRegistry.translate("epg.reminder.hour_before"), 60));

		// 24 * 60 = 1440 minutes, offered only for shows more than a day away.
		if (emission.getTimeStart().after(DateTime.now().plusDays(1).toDate()))
			reminderOptions.add(new EmissionHelper.ReminderOption(TranslationRegistry.translate("epg.reminder.day_before"), 24 * 60));

		// Both adapters display items by toString(), so they receive the plain labels.
		ArrayList<String> reminderNames = new ArrayList<>();
		for (int i = 0; i < reminderOptions.size(); i++) {
			reminderNames.add(reminderOptions.get(i).label);
		}

		ThemedAlertBuilder sampleBuilder = new ThemedAlertBuilder((ThemedActivity) getActivity());
		if (AppConfig.getDeviceType().equals(AppConfig.tvType) || AppConfig.getDeviceType().equals(AppConfig.fireTvType) || DeviceUtils.isTvGuiSelected(getActivity())) {
			final RadioItemAdapter tvListAdapter = new RadioItemAdapter(reminderNames);
			binding.itemList.setAdapter(tvListAdapter);
			// Position 0, the event-start option, is preselected so a selection exists before any
			// click.
			tvListAdapter.selectItem(0);

			sampleBuilder.setSolidBackground();
			ItemClickHelper.of(binding.itemList)
					.setOnItemClickListener(new ItemClickHelper.OnItemClickListener() {
						@Override
						public void onItemClick(RecyclerView parent, int position, View view) {
							tvListAdapter.selectItem(position);
						}
					});
		} else {
			final SimpleChoiceAdapter simpleChoiceListAdapter = new SimpleChoiceAdapter(reminderNames);
			binding.itemList.setAdapter(simpleChoiceListAdapter);
			simpleChoiceListAdapter.selectItem(0);
			ItemClickHelper.of(binding.itemList)
					.setOnItemClickListener(new ItemClickHelper.OnItemClickListener() {
						@Override
						public void onItemClick(RecyclerView parent, int position, View view) {
							simpleChoiceListAdapter.selectItem(position);
						}
					});
		}

		sampleBuilder.setMessage(
				org.apache.commons.lang3.StringUtils.replace(TranslationRegistry.translate("epg.reminder.add_message"), "{0}", String.valueOf(emission.getTitle()))
		);

		sampleBuilder.setPositiveButton(TranslationRegistry.translate("common.button.set"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
        // The instanceof check also skips a null adapter; both adapters are
        // SelectableListAdapters, so their single selected position maps into reminderOptions.
        if(listener != null && binding.itemList.getAdapter() instanceof SelectableListAdapter) {
          listener.onReminderSelected(reminderOptions.get(((SelectableListAdapter) binding.itemList.getAdapter()).getSingleSelectedPosition()));
        }

        // The calendar insert runs whether or not a listener is set.
        if(binding.selectCheckBox.isChecked())
          addToCalendar();
			}
		});

		sampleBuilder.setNegativeButton(TranslationRegistry.translate("common.button.cancel"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		sampleBuilder.setView(binding.getRoot());

		return sampleBuilder.create();
	}

	/**
	 * Builds an insert intent for a calendar event with the title and start and end in epoch
	 * milliseconds; if no app handles it, the exception is caught and nothing is added.
	 */
	private void addToCalendar() {
		Intent calIntent = new Intent(Intent.ACTION_INSERT);
		calIntent.setType("vnd.android.cursor.item/event");
		calIntent.putExtra(CalendarContract.Events.TITLE, emission.getTitle());
		calIntent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, emission.getTimeStart().getTime());
		calIntent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, emission.getTimeEnd().getTime());

		try {
			startActivity(calIntent);
		} catch (ActivityNotFoundException e) {
			// no app can handle the calendar insert
		}
	}

	public interface ReminderSelectionListener {
		void onReminderSelected(EmissionHelper.ReminderOption reminderOption);
	}

	/**
	 * Returns this so it can be chained after newInstance; the listener is a plain field and is
	 * not put into the arguments.
	 */
	public ReminderDialogFragment setListener(ReminderSelectionListener listener) {
		this.listener = listener;
		return this;
	}

	/**
	 * Packs the emission under the key that onCreate reads back.
	 */
	public static ReminderDialogFragment newInstance(Emission emission) {
		ReminderDialogFragment fragment = new ReminderDialogFragment();

		Bundle args = new Bundle();
		args.putParcelable("emission_key", emission);
		fragment.setArguments(args);

		return fragment;
	}

	/**
	 * Displays each item by toString() and reapplies text size, colour and background on every
	 * bind.
	 */
	public static class RadioItemAdapter<T> extends SelectableListAdapter<T, RadioButtonBinding3> {
		RadioItemAdapter(ArrayList<T> items) {
			super(items);
			setSelectionType(SelectionType.SINGLE_RADIO);
		}

		@Override
		public void onBindViewHolder(BindingViewHolder<RadioButtonBinding3> holder, int position) {
			holder.binding.radioButton.setText(items.get(position).toString());
			holder.binding.radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			holder.binding.radioButton.setTextColor(ThemeDrawables.getColor2("text_primary"));
			holder.binding.radioButton.setBackground(ThemeDrawables.createHighlightFillAlpha(0.8f));

			// Checked only when this row is the adapter's single selected position, so rebinding
			// after selectItem reflects the new choice.
			holder.binding.radioButton.setChecked(getSingleSelectedPosition() == position);
		}

		@Override
		public BindingViewHolder<RadioButtonBinding3> onCreateViewHolder(ViewGroup parent, int viewType) {
			return new BindingViewHolder<>(
					DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
							R.layout.tv_list_item_type_radio, parent, false));
		}
	}



	/**
	 * The list used on non-TV devices, with a checked text view and no theme colours.
	 */
	public static class SimpleChoiceAdapter<T> extends SelectableListAdapter<T, BaseCheckedTextBinding> {
		SimpleChoiceAdapter(ArrayList<T> items) {
			super(items);
			setSelectionType(SelectionType.SINGLE_RADIO);
		}

		@Override
		public void onBindViewHolder(BindingViewHolder<BaseCheckedTextBinding> holder, int position) {
			holder.binding.checkedText.setText(items.get(position).toString());
			holder.binding.checkedText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

			holder.binding.checkedText.setChecked(getSingleSelectedPosition() == position);
		}

		@Override
		public BindingViewHolder<BaseCheckedTextBinding> onCreateViewHolder(ViewGroup parent, int viewType) {
			return new BindingViewHolder<>(
					DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
							R.layout.simple_single_choice_item, parent, false));
		}
	}
}

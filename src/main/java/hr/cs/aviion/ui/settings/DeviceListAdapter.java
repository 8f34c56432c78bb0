/*
 * Lists the customer's devices, each row showing the name, device type name and icon, with
 * single-checkbox selection provided by SelectableListAdapter. Selection is shown through view
 * states: the icon becomes activated and both texts selected. refreshItemAt rebinds only those
 * states on a row currently on screen, leaving text and icon untouched.
 */
package hr.cs.aviion.ui.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import app.databinding.HeaderBinding;

import hr.cs.aviion.core.common.SelectableListAdapter;
import hr.cs.aviion.core.model.Device;
import hr.cs.aviion.playback.SettingsHelper;
import hr.cs.aviion.playback.ThemeDrawables;
import hr.hajduk.tv.R;

import java.util.ArrayList;

class DeviceListAdapter extends SelectableListAdapter<Device, HeaderBinding> {

    private Context context;

    DeviceListAdapter(Context context, ArrayList<Device> items) {
        super(items);
        this.context = context;
        // Set in the constructor so selection behaves as single-choice from the first bind.
        setSelectionType(SelectionType.SINGLE_CHECKBOX);
    }

    @Override
    public void onBindViewHolder(BindingViewHolder<HeaderBinding> holder, int position) {
        Device device = items.get(position);
        // Selection state is bound first; the text and icon below do not depend on it.
        bindCheckState(holder, position);
        holder.binding.title.setText(device.getName());
        holder.binding.subtitle.setText(device.getDeviceTypeName());
        // Uses the attached RecyclerView's context for the icon; the row itself is inflated with
        // the stored context.
        holder.binding.icon.setBackground(SettingsHelper.getDeviceIcon(recyclerView.getContext(), device));
    }

    @Override
    public void refreshItemAt(int position) {
        // Returns null when the row is not laid out. It is skipped then, and onBindViewHolder
        // applies the current state when the row is bound later.
        BindingViewHolder<HeaderBinding> holder = (BindingViewHolder<HeaderBinding>) recyclerView.findViewHolderForAdapterPosition(position);
        if (holder != null) {
            bindCheckState(holder, position);
        }

    }

    @Override
    public BindingViewHolder<HeaderBinding> onCreateViewHolder(ViewGroup parent, int viewType) {
        HeaderBinding binding = (HeaderBinding) DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.settings_device_row, parent, false);
        // Each row gets a new tile drawable, so state changes on one row do not affect another.
        binding.getRoot().setBackground(ThemeDrawables.createDefaultTile());
        return new BindingViewHolder<>(binding);
    }

    private void bindCheckState(BindingViewHolder<HeaderBinding> holder, int position) {
        // The selection flag drives all three views, so styles keyed on activated or selected
        // states render the checked look.
        boolean isSelected = isSelectedAt(position);
        holder.binding.icon.setActivated(isSelected);
        holder.binding.subtitle.setSelected(isSelected);
        holder.binding.title.setSelected(isSelected);
    }

}

/*
 * Shows search suggestions as text rows. The adapter starts with an empty list and inflates the
 * tv_autosuggest_list_item layout for each new row without attaching it to the parent. It binds a
 * row by copying the string at that position from the inherited items list into the row's label
 * view.
 */
package hr.cs.aviion.tv.search;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import hr.cs.aviion.core.common.SelectableListAdapter;
import hr.hajduk.tv.R;

import java.util.ArrayList;

import app.databinding.LabelBaseBinding;

class SuggestionAdapter extends SelectableListAdapter<String, LabelBaseBinding> {

  SuggestionAdapter() {
    super(new ArrayList<>());
  }

  @Override public void onBindViewHolder(BindingViewHolder<LabelBaseBinding> holder, int position) {
    holder.binding.labelView.setText(items.get(position));
  }

  @Override public BindingViewHolder<LabelBaseBinding> onCreateViewHolder(ViewGroup parent, int viewType) {
    final LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
    final LabelBaseBinding binding = DataBindingUtil.inflate(layoutInflater,
        R.layout.tv_autosuggest_list_item, parent, false);
    return new BindingViewHolder<>(binding);
  }
}

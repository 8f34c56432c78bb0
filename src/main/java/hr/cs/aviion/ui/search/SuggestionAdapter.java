/*
 * Backs a RecyclerView of autocomplete suggestions. fetchSuggestions starts an AutocompleteTask
 * for the typed text. On success, the old rows are removed and the new ones inserted, with the
 * matching range notifications. A failed request leaves the current list untouched. Each row binds
 * one string into the search_item layout, and getSuggestion lets a caller read the text at a
 * clicked position.
 */
package hr.cs.aviion.ui.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.databinding.TextBaseBinding2;

import hr.cs.aviion.core.async.listener.CloudServiceException;
import hr.cs.aviion.core.async.listener.ServiceListener;
import hr.cs.aviion.core.async.skin.AutocompleteTask;
import hr.hajduk.tv.R;

import java.util.ArrayList;

public class SuggestionAdapter extends RecyclerView.Adapter<SuggestionAdapter.SuggestionViewHolder> {

    /**
     * Changed only in place, never replaced, so it is never null and getItemCount always reflects
     * it.
     */
    private ArrayList<String> suggestions = new ArrayList<>();
    private Context context;


    public SuggestionAdapter(Context context) {
        this.context = context;
    }

    public void clearSuggestions() {
        // An empty list sends no notification at all.
        if (!suggestions.isEmpty()) {
            // The count is taken before clear() resets it. With 5 items, positions 0 to 4 are
            // reported removed.
            int size = suggestions.size();
            suggestions.clear();
            notifyItemRangeRemoved(0, size);
        }
    }

    public String getSuggestion(int position){
        // Throws IndexOutOfBoundsException for a position outside the current list.
        return suggestions.get(position);
    }

    @Override
    public void onBindViewHolder(SuggestionViewHolder holder, int position) {
        holder.suggestionText.setText(suggestions.get(position));    }

    @Override
    public int getItemCount() {
        return suggestions.size();
    }

    @Override
    public SuggestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextBaseBinding2 binding = (TextBaseBinding2) DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.search_item, parent, false);
        return new SuggestionViewHolder(binding);
    }

    public void fetchSuggestions(CharSequence text){
        // A null text starts no request and keeps the suggestions already shown.
        if(text !=null){
            // Each success replaces the whole list, so when requests overlap, the one that
            // completes last decides what is shown.
            AutocompleteTask task = new AutocompleteTask(new ServiceListener<ArrayList<String>>() {
                @Override
                public void onSuccess(ArrayList<String> data) {
                    updateSuggestions(data);
                }

                @Override
                public void onError(CloudServiceException e) {

                }
            }, context, text.toString(), false);
            task.execute();
        }

    }

    private void updateSuggestions(ArrayList<String> usersuggestions) {
        if (!suggestions.isEmpty()) {
            // Removal is announced before insertion so the adapter's counts stay consistent with
            // the RecyclerView.
            clearSuggestions();
        }
        // A null or empty result leaves the list empty after the clear above.
        if (usersuggestions != null && !usersuggestions.isEmpty()) {
            suggestions.addAll(usersuggestions);
            // New rows always start at 0 because the list was just emptied. Three results give an
            // inserted range of 0 to 2.
            notifyItemRangeInserted(0, suggestions.size());
        }
    }



    public static class SuggestionViewHolder extends RecyclerView.ViewHolder {

        public TextView suggestionText;

        public SuggestionViewHolder(TextBaseBinding2 binding) {
            super(binding.getRoot());

            // Only the text view is kept; the binding object is not stored on the holder.
            suggestionText = binding.titleText;
        }

    }
}

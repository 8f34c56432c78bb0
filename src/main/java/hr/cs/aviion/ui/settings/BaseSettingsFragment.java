/*
 * Base for preference pages that are hosted in an AppCompatActivity of type T. The host is held
 * from attach to detach, and the selected row index survives recreation through the saved state.
 * Its adapter marks the row at selectedIndex as selected and gives each row a themed background.
 * It also suppresses the divider above the first row and above preferences nested in an earlier
 * group. Every preference resource loaded is passed through applySkin so skinnable items refresh
 * their text. Optional arrow views scroll the list by one row and show or hide themselves by
 * scroll position when navigation instructions are enabled.
 */
package hr.cs.aviion.ui.settings;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceGroupAdapter;
import androidx.preference.PreferenceScreen;
import androidx.preference.PreferenceViewHolder;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hr.cs.aviion.core.helper.WcagHelper;
import hr.cs.aviion.core.skin.preferences.SkinnableItem;
import hr.cs.aviion.playback.ThemeDrawables;
import hr.hajduk.tv.R;

public abstract class BaseSettingsFragment<T extends AppCompatActivity> extends PreferenceFragmentCompat implements SettingsActivity.SettingsPageListener {

    protected T host;
    /**
     * -1 means no row is selected. The value is saved and restored under "selectedItemIndex".
     */
    protected int selectedIndex = -1;

    @Override
    public void onDetach() {
        super.onDetach();
        host = null;
    }

    @Override
    protected RecyclerView.Adapter onCreateAdapter(PreferenceScreen preferenceScreen) {
        return new PreferenceGroupAdapter(preferenceScreen) {
            @Override
            public void onBindViewHolder(PreferenceViewHolder holder, int index) {
                super.onBindViewHolder(holder, index);
                // Set on every bind, so a recycled view drops a stale selection from its previous
                // position.
                holder.itemView.setSelected(index == selectedIndex);

                Preference preference = getItem(index);
                // Index 0 never gets a divider. Any other row gets one unless a group placed
                // before it contains its key, so children inside a group are not split by
                // dividers.
                holder.setDividerAllowedAbove(index != 0 && !containsPreference(preference.getKey()));
            }

            @Override
            public PreferenceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                PreferenceViewHolder holder = super.onCreateViewHolder(parent, viewType);
                // createItemBackground runs per holder, so each row gets its own drawable, and
                // subclasses can override it to change every row.
                holder.itemView.setBackground(createItemBackground());
                return holder;
            }
        };
    }

    protected Drawable createItemBackground() {
        return ThemeDrawables.createSecondarySelector();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Without saved state the index keeps its initial -1.
            selectedIndex = savedInstanceState.getInt("selectedItemIndex", -1);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("selectedItemIndex", selectedIndex);
    }

    @Override
    public void addPreferencesFromResource(int position) {
        super.addPreferencesFromResource(position);
        // Skinning runs on the whole screen after each load, so items added by earlier calls are
        // refreshed again too.
        applySkin((PreferenceGroup) getPreferenceScreen());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Arrows missing from the layout are tolerated: setupNavigationArrows does nothing unless
        // both views are found. The cast throws if the list does not use a LinearLayoutManager.
        setupNavigationArrows(view.findViewById(R.id.preference_navigation_arrow_top), view.findViewById(R.id.pref_navigation_arrow_bottom), (LinearLayoutManager) getListView().getLayoutManager());
        setDivider(new ColorDrawable(ThemeDrawables.getColor2("background_quaternary")));
        // Height in pixels, so the divider is one pixel thick at any density.
        setDividerHeight(1);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // T is erased, so this only checks for AppCompatActivity. A host of the wrong subclass
        // fails later, where host is used as T.
        this.host = (T) context;
    }

    // Whether a group placed before the preference with this key contains it
    private boolean containsPreference(String key) {
        // Scans only top-level items, stopping at a null item, an item without a key, or the item
        // that has this key. Example: with a group at index 1 holding key "a" and a plain item at
        // index 2, a lookup for "a" finds it in index 1 and returns true.
        for (int i = 0; i < getPreferenceScreen().getPreferenceCount(); i++) {
            Preference preference = getPreferenceScreen().getPreference(i);
            if (preference == null || preference.getKey() == null || preference.getKey().equals(key))
                break;

            // Only groups placed before the stopping point are searched; a group after the first
            // keyless top-level item is never reached.
            if (preference instanceof PreferenceGroup && ((PreferenceGroup) preference).findPreference(key) != null)
                return true;
        }

        return false;
    }

    /**
     * Recurses into nested groups, so every SkinnableItem at any depth refreshes its title and
     * summary.
     */
    public void applySkin(PreferenceGroup preferenceGroup) {
        // Depth-first: each group's own title and summary are refreshed before its children are
        // visited.
        for (int i = 0; i < preferenceGroup.getPreferenceCount(); i++) {
            Preference preference = preferenceGroup.getPreference(i);

            if (preference instanceof SkinnableItem) {
                ((SkinnableItem) preference).updateSummary();
                ((SkinnableItem) preference).updateTitle();
            }

            if (preference instanceof PreferenceGroup) {
                applySkin((PreferenceGroup) preference);
            }
        }
    }

    /**
     * A no-op by default; pages that show a header override it. applyLanguage stays for each
     * subclass to implement.
     */
    @Override
    public void setHeader(String title) { }

    private void setupNavigationArrows(ImageView preference_left_arrow, ImageView preference_right_arrow, LinearLayoutManager layoutManager) {
        if (preference_right_arrow != null && preference_left_arrow != null) {

            // Visibility is decided once here, from the setting at view creation; the scroll
            // listener below only adjusts it while the setting is on.
            preference_left_arrow.setVisibility(WcagHelper.isNavigationInstructionsEnabled() ? View.VISIBLE : View.GONE);
            preference_right_arrow.setVisibility(WcagHelper.isNavigationInstructionsEnabled() ? View.VISIBLE : View.GONE);

            preference_left_arrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (layoutManager != null) {
                        // Moves to the row just above the first visible one, revealing one more
                        // row at the top.
                        getListView().scrollToPosition(layoutManager.findFirstVisibleItemPosition() - 1);
                    }
                }
            });

            preference_right_arrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (layoutManager != null) {
                        // Moves to the row just below the last visible one, revealing one more row
                        // at the bottom.
                        getListView().scrollToPosition(layoutManager.findLastVisibleItemPosition() + 1);
                    }
                }
            });

            getListView().setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    if (WcagHelper.isNavigationInstructionsEnabled()) {
                        // When scrolling down, the top check wins. Otherwise, including the dy of
                        // 0 reported after layout, the bottom check wins. A list that fits
                        // entirely on screen therefore loses its top arrow on a downward scroll
                        // and its bottom arrow on any other.
                        if (dy > 0) {
                            if (layoutManager != null && layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                                preference_left_arrow.setVisibility(View.GONE);
                                preference_right_arrow.setVisibility(View.VISIBLE);
                            } else if (layoutManager != null && recyclerView.getAdapter() != null && layoutManager.findLastCompletelyVisibleItemPosition() == recyclerView.getAdapter().getItemCount() - 1) {
                                preference_left_arrow.setVisibility(View.VISIBLE);
                                preference_right_arrow.setVisibility(View.GONE);
                            } else {
                                preference_left_arrow.setVisibility(View.VISIBLE);
                                preference_right_arrow.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (layoutManager != null && recyclerView.getAdapter() != null && layoutManager.findLastCompletelyVisibleItemPosition() == recyclerView.getAdapter().getItemCount() - 1) {
                                preference_left_arrow.setVisibility(View.VISIBLE);
                                preference_right_arrow.setVisibility(View.GONE);

                            } else if (layoutManager != null && layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {

                                preference_left_arrow.setVisibility(View.GONE);
                                preference_right_arrow.setVisibility(View.VISIBLE);
                            } else {

                                preference_left_arrow.setVisibility(View.VISIBLE);
                                preference_right_arrow.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            });

        }
    }
}

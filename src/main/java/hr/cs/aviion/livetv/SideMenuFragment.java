/*
 * Shows a vertical list of parcelable items below an action button as a side menu, with one item
 * marked as selected. The items and the starting selection come from the fragment arguments in
 * onCreate. The view and adapter are built in onCreateView, and the selection is reapplied on each
 * resume. A host context that implements ItemSelectionListener is picked up on attach and told
 * about clicks, while subclasses hold and fill each row through createItemViewHolder and bindItem.
 */
package hr.cs.aviion.livetv;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import hr.cs.aviion.core.common.FocusScaleListener;
import hr.cs.aviion.core.common.SelectableListAdapter;
import hr.cs.aviion.core.common.SelectableListAdapter.BindingViewHolder;
import hr.cs.aviion.core.helper.DrawableHelper;
import hr.cs.aviion.core.helper.ItemClickHelper;
import hr.cs.aviion.core.tv.common.ScrollLockable;
import hr.cs.aviion.playback.ThemeDrawables;
import hr.hajduk.tv.R;

import java.util.ArrayList;

import app.databinding.SingleTextBinding;
import app.databinding.TvRecyclerBinding;

public abstract class SideMenuFragment<T extends Parcelable> extends Fragment implements ScrollLockable {
    /**
     * Implemented by the host context; isSelectable is checked when the view is created to decide
     * whether row clicks are reported at all.
     */
    public interface ItemSelectionListener<T> {
        void onItemSelected(T selectedItem, int selectedIndex);
        boolean isSelectable();
    }

    protected TvRecyclerBinding binding;
    /**
     * Index of the selected row; -1 when the arguments lack "selected_tab_key" or selectItem
     * cannot find its item, and 0 when there are no arguments at all.
     */
    protected int selectedTab;
    protected ArrayList<T> items;
    protected ItemAdapter adapter;

    private ItemSelectionListener<T> listener;

    /**
     * Five gradient stops sit at 0, 25, 50, 75 and 100 percent, and the first four share one
     * color, so the overlay is solid for three quarters of its height and then fades to that color
     * at half alpha.
     */
    private Drawable createHighlightBackground() {
        int color1 = ThemeDrawables.getColor2("highlight_primary");
        int color2 = ThemeDrawables.getColor2("highlight_primary");
        int color3 = ThemeDrawables.getColor2("highlight_primary");
        int color4 = ThemeDrawables.getColor2("highlight_primary");
        int color5 = ThemeDrawables.getColorWithAlpha("highlight_primary", 0.5f);

        return new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, new int[] {color1, color2, color3, color4, color5}
        );
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is null until onCreateView has run, and a negative index means there is
        // nothing to select.
        if (adapter != null && selectedTab >= 0) {
            adapter.selectItem(selectedTab);
        }
    }

    public Button getButton() {
        return binding.actionButton;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments items stays null here and is replaced below by an empty list, so later
        // code can rely on a non-null list.
        if (getArguments() != null) {
            items = getArguments().getParcelableArrayList("side_menu_items");
            selectedTab = getArguments().getInt("selected_tab_key", -1);
        }
        if (items == null) {
            items = new ArrayList<>();
        }
    }

    public void setButtonText(String text) {
        binding.actionButton.setText(text);
    }

    public void setSelectedTab(int item) {
        adapter.selectItem(item);
    }

    /**
     * Clears every selection and redraws all rows before marking the new one.
     */
    public void resetSelection(int item) {
        adapter.deselectAll();
        adapter.notifyDataSetChanged();
        adapter.selectItem(item);
    }

    public void setButtonVisibility(int visibility) {
        binding.actionButton.setVisibility(visibility);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // onAttach runs before onCreate and onCreateView, so the listener is known by the time
        // clicks are wired; a non-implementing context leaves it null.
        if (context instanceof ItemSelectionListener) {
            listener = ((ItemSelectionListener) context);
        }
    }

    /**
     * Returns null rather than throwing for a negative or too-large position.
     */
    public T getItem(int position) {
        if (this.items != null && position >= 0 && position < items.size()) {
            return items.get(position);
        }

        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.tv_side_menu_fragment, container, false);
        binding.overlayView.setBackground(createHighlightBackground());

        adapter = new ItemAdapter(items);
        binding.recyclerView.setAdapter(adapter);

        // Clicks are wired only if a listener exists and allows selection at this moment; later
        // changes to that answer do not affect this view.
        if (listener != null && listener.isSelectable()) {
            ItemClickHelper.of(binding.recyclerView)
                    .setOnItemClickListener(new ItemClickHelper.OnItemClickListener() {
                        @Override
                        public void onItemClick(RecyclerView recyclerView, int position, View view) {
                            listener.onItemSelected(items.get(position), position);
                        }
                    });
        }

        // Links focus both ways so the down key moves from the button into the list and up moves
        // back.
        binding.actionButton.setNextFocusDownId(binding.recyclerView.getId());
        binding.recyclerView.setNextFocusUpId(binding.actionButton.getId());

        return binding.getRoot();
    }

    /**
     * indexOf matches by equals; an unknown item sets selectedTab to -1, which also stops onResume
     * from reselecting.
     */
    public void selectItem(T item) {
        selectedTab = items.indexOf(item);
        if (selectedTab >= 0 && adapter != null) {
            adapter.selectItem(selectedTab);
        }
    }

    @Override
    public void setScrollEnabled(boolean locked) {}

    public class ItemAdapter extends SelectableListAdapter<T, SingleTextBinding> {
        ItemAdapter(ArrayList<T> items) {
            super(items);
            setSelectionType(SelectionType.SINGLE_RADIO);
        }

        @Override
        public void onBindViewHolder(BindingViewHolder<SingleTextBinding> holder, int position) {
            T item = items.get(position);
            bindItem(holder, item, position);
        }

        @Override
        public BindingViewHolder<SingleTextBinding> onCreateViewHolder(ViewGroup parent, int viewType) {
            SingleTextBinding itemBinding = DataBindingUtil.inflate(
                    LayoutInflater.from(parent.getContext()), R.layout.tv_side_menu_item, parent, false
            );

            itemBinding.getRoot().setOnFocusChangeListener(new FocusScaleListener(1));

            // The first of the four text colors is the tertiary highlight at 60 percent alpha; the
            // other three are the same color fully opaque.
            itemBinding.text.setTextColor(DrawableHelper.createStateList(
                    ThemeDrawables.getColorWithAlpha("highlight_tertiary", 0.6f),
                    ThemeDrawables.getColor2("highlight_tertiary"),
                    ThemeDrawables.getColor2("highlight_tertiary"),
                    ThemeDrawables.getColor2("highlight_tertiary")
            ));

            return createItemViewHolder(itemBinding);
        }
    }

    /**
     * Receives the freshly inflated row binding, which already carries its focus listener and text
     * colors.
     */
    protected abstract BindingViewHolder<SingleTextBinding> createItemViewHolder(SingleTextBinding binding);

    protected abstract void bindItem(BindingViewHolder<SingleTextBinding> holder, T item, int position);
}

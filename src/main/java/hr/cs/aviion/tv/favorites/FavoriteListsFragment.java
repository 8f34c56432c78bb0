/*
 * A side menu of favourite lists with single radio selection. Each row shows a list's name and its
 * number of channel ids. A button below opens an empty new list through TvFavoritesActivity. After
 * a list is saved, the activity calls notifyListAdded, and after a selection it calls selectItem.
 */
package hr.cs.aviion.tv.favorites;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import hr.cs.aviion.core.common.FocusScaleListener;
import hr.cs.aviion.core.common.SelectableListAdapter;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.model.ChannelFavouriteList;
import hr.cs.aviion.livetv.SideMenuFragment;

import java.util.ArrayList;

import app.databinding.SingleTextBinding;

public class FavoriteListsFragment extends SideMenuFragment<ChannelFavouriteList>
{
    public static FavoriteListsFragment newInstance(final ArrayList<ChannelFavouriteList> list)
    {
        final FavoriteListsFragment fragment = new FavoriteListsFragment();
        final Bundle args = new Bundle();
        args.putParcelableArrayList("side_menu_items", list);
        fragment.setArguments(args);
        return fragment;
    }

    @Override public void onResume()
    {
        super.onResume();
        // On every resume, the menu scrolls back to the top after a 500 ms delay.
        binding.recyclerView.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                binding.recyclerView.smoothScrollToPosition(0);
            }
        }, 500);
    }

    public void notifyListAdded()
    {
        // The added list must be the last item. SaveNewListCallback appends new lists to the end,
        // which matches this.
        adapter.notifyItemInserted(adapter.getItemCount() - 1);
    }

    public void selectItem(int i)
    {
        adapter.selectItem(i);
        // Every row is rebound so the previous radio selection is cleared visually.
        adapter.notifyDataSetChanged();
    }

    @Override public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        adapter.setSelectionType(SelectableListAdapter.SelectionType.SINGLE_RADIO);
        setButtonVisibility(View.VISIBLE);
        setButtonText(TranslationRegistry.translate("favorites.button.new_list"));
        getButton().setOnFocusChangeListener(new FocusScaleListener(1.08f));
        getButton().setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(final View view)
            {
                ((TvFavoritesActivity)getActivity()).showNewListFragment();
            }
        });
        // The left, right and bottom padding are kept, and the top is replaced with 75, which
        // setPadding treats as raw pixels.
        binding.recyclerView.setClipToPadding(true);
        int paddingLeft = binding.recyclerView.getPaddingLeft();
        int paddingRight = binding.recyclerView.getPaddingRight();
        int paddingBottom = binding.recyclerView.getPaddingBottom();
        binding.recyclerView.setPadding(paddingLeft, 75, paddingRight, paddingBottom);

        return v;
    }

    @Override
    protected SelectableListAdapter.BindingViewHolder<SingleTextBinding> createItemViewHolder(SingleTextBinding binding)
    {
        return new SelectableListAdapter.BindingViewHolder<>(binding);
    }

    @Override
    protected void bindItem(SelectableListAdapter.BindingViewHolder<SingleTextBinding> holder, ChannelFavouriteList item, int position)
    {
        // The count is the number of stored ids, including ids that ChannelManager cannot resolve.
        // For example, "Sports (12)".
        holder.binding.text.setText(String.format("%s (%s)", item.getName(), item.getChannelReferenceID().size()));
    }
}

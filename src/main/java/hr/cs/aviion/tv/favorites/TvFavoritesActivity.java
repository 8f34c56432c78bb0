/*
 * Two-pane favourites screen, with the list menu on the side and one FavoriteListFragment as
 * content. currentIndex is the list being shown, or -1 while a new one is being created.
 * previousIndex is the list shown before that, and selectFallbackList returns to it when creating
 * a new list is cancelled. The fragments call the public methods to refresh or move the side-menu
 * selection after server replies.
 */
package hr.cs.aviion.tv.favorites;

import android.os.Bundle;

import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.helper.ChannelManager;
import hr.cs.aviion.core.model.ChannelFavouriteList;
import hr.cs.aviion.livetv.DualPaneActivity;

public class TvFavoritesActivity extends DualPaneActivity<ChannelFavouriteList>
{
    private int currentIndex = 0;
    FavoriteListsFragment sideMenuFragment;
    FavoriteListFragment listFragment;

    private void selectList(final int index)
    {
        // The side menu is updated before onMenuItemSelected runs, which replaces the content only
        // if the index changed.
        final ChannelFavouriteList list = sideMenuFragment.getItem(index);
        sideMenuFragment.selectItem(index);
        onMenuItemSelected(list, index);
    }

    private int previousIndex = 0;

    public void showAddedList()
    {
        sideMenuFragment.notifyListAdded();
    }

    public void showNewListFragment()
    {
        // -1 matches no menu row, so picking any list afterwards, including 0, passes
        // onMenuItemSelected's same-index check.
        currentIndex = -1;
        listFragment = FavoriteListFragment.createNewListFragment();
        setContentFragment(listFragment);
    }

    public void selectFallbackList()
    {
        // Falls back to the first list when there is no item at previousIndex.
        if (sideMenuFragment.getItem(previousIndex) != null)
        {
            selectList(previousIndex);
        }
        else
        {
            selectList(0);
        }
    }

    public void refreshCurrentItem()
    {
        sideMenuFragment.resetSelection(currentIndex);
    }

    public void resetSubtitle()
    {
        setSubtitle("");
    }

    @Override public void onBackPressed()
    {
        // Back leaves the screen only when the list fragment is in LIST mode. Otherwise, back just
        // leaves edit or reorder mode.
        if (listFragment.canNavigateBack()) super.onBackPressed();
    }

    public void selectFirstList()
    {
        selectList(0);
    }

    public void updateCurrentItem()
    {
        sideMenuFragment.setSelectedTab(currentIndex);
    }

    @Override public void onCreate(Bundle savedInstanceState)
    {
        layoutMode = LayoutMode.FIXED;
        super.onCreate(savedInstanceState);
        refreshToolbar();
        setTitle(TranslationRegistry.translate("favorites.title"));
        sideMenuFragment = FavoriteListsFragment.newInstance(ChannelManager.getInstance().getFavouriteLists());
        // The screen opens on the first favourite list.
        listFragment = FavoriteListFragment.newInstance(currentIndex);
        setMenuFragment(sideMenuFragment);
        setContentFragment(listFragment);
    }

    @Override public void onMenuItemSelected(final ChannelFavouriteList list, final int index)
    {
        // Selecting the list already shown does nothing. Without this check, the fragment would be
        // rebuilt and any edit in progress lost.
        if (currentIndex == index) return;
        previousIndex = currentIndex;
        currentIndex = index;
        listFragment = FavoriteListFragment.newInstance(currentIndex);
        setContentFragment(listFragment);
        sideMenuFragment.selectItem(index);
        // listFragment is read when the runnable runs, 500 ms later, so focus goes to whichever
        // fragment is current by then.
        sideMenuFragment.getView().postDelayed(new Runnable()
        {
            @Override public void run()
            {
                listFragment.focusFirstChannel();
            }
        }, 500);
    }
}

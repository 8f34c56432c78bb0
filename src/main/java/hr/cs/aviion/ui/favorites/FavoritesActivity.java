/*
 * Hosts the favourites screen as a dual-pane activity with the lists fragment and the details
 * fragment. Positions used throughout are indexes into ChannelManager's shared favourite lists.
 * Activate, delete and save are sent to the API, and each inner callback updates those shared
 * lists on success and then notifies the fragments. Most of these operations show a progress
 * indicator before the request, and their callbacks hide it on both success and error.
 */
package hr.cs.aviion.ui.favorites;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;

import androidx.fragment.app.Fragment;

import org.apache.commons.lang3.StringUtils;

import hr.cs.aviion.analytics.Analytics;
import hr.cs.aviion.core.async.listener.CloudServiceException;
import hr.cs.aviion.core.async.listener.ServiceListener;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.helper.ChannelManager;
import hr.cs.aviion.core.model.ChannelFavouriteList;
import hr.cs.aviion.theme.dialog.ThemedAlertBuilder;
import hr.cs.aviion.ui.common.DualPaneActivity;
import hr.hajduk.tv.R;

public class FavoritesActivity extends DualPaneActivity<ChannelFavouriteList> {

    @Override
    protected Fragment createListFragment() {
        return new FavoritesListsFragment();
    }

    @Override
    protected Class<? extends Fragment> getDetailClass() {
        return FavoritesListsFragment.class;
    }

    @Override
    protected void showDefaultDetail() {
        // The first favourite list is the default detail, so at least one list is expected to
        // exist.
        showListDetails(0);
    }

    /**
     * The new list has no reference ID. SaveListCallback treats that as "not yet on the server"
     * and fills in the returned ID.
     */
    public void openHome() {
        ChannelFavouriteList list = new ChannelFavouriteList();
        list.setVisibleOnAllDevices(true);
        list.setDeleteEnabledByCustomer(true);
        list.setName(ChannelManager.getInstance().generateNewListName());
        openEditor(list);
    }

    /**
     * In dual pane, back goes to the first list's details instead of leaving the screen.
     */
    public void handleBackPress() {
        if (dualPane) {
            showListDetails(0);
        } else {
            onBackPressed();
        }
    }

    public void activateList(int position) {
        final ChannelFavouriteList list = ChannelManager.getInstance().getFavouriteLists().get(position);

        showProgress();
        // The position is kept so that, on success, the containers can be told which row is now
        // active.
        getApi().activateList(list.getReferenceID()).enqueue(new ActivateListCallback(position, list));
    }

    public void confirmDeleteList(int position) {
        final ChannelFavouriteList list = ChannelManager.getInstance().getFavouriteLists().get(position);

        ThemedAlertBuilder builder = new ThemedAlertBuilder(this);
        builder.setTitle(TranslationRegistry.translate("common.warning"));
        String message = TranslationRegistry.translate("favorites.delete_warning");
        // The "{0}" placeholder is replaced by the quoted list name with a space on each side.
        message = message.replace("{0}", " \"" + list.getName() + "\" ");
        builder.setMessage(message);
        builder.setNegativeButton(TranslationRegistry.translate("common.button.no"), null);

        builder.setPositiveButton(TranslationRegistry.translate("common.button.yes"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showProgress();
                // The delete request is sent only after the user confirms.
                getApi().deleteList(list.getReferenceID()).enqueue(new DeleteListCallback(list));
            }
        });
        builder.show();
    }

    public void showListDetails(int position) {
        showFragment(FavoritesDetailsFragment.newInstance(ChannelManager.getInstance().getFavouriteLists().get(position), FavoritesDetailsFragment.VIEW_MODE));
    }

    public void editListAt(int position) {
        openEditor(ChannelManager.getInstance().getFavouriteLists().get(position));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(TranslationRegistry.translate("favorites.title"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_base, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.trackScreen("Favorites");
    }

    public void openEditor(ChannelFavouriteList list) {
        FavoritesDetailsFragment fragment = FavoritesDetailsFragment.newInstance(list, FavoritesDetailsFragment.EDIT_MODE);
        showFragment(fragment);
    }

    public void selectList(ChannelFavouriteList item) {
        // indexOf returns -1 when the list is not among the manager's lists, such as a new list
        // not yet saved.
        notifyPrimaryFragmentOnly(ChannelManager.getInstance().getFavouriteLists().indexOf(item));
    }

    public void deleteList(ChannelFavouriteList list) {
        // Unlike confirmDeleteList, this skips the dialog and does not show progress before the
        // request.
        getApi().deleteList(list.getReferenceID()).enqueue(new DeleteListCallback(list));
    }

    public void saveList(ChannelFavouriteList originalList, ChannelFavouriteList editedList) {
        showProgress();
        getApi().saveList(editedList).enqueue(new SaveListCallback(originalList, editedList));
    }

    /**
     * Both panes are told which position is now active. A fragment in either container that does
     * not implement ActiveStateListener is skipped.
     */
    private void refreshContainers(int position) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container_1);

        if (fragment instanceof ActiveStateListener) {
            ((ActiveStateListener) fragment).updateActiveState(position);
        }
        fragment = getSupportFragmentManager().findFragmentById(R.id.container_2);

        if (fragment instanceof ActiveStateListener) {
            ((ActiveStateListener) fragment).updateActiveState(position);
        }
    }


    /**
     * Applies a save result: a new list is appended to the manager's lists, and an existing list
     * has the edited name and channels copied onto the original object.
     */
    private class SaveListCallback implements ServiceListener<String> {

        private final ChannelFavouriteList originalList;
        private final ChannelFavouriteList editedList;

        public SaveListCallback(ChannelFavouriteList originalList, ChannelFavouriteList editedList) {
            this.originalList = originalList;
            this.editedList = editedList;
        }

        @Override
        public void onError(CloudServiceException error) {
            showErrorToast();
            hideProgress();
            // For a list that was never saved, originalList is not in the manager, so the index is
            // -1.
            int index = ChannelManager.getInstance().getFavouriteLists().indexOf(originalList);
            notifySecondaryFragments(index);
        }

        @Override
        public void onSuccess(String referenceID) {
            // A null or empty reference ID counts as failure and goes through the same error path.
            if (StringUtils.isNotEmpty(referenceID)) {
                // A list without a reference ID was newly created on the server
                if (editedList.getReferenceID() == null) {
                    editedList.setReferenceID(referenceID);
                    ChannelManager.getInstance().getFavouriteLists().add(editedList);
                    // The new list is last, so its index is size() - 1. For example, with 3 lists
                    // before the save the primary fragments receive index 3.
                    notifyPrimaryFragments(ChannelManager.getInstance().getFavouriteLists().size() - 1);
                } else {
                    int index = ChannelManager.getInstance().getFavouriteLists().indexOf(originalList);

                    // The original object is updated in place, so every holder of that instance,
                    // including the manager's list, sees the new name and channels.
                    originalList.setName(editedList.getName());
                    originalList.setChannelReferenceID(editedList.getChannelReferenceID());

                    notifySecondaryFragments(index);
                }
                hideProgress();
            } else {
                onError(null);
            }
        }
    }
    private class DeleteListCallback implements ServiceListener<Boolean> {

        private ChannelFavouriteList list;

        public DeleteListCallback(ChannelFavouriteList list) {
            this.list = list;
        }

        @Override
        public void onError(CloudServiceException error) {
            showErrorToast();
            hideProgress();
        }

        @Override
        public void onSuccess(Boolean result) {
            // The index is read before removal, because afterwards indexOf would no longer find
            // the list.
            int index = ChannelManager.getInstance().getFavouriteLists().indexOf(list);

            if (result) {
                ChannelManager.getInstance().removeFavouriteList(list);

                // When the active list is deleted, both panes are told that position 0 is active.
                if (list.getActive()) {
                    refreshContainers(0);
                }
                // A details fragment showing the deleted list reacts to this event by switching to
                // the first list.
                dispatchItemEvent(list, index);

                hideProgress();
            } else {
                onError(null);
                // On a refused delete the error is shown, then the secondary fragments are
                // notified at the list's unchanged index.
                notifySecondaryFragments(index);
            }
        }
    }

    private class ActivateListCallback implements ServiceListener<Boolean> {

        private final int position;
        private final ChannelFavouriteList list;

        public ActivateListCallback(int position, ChannelFavouriteList list) {
            this.position = position;
            this.list = list;
        }

        @Override
        public void onError(CloudServiceException error) {
            showErrorToast();
            hideProgress();
        }

        @Override
        public void onSuccess(Boolean result) {
            // The active list is changed locally only when the server reports success.
            if (result) {
                ChannelManager.getInstance().setActiveFavouriteList(list);

                refreshContainers(position);

                hideProgress();
            } else {
                onError(null);
            }
        }
    }

    /**
     * Implemented by fragments that show a list's active state, so that refreshContainers can
     * update them after an activation or a deletion.
     */
    interface ActiveStateListener extends FragmentCallbacks<ChannelFavouriteList> {
        void updateActiveState(int position);
    }
}

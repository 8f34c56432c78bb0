/*
 * Action-mode callback for editing a favourite list's name and channels. The base class prepares
 * the working copy and points the adapter at it. This subclass adds a Save item and switches the
 * fragment into edit mode, and when the mode ends it switches the fragment back.
 */
package hr.cs.aviion.ui.favorites;

import android.view.Menu;

import androidx.appcompat.view.ActionMode;

import hr.cs.aviion.core.common.TranslationRegistry;

class EditModeCallback extends FavoritesDetailsFragment.ActionModeCallback {

    final FavoritesDetailsFragment fragment;

    EditModeCallback(FavoritesDetailsFragment fragment) {
        // ActionModeCallback is an inner class of the fragment, so the superclass constructor has
        // to be called on a fragment instance to bind its enclosing object.
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // This must be read before super runs, because super creates editedList when it is null.
        // Afterwards it would always be set, so only this early read shows whether the copy was
        // restored from saved state.
        final boolean editRestored = fragment.editedList != null;
        super.onCreateActionMode(mode, menu);

        menu.add(Menu.NONE, SAVE_EDIT_ITEM_ID, Menu.NONE, TranslationRegistry.translate("common.button.save"));
        // A restored edit keeps its earlier selection and its appended channels instead of
        // rebuilding them.
        fragment.enterEditMode(editRestored);
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        super.onDestroyActionMode(mode);

        fragment.exitEditMode();
    }
}

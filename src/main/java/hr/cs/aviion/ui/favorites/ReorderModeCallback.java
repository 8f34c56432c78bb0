/*
 * Action-mode callback for reordering: it adds a Save item, turns on dragging once the base class
 * has bound the adapter to the copy, and turns dragging off when the mode ends.
 */
package hr.cs.aviion.ui.favorites;

import android.view.Menu;

import androidx.appcompat.view.ActionMode;

import hr.cs.aviion.core.common.TranslationRegistry;

class ReorderModeCallback extends FavoritesDetailsFragment.ActionModeCallback {

    final FavoritesDetailsFragment fragment;

    ReorderModeCallback(FavoritesDetailsFragment fragment) {
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // super runs first so that the adapter already holds the copy's IDs before dragging starts
        // swapping them.
        super.onCreateActionMode(mode, menu);
        menu.add(Menu.NONE, SAVE_ORDER_ITEM_ID, Menu.NONE, TranslationRegistry.translate("common.button.save"));
        fragment.enterReorderMode();
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // super runs first, so on cancel the adapter is reverted before the touch helper is
        // detached.
        super.onDestroyActionMode(mode);
        fragment.exitReorderMode();
    }
}

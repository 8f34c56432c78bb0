/*
 * Abstract generic base for View components, adding no members to its parent.
 */
package com.branovex.android.ui;

import android.view.View;

import com.branovex.android.player.PlayerViewPlugin;

public abstract class ViewHolderBase<T extends View> extends PlayerViewPlugin.BasePlayerViewComponent<T> {

}

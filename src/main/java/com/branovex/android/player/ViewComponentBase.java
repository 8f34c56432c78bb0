/*
 * Lets a separately supplied ViewAttacher do the view attaching, holding both the attacher and the
 * root weakly. If attachViews runs before an attacher is set, the root is remembered and null is
 * returned. When setViewAttacher arrives later, the views are attached to that root and each
 * resulting pair is handed to the player stored by onOpenBundle. For that deferred path,
 * onOpenBundle must run before setViewAttacher. onDestroy clears both the root and the player.
 */
package com.branovex.android.player;

import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.Collection;

public abstract class ViewComponentBase implements PlayerComponent.LifecycleViewComponent {


    /**
     * Weak references keep this component from holding views or the attacher alive. If the
     * attacher is collected, the component behaves as if none were set.
     */
    private WeakReference<ViewGroup> viewGroupRef;
    private WeakReference<PlayerComponent.ViewAttacher> listener;
    private PlayerController player;

    @Override
    public void onOpenState(PlayerController player, PlayerConfig openState) {
        // ignore
    }

    @Override
    public void onOpenBundle(PlayerController player, Bundle bundle) {
        this.player = player;
    }

    @Override
    public Collection<Pair<Integer, View>> attachViews(ViewGroup root) {
        if (listener != null && listener.get() != null) {
            return listener.get().attachViews(root);
        } else {
            viewGroupRef = new WeakReference<>(root);
        }
        return null;
    }

    @Override
    public void onDestroy(PlayerController player) {
        viewGroupRef = null;
        this.player = null;
    }

    @Override
    public void bindPlayer(PlayerController player) {
        if (listener != null && listener.get() != null) {
            listener.get().bindPlayer(player);
        }
    }

    public void setViewAttacher(PlayerComponent.ViewAttacher viewAttacher) {
        if (viewAttacher != null) {
            this.listener = new WeakReference<>(viewAttacher);
            if (this.viewGroupRef != null && viewGroupRef.get() != null) {
                // The deferred attach calls player.setView, so player must already be set by
                // onOpenBundle.
                final Collection<Pair<Integer, View>> views = viewAttacher.attachViews(viewGroupRef.get());
                if (views != null) {
                    for (final Pair<Integer, View> objectViewPair : views) {
                        player.setView(objectViewPair.first, objectViewPair.second);
                    }
                }
                // Clearing the root ensures a deferred attach happens only once per remembered
                // root.
                viewGroupRef = null;
            }
        } else {
            // Passing null detaches the attacher, so a later attachViews call stores the root
            // again.
            listener = null;
        }
    }
}

package com.branovex.android.player;

import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collection;

/**
 * A component that is bound to a {@link PlayerController}.
 */
public interface PlayerComponent {

    /**
     * Instantiates the appropriate {@link Lifecycle}.
     *
     * @param controller The controller instance.
     * @return The lifecycle instance for the PlayerController instance.
     */
    Lifecycle createLifecycle(PlayerController controller);


    /**
     * Allows to attach views to the component.
     */
    interface ViewAttacher {


        /**
         * Returning null means there is nothing to add. Each pair is handed to
         * player.setView(first, second).
         */
        Collection<Pair<Integer, View>> attachViews(ViewGroup root);

        /**
         * ViewComponentBase forwards this only to an attacher that is still alive.
         */
        void bindPlayer(PlayerController player);
    }



    /**
     * Per-controller callbacks, created through createLifecycle.
     */
    interface Lifecycle {
        /**
         * @param player The current player.
         * @param openState The open state.
         */
        void onOpenState(PlayerController player, PlayerConfig openState);

        /**
         * @param player The current player.
         * @param playbackState The playback state bundle.
         */
        void onOpenBundle(PlayerController player, Bundle playbackState);

        /**
         * @param player The current player that will be destroyed.
         */
        void onDestroy(PlayerController player);

        /**
         * Identifier of the component.
         *
         * @return A class (even if the instance is not of this class!)
         */
        Class id();

    }

    /**
     * ViewComponentBase provides the base implementation of this combination.
     */
    interface LifecycleViewComponent extends Lifecycle, PlayerComponent.ViewAttacher {

    }


}

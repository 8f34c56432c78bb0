/*
 * Declares plugins that create player view components. BasePlayerViewComponent creates its single
 * view lazily, then on every createViews call sets the component's view id and reconfigures the
 * view. It identifies itself by its runtime class.
 */
package com.branovex.android.player;

import android.view.View;

import com.branovex.utils.Logger;

import java.util.Collection;
import java.util.Collections;

public interface PlayerViewPlugin {
    PlayerViewComponent createComponent();

    public abstract static class BasePlayerViewComponent<ViewType extends View> implements PlayerViewComponent {

        private ViewType view;

        protected abstract ViewType createView(PlayerView playerView);
        protected abstract int getComponentViewId();
        protected abstract void configureView(PlayerView playerView, ViewType view);

        private String getViewTypeName() {
            // For a subclass that declares no type parameters of its own, the array is empty and
            // the name falls back to "view".
            return getClass().getTypeParameters().length > 0 ? getClass().getTypeParameters()[0].getName() : "view";
        }

        @Override
        public Collection<? extends View> createViews(PlayerView playerView) {
            if (view == null) {
                view = createView(playerView);
            }
            // When createView returns null, an empty list is returned and the next call tries
            // again.
            if (view == null) {
                Logger.warn(getClass().getSimpleName(),"Could not create " + getViewTypeName());
                return Collections.emptyList();
            }

            this.view.setId(getComponentViewId());
            configureView(playerView, view);
            return Collections.singletonList(this.view);
        }

        public ViewType getView() {
            return view;
        }

        /**
         * Returns the runtime class, so the registry treats two instances of the same subclass as
         * duplicates.
         */
        @Override
        public Class id() {
            return getClass();
        }
    }
    public interface PlayerViewComponent {
        public Collection<? extends View> createViews(PlayerView playerView);
        Class id();

        int getViewId();
    }
}

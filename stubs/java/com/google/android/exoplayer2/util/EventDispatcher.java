// Stand-in for ExoPlayer 2.11's util.EventDispatcher (gone in 2.14.2): listeners with their handlers, events posted to each.
package com.google.android.exoplayer2.util;

import android.os.Handler;

import java.util.concurrent.CopyOnWriteArrayList;

public final class EventDispatcher<T> {

    /** An event sent to one listener. */
    public interface Event<T> {
        void sendTo(T listener);
    }

    private static final class HandlerAndListener<T> {
        private final Handler handler;
        private final T listener;
        private boolean released;

        HandlerAndListener(Handler handler, T listener) {
            this.handler = handler;
            this.listener = listener;
        }

        void dispatch(final Event<T> event) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!released) {
                        event.sendTo(listener);
                    }
                }
            });
        }
    }

    private final CopyOnWriteArrayList<HandlerAndListener<T>> listeners = new CopyOnWriteArrayList<>();

    public void addListener(Handler handler, T listener) {
        Assertions.checkArgument(handler != null && listener != null);
        removeListener(listener);
        listeners.add(new HandlerAndListener<>(handler, listener));
    }

    public void removeListener(T listener) {
        for (HandlerAndListener<T> entry : listeners) {
            if (entry.listener == listener) {
                entry.released = true;
                listeners.remove(entry);
            }
        }
    }

    public void dispatch(Event<T> event) {
        for (HandlerAndListener<T> entry : listeners) {
            entry.dispatch(event);
        }
    }
}

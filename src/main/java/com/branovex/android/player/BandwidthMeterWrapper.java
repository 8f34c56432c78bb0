/*
 * Presents one stable BandwidthMeter to the player while the real estimator behind it can be
 * swapped through setDelegate. Transfer callbacks that arrive through getTransferListener are
 * passed to the current delegate's own transfer listener. The activeSources set records which
 * DataSources had their start forwarded, so byte and end events reach the delegate only for
 * transfers it saw begin. Bandwidth samples travel the other way: delegateListener, registered on
 * each delegate, re-dispatches them to listeners held in this wrapper's own EventDispatcher, so
 * those registrations survive a delegate change.
 */
package com.branovex.android.player;

import android.os.Handler;

import com.branovex.utils.Attachable;
import com.branovex.utils.Logger;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.EventDispatcher;

import java.util.HashSet;
import java.util.Set;

public class BandwidthMeterWrapper implements BandwidthMeter, TransferListener {
    /**
     * Handed to each new delegate's addEventListener, so delegateListener is called on this
     * handler's thread.
     */
    private final Handler handler;
    private final EventDispatcher<BandwidthMeter.EventListener> eventDispatcher;
    /**
     * DataSources whose onTransferStart reached a delegate; emptied on every setDelegate so a new
     * delegate never gets bytes or an end for a transfer it did not see start.
     */
    private final Set<DataSource> activeSources;
    /**
     * Null until setDelegate is called or after setDelegate(null); while null, estimates fall back
     * to 0 and transfer events are dropped.
     */
    private BandwidthMeter delegate;

    /**
     * Gates the Logger.d call in each transfer callback.
     */
    private boolean debugLogging;

    BandwidthMeterWrapper(Handler eventHandler) {
        this.handler = eventHandler;
        this.eventDispatcher = new EventDispatcher<>();
        this.activeSources = new HashSet<>();

        this.debugLogging = false;
    }

    @Override
    public long getBitrateEstimate() {
        // With no delegate the estimate is 0, for example before the first setDelegate.
        return delegate != null ? delegate.getBitrateEstimate() : 0;
    }

    public BandwidthMeter getDelegate() {
        return delegate;
    }

    /**
     * The old delegate is fully detached first: its listener is removed and onDetach runs. The set
     * is then cleared, and the new delegate gets onAttach before delegateListener is registered,
     * so it sees no samples request before it is attached.
     */
    public void setDelegate(BandwidthMeter newBandwidthMeter) {
        if (delegate != null) {
            delegate.removeEventListener(delegateListener);
            if (delegate instanceof Attachable) {
                ((Attachable) delegate).onDetach();
            }
        }
        // Transfers started under the old delegate are forgotten, so their later
        // onBytesTransferred and onTransferEnd return early instead of reaching the new delegate.
        activeSources.clear();
        delegate = newBandwidthMeter;
        if (delegate != null) {
            if (delegate instanceof Attachable) {
                ((Attachable) delegate).onAttach();
            }
            delegate.addEventListener(handler, delegateListener);

        }
    }

    @Override
    public TransferListener getTransferListener() {
        // Returns itself so data sources report transfers here, where they are relayed to
        // whichever delegate is current at each call.
        return this;
    }

    @Override
    public void onTransferStart(DataSource source,
                                DataSpec dataSpec, boolean isNetwork) {
        // The start is forwarded and the source recorded only when a delegate with a non-null
        // transfer listener exists; otherwise the source stays untracked and its later bytes and
        // end are ignored.
        if (delegate != null) {
            TransferListener l = delegate.getTransferListener();
            if (l != null) {
                if (debugLogging) {
                    Logger.d("BandwidthMeterWrapper", "onTransferStart: src=" + source + ", dataSpec=" + dataSpec + ", isNetwork=" + isNetwork);
                }
                l.onTransferStart(source, dataSpec, isNetwork);
                // Keep track of the connections because we need it in onBytesTransferred
                activeSources.add(source);
            }
        }
    }

    @Override
    public void onTransferInitializing(DataSource source,
                                       DataSpec dataSpec, boolean isNetwork) {
        // Forwarded like a start, but the source is not added to activeSources, so its bytes still
        // depend on a later onTransferStart.
        if (delegate != null) {
            TransferListener l = delegate.getTransferListener();
            if (l != null) {
                if (debugLogging) {
                    Logger.d("BandwidthMeterWrapper", "onTransferInitializing: src=" + source + ", dataSpec=" + dataSpec + ", isNetwork=" + isNetwork);
                }
                l.onTransferInitializing(source, dataSpec, isNetwork);

            }
        }
    }

    /**
     * Listeners are kept in this wrapper, so they stay registered when the delegate
     * BandwidthMeter is exchanged. The delegate's samples are forwarded to them.
     */
    @Override
    public void addEventListener(Handler handler, BandwidthMeter.EventListener eventListener) {
        eventDispatcher.addListener(handler, eventListener);
    }

    @Override
    public void removeEventListener(BandwidthMeter.EventListener eventListener) {
        eventDispatcher.removeListener(eventListener);
    }

    /**
     * Registered on every delegate by setDelegate; each sample is passed unchanged to all
     * listeners added to eventDispatcher, each through the Handler it was added with.
     */
    private final BandwidthMeter.EventListener delegateListener = new BandwidthMeter.EventListener() {
        @Override
        public void onBandwidthSample(final int elapsedMs, final long bytesTransferred, final long bitrateEstimate) {
            eventDispatcher.dispatch(new com.google.android.exoplayer2.util.EventDispatcher.Event<BandwidthMeter.EventListener>() {
                @Override
                public void sendTo(BandwidthMeter.EventListener listener) {
                    listener.onBandwidthSample(elapsedMs, bytesTransferred, bitrateEstimate);
                }
            });
        }
    };

    @Override
    public void onBytesTransferred(DataSource source,
                                   DataSpec dataSpec, boolean isNetwork, int bytesTransferred) {
        // A source missing from the set never had its start forwarded to the current delegate, for
        // example a transfer begun before setDelegate cleared the set.
        if (!activeSources.contains(source)) {
            // We don't forward events if the source was not active.
            return;
        }

        if (delegate != null) {
            TransferListener l = delegate.getTransferListener();
            if (l != null) {
                if (debugLogging) {
                    Logger.d("BandwidthMeterWrapper", "onBytesTransferred: src=" + source + ", dataSpec=" + dataSpec + ", isNetwork=" + isNetwork + ", bytesTx=" + bytesTransferred);
                }
                l.onBytesTransferred(source, dataSpec, isNetwork, bytesTransferred);
            }
        }
    }

    @Override
    public void onTransferEnd(DataSource source,
                              DataSpec dataSpec, boolean isNetwork) {
        if (!activeSources.contains(source)) {
            // We don't forward events if the source was not active.
            return;
        }

        if (delegate != null) {
            TransferListener l = delegate.getTransferListener();
            if (l != null) {
                if (debugLogging) {
                    Logger.d("BandwidthMeterWrapper", "onTransferEnd: src=" + source + ", dataSpec=" + dataSpec + ", isNetwork=" + isNetwork);
                }
                l.onTransferEnd(source, dataSpec, isNetwork);
                // The source leaves the set only once its end reached a delegate; a later start of
                // the same source adds it again.
                activeSources.remove(source);
            }
        }
    }
}

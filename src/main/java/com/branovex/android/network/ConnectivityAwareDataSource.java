/*
 * Routes each opened DataSpec to one of five delegate sources (HTTP, file, asset, content
 * provider, zip) by URI scheme, first switching to a local copy when the player reports one on
 * disk. When opening or reading from the HTTP delegate fails and connectivity checks are on, the
 * loading thread blocks on lock. It wakes when a connectivity broadcast, handled on a private
 * HandlerThread, finds the network back, or when the player is destroyed. After waking, open
 * retries once, while read lets ConnectivityRegainedException propagate. open and close must
 * alternate, because open asserts that no source is current.
 */
package com.branovex.android.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;

import com.branovex.android.PlayerSDK;
import com.branovex.android.downloader.ZipDataSource;
import com.branovex.android.player.PlayerController;
import com.branovex.android.player.PlayerEventAdapter;
import com.branovex.android.player.PlayerLifecycleListener;
import com.branovex.utils.Logger;
import com.branovex.utils.UrlEncoder;
import com.google.android.exoplayer2.upstream.AssetDataSource;
import com.google.android.exoplayer2.upstream.ContentDataSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.Util;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A data source which will wait if there is no connectivity and,
 * once connectivity becomes available again, try to reconnect.
 */
public class ConnectivityAwareDataSource implements DataSource, RequestPropertySink {
  private final HttpDataSource httpSource;
  private final DataSource fileSource;
  private final DataSource assetSource;
  private final DataSource contentSource;
  private final ZipDataSource zipSource;
  private final PlayerController playerController;
  /**
   * The delegate chosen by open. It is null when nothing is open, and close resets it even if the
   * delegate's close fails.
   */
  private DataSource currentSource;

  /**
   * Monitor the loader thread waits on. onReceive and the player's onDestroy take it before
   * notifying, and the receiver, handler and thread fields are changed only while it is held.
   */
  private final Object lock = new Object();
  private ConnectivityReceiver connectivityReceiver;
  private Handler handler;
  private HandlerThread handlerThread;

  public ConnectivityAwareDataSource(Context context, TransferListener transferListener, HttpDataSource httpDataSource, PlayerController playerController) {
    Assertions.checkNotNull(httpDataSource);
    this.httpSource = httpDataSource;
    this.fileSource = new FileDataSource();
    this.assetSource = new AssetDataSource(context);
    this.contentSource = new ContentDataSource(context);
    this.zipSource = new ZipDataSource(transferListener);
    this.playerController = playerController;
    if (transferListener != null) {
      fileSource.addTransferListener(transferListener);
      contentSource.addTransferListener(transferListener);
    }
  }

  /**
   * Uses the SDK-wide NetworkStatus when one is set; otherwise it builds a new ConnectivityChecker
   * for this single check.
   */
  private boolean isNetworkConnected() {
    NetworkStatus networkLoader = PlayerSDK.networkLoader;
    if (networkLoader == null) {
      networkLoader = new ConnectivityChecker(PlayerSDK.getContext(), "google.com");
    }
    return networkLoader.isConnected();
  }

  /**
   * Returns at once when checks are off, the current source is not HTTP, there is no player, a
   * receiver is already registered, or the network is up. Otherwise it reports the loss, registers
   * the receiver and waits. On interrupt it unregisters, restores the interrupt flag and returns
   * normally, so callers rethrow their own error.
   */
  private void waitForConnectivity() throws ConnectivityRegainedException {
    if (!PlayerSDK.enableConnectivityChecks) {
      return;
    }
    if (currentSource != httpSource) {
      return;
    }
    if (playerController == null) {
      return;
    }
    synchronized (lock) {
      // Already registered
      if (connectivityReceiver != null) {
        return;
      }
      if (isNetworkConnected()) {
        return;
      }
      playerController.getEventDispatcher().onConnectivityLost();
      Logger.warn("DataSource", "No network connection available, registering connectivity listener and waiting...");
      registerConnectivityListener(playerController);
      try {
        // wait releases lock so the receiver or onDestroy can take it; both unregister before
        // calling notifyAll.
        lock.wait();
      } catch (InterruptedException e) {
        // Unregister in case of error
        unregisterConnectivityListener(playerController);
        Thread.currentThread().interrupt();
        return;
      }
      Logger.info("DataSource", "Connectivity regained!");
      playerController.getEventDispatcher().onConnectivityGained();
      // Thrown on every wake, including one caused by player destruction. open catches it to
      // retry; read does not.
      throw new ConnectivityRegainedException();
    }
  }

  /**
   * Closes one open channel
   */
  @Override
  public void close() throws IOException {
    if (currentSource != null) {
      try {
        currentSource.close();
      } catch (Throwable e) {
        Logger.error("DataSource", "Error while closing source: " + e.getMessage());
      } finally {
        // Cleared in finally so the next open passes its state check even when the delegate's
        // close throws, which is only logged.
        currentSource = null;
      }
    }
  }

  /**
   * Part of RequestPropertySink, which lets ModifyingDataSource replace headers on the HTTP
   * delegate through this wrapper.
   */
  @Override
  public void clearRequestProperties() {
    // Only care about HTTP connections
    httpSource.clearAllRequestProperties();
  }

  @Override
  public int read(byte[] buffer, int offset, int length) throws IOException {
    try {
      return currentSource.read(buffer, offset, length);
    } catch (IOException e) {
      // IOExceptions are likely due to the device getting offline
      waitForConnectivity();
      // Reached only when waitForConnectivity returned normally; a ConnectivityRegainedException
      // replaces e instead, and no re-read happens here.
      throw e;
    }
  }

  @Override
  public void setRequestProperty(String name, String value) {
    // Only care about HTTP connections
    httpSource.setRequestProperty(name, value);
  }

  @Override
  public Uri getUri() {
    if (currentSource == null) {
      return null;
    } else {
      return currentSource.getUri();
    }
  }

  /**
   * For a non-local URI, appends the encoded URI to the player's local file URL and returns that
   * spec only if the path exists. Local URIs, a missing player or URL, and missing files all give
   * null.
   */
  private DataSpec toLocalSpec(DataSpec dataSpec) {
    if (!Util.isLocalFileUri(dataSpec.uri)) {
      // Check if a local copy of the requested resource exists
      PlayerController player = playerController;
      if (player != null) {
        final String url = player.getLocalFileUrl();
        if (url != null) {
          final Uri uri = Uri.parse(url + UrlEncoder.encode(dataSpec.uri));
          File file = new File(uri.getPath());
          if (file.exists()) {
            return dataSpec.withUri(uri);
          }
        }

      }
    }
    return null;
  }

  @Override
  public Map<String, List<String>> getResponseHeaders() {
    if (currentSource == null) {
      return Collections.emptyMap();
    } else {
      return currentSource.getResponseHeaders();
    }
  }

  /**
   * The constructor attaches its listener to the file, content and zip sources only; the HTTP
   * source gets listeners only through this method.
   */
  @Override
  public void addTransferListener(TransferListener transferListener) {
    // Add transfer listener to all sources
    httpSource.addTransferListener(transferListener);
    fileSource.addTransferListener(transferListener);
    assetSource.addTransferListener(transferListener);
    contentSource.addTransferListener(transferListener);
    zipSource.addTransferListener(transferListener);
  }

  /**
   * Unregisters the receiver, quits the handler thread and removes the player listener, then
   * clears the fields so the next registration starts fresh. Every caller holds lock.
   */
  private void unregisterConnectivityListener(PlayerController player) {
    if (player == null) {
      return;
    }
    if (connectivityReceiver != null) {
      player.getContext().unregisterReceiver(connectivityReceiver);
    }
    if (handlerThread != null) {
      handlerThread.quit();
    }
    handler = null;
    handlerThread = null;
    connectivityReceiver = null;
    player.removeListener(playerListener);
  }

  /**
   * Opens one DataSpec
   */
  @Override
  public long open(DataSpec dataSpec) throws IOException {
    Assertions.checkState(currentSource == null);
    final DataSpec localSpec = toLocalSpec(dataSpec);
    if (localSpec != null) {
      dataSpec = localSpec;
    }
    final String scheme = dataSpec.uri.getScheme();
    // A URI with no scheme or the file scheme counts as local; local paths under /android_asset/
    // go to the asset source.
    if (Util.isLocalFileUri(dataSpec.uri)) {
      if (dataSpec.uri.getPath().startsWith("/android_asset/")) {
        // Load from assets
        currentSource = assetSource;
      } else {
        currentSource = fileSource;
      }
    } else if ("asset".equals(scheme)) {
      currentSource = assetSource;
    } else if ("content".equals(scheme)) {
      currentSource = contentSource;
    } else if ("zip".equals(scheme)) {
      currentSource = zipSource;
    } else {
      // Every other scheme lands here, and this is the only source for which waitForConnectivity
      // can block.
      currentSource = httpSource;
    }

    try {
      return currentSource.open(dataSpec);
    } catch (IOException e) {
      // Wait for connectivity if the current source is the HTTP source
      try {
        waitForConnectivity();
      } catch (ConnectivityRegainedException correctException) {
        // We have to re-open the input stream
        Logger.warn("DataSource", "Connectivity regained, re-opening connection");
        // A failure of this second open propagates without waiting again.
        return currentSource.open(dataSpec);
      }
      throw e;
    }
  }

  private void registerConnectivityListener(PlayerController player) {
    if (player == null) {
      return;
    }
    if (connectivityReceiver != null) {
      unregisterConnectivityListener(player);
    }

    // Create on a background thread to avoid blocking the main thread
    if (handler == null) {
      // Unregistering nulls handler, so each registration starts a new thread, and onReceive runs
      // on it rather than the main thread.
      handlerThread = new HandlerThread("Connectivity-Checker", 1);
      handlerThread.start();
      handler = new Handler(handlerThread.getLooper());
    }
    // Listen for connectivity changes
    connectivityReceiver = new ConnectivityReceiver();
    player.getContext().registerReceiver(connectivityReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"), null, handler);

    // Listen to player events as well to shut down the background thread
    player.addListener(playerListener);
  }

  /**
   * Unregisters and wakes any waiting loader thread, which then leaves waitForConnectivity with
   * ConnectivityRegainedException.
   */
  private final PlayerLifecycleListener playerListener = new PlayerEventAdapter() {
    @Override
    public void onDestroy(PlayerController player) {
      synchronized (lock) {
        try {
          Logger.info("DataSource", "PlayerController released, removing connectivity change listener");
          unregisterConnectivityListener(player);
        } finally {
          // Unblock other thread
          lock.notifyAll();
        }
      }
    }
  };


  /**
   * Called for each connectivity broadcast. Broadcasts that arrive while the network is still down
   * are ignored; once connected, it unregisters itself and wakes the waiter.
   */
  private class ConnectivityReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      synchronized (lock) {
        // Only continue once a network connection is available
        if (isNetworkConnected()) {
          try {
            unregisterConnectivityListener(playerController);
          } finally {
            // Unblock other thread
            lock.notifyAll();
          }
        }
      }
    }
  }
}

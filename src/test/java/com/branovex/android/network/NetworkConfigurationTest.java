/*
 * Tests of the player's network layer: the load error policy from NetworkConfiguration, the
 * transfer events of a ConnectivityAwareDataSource reading a zip entry, the release of a loader
 * blocked while offline once its player is destroyed, and an HTTP source from
 * CustomHttpDataSourceFactory using the SSL socket factory it is given. The only shared state is
 * PlayerSDK.networkLoader, which one test replaces and then restores.
 */
package com.branovex.android.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;

import com.branovex.android.PlayerSDK;
import com.branovex.android.player.PlayerController;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.SSLSocketFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetworkConfigurationTest {

    /**
     * Builds the error info the policy is asked about: a load of the given data type that failed
     * with an IOException, with errorCount errors so far.
     */
    private static LoadErrorHandlingPolicy.LoadErrorInfo error(int dataType, int errorCount) {
        LoadEventInfo event = new LoadEventInfo(LoadEventInfo.getNewId(), new DataSpec(Uri.parse("http://localhost/a.mpd")), 0);
        return new LoadErrorHandlingPolicy.LoadErrorInfo(event, new MediaLoadData(dataType), new IOException("reset"), errorCount);
    }

    @Test
    public void manifestAndSegmentLoadsBackOffUntilTheirRetriesRunOut() {
        LoadErrorHandlingPolicy policy = new NetworkConfiguration().createLoadErrorHandlingPolicy();
        // A manifest load waits 2000 ms after its second error; by the fourth error its retries
        // are spent, and C.TIME_UNSET means it is not retried again.
        assertEquals(2000, policy.getRetryDelayMsFor(error(C.DATA_TYPE_MANIFEST, 2)));
        assertEquals(C.TIME_UNSET, policy.getRetryDelayMsFor(error(C.DATA_TYPE_MANIFEST, 4)));
        // A media segment load waits 4000 ms after its third error, and media loads are allowed at
        // least 3 retries.
        assertEquals(4000, policy.getRetryDelayMsFor(error(C.DATA_TYPE_MEDIA, 3)));
        assertEquals(3, policy.getMinimumLoadableRetryCount(C.DATA_TYPE_MEDIA));
    }

    @Test
    public void aZipEntryReportsItsTransferStartWhenOpenedAndItsEndWhenClosed() throws Exception {
        File zip = File.createTempFile("media", ".zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("a.txt"));
            out.write(new byte[] {1, 2, 3});
        }
        final List<String> events = new ArrayList<>();
        TransferListener listener = new TransferListener() {
            @Override public void onTransferInitializing(DataSource source, DataSpec spec, boolean isNetwork) {}
            // onTransferInitializing above is not recorded, so only start, bytes and end events
            // are counted.
            @Override public void onTransferStart(DataSource source, DataSpec spec, boolean isNetwork) { events.add("start"); }
            @Override public void onBytesTransferred(DataSource source, DataSpec spec, boolean isNetwork, int bytes) { events.add("bytes"); }
            @Override public void onTransferEnd(DataSource source, DataSpec spec, boolean isNetwork) { events.add("end"); }
        };
        ConnectivityAwareDataSource source = new ConnectivityAwareDataSource(RuntimeEnvironment.getApplication(), listener, new DefaultHttpDataSource(), null);
        source.open(new DataSpec(Uri.parse("zip://" + zip.getAbsolutePath() + "/a.txt")));
        source.read(new byte[3], 0, 3);
        source.close();
        // One start, one bytes event for the single 3-byte read and one end, in that order, so
        // start must fire on open and end on close.
        assertEquals(Arrays.asList("start", "bytes", "end"), events);
    }

    /**
     * Checks, by the class name suffix, whether the data source's nested ConnectivityReceiver is
     * registered with the application, which shows that a loader is waiting for the network.
     */
    private static boolean connectivityReceiverRegistered() {
        for (org.robolectric.shadows.ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (wrapper.getBroadcastReceiver().getClass().getName().endsWith("ConnectivityAwareDataSource$ConnectivityReceiver")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aLoaderWaitingOfflineIsLetGoWhenItsPlayerIsDestroyed() throws Exception {
        NetworkStatus network = PlayerSDK.networkLoader;
        // The network check now always reports offline, which makes open block; the original
        // checker is put back in finally so that later tests see the real one.
        PlayerSDK.networkLoader = () -> false;
        try {
            PlayerController player = new PlayerController(RuntimeEnvironment.getApplication());
            ConnectivityAwareDataSource source = new ConnectivityAwareDataSource(RuntimeEnvironment.getApplication(), null, new DefaultHttpDataSource(), player);
            Thread loader = new Thread(() -> {
                try {
                    // Whatever IOException open ends with after it is released is ignored; the
                    // test looks only at the thread and the receiver.
                    source.open(new DataSpec(Uri.parse("http://127.0.0.1:1/a.mpd")));
                } catch (IOException refused) {
                }
            });
            // A daemon thread, so a loader that never wakes cannot keep the test JVM alive.
            loader.setDaemon(true);
            loader.start();
            // offline, the loader waits for connectivity
            for (int i = 0; i < 500 && !(connectivityReceiverRegistered() && loader.getState() == Thread.State.WAITING); i++) {
                Thread.sleep(10);
            }
            // After at most 500 polls of 10 ms, about 5 s, the loader must be parked in WAITING
            // with the receiver registered.
            assertEquals(Thread.State.WAITING, loader.getState());
            // Destroying the player must wake the blocked open, let the thread end within 5 s, and
            // unregister the receiver.
            player.destroy();
            loader.join(5000);
            assertFalse(loader.isAlive());
            assertFalse(connectivityReceiverRegistered());
        } finally {
            PlayerSDK.networkLoader = network;
        }
    }

    @Test
    public void httpsConnectionsUseTheSocketFactoryTheSourceIsGiven() throws Exception {
        final List<String> asked = new ArrayList<>();
        // Every socket creation records the call and then fails, so a non-empty list proves that
        // the source connected through this factory and not through a default one.
        SSLSocketFactory factory = new SSLSocketFactory() {
            private Socket refuse() throws IOException {
                asked.add("socket");
                throw new IOException("refused by the given factory");
            }
            @Override public Socket createSocket() throws IOException { return refuse(); }
            @Override public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException { return refuse(); }
            @Override public Socket createSocket(String host, int port) throws IOException { return refuse(); }
            @Override public Socket createSocket(String host, int port, InetAddress local, int localPort) throws IOException { return refuse(); }
            @Override public Socket createSocket(InetAddress host, int port) throws IOException { return refuse(); }
            @Override public Socket createSocket(InetAddress host, int port, InetAddress local, int localPort) throws IOException { return refuse(); }
            @Override public String[] getDefaultCipherSuites() { return new String[0]; }
            @Override public String[] getSupportedCipherSuites() { return new String[0]; }
        };
        HttpDataSource source = new CustomHttpDataSourceFactory().createDataSource("test", null, null, new NetworkConfiguration(), 2, factory);
        try {
            // The open fails because the factory refuses every socket; that exception is expected
            // and ignored, and only the recorded call matters.
            source.open(new DataSpec(Uri.parse("https://127.0.0.1:1/a.mpd")));
        } catch (HttpDataSource.HttpDataSourceException refused) {
        }
        assertFalse(asked.isEmpty());
    }
}

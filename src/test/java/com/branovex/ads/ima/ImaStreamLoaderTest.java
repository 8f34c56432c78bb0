/*
 * Checks that ImaStreamLoader reports content progress to IMA from the player's playback position,
 * not from its buffered position, in seconds rather than milliseconds. An ExoPlayer built with
 * java.lang.reflect.Proxy returns fixed times, and reflection places it into a PlayerController's
 * playerRef field. The loader's private display container is read the same way to reach the stream
 * player whose progress IMA polls.
 */
package com.branovex.ads.ima;

import static org.junit.Assert.assertEquals;

import com.branovex.android.player.ExtendedTrackSelectorTest;
import com.branovex.android.player.PlayerController;
import com.google.ads.interactivemedia.v3.api.StreamDisplayContainer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.google.android.exoplayer2.ExoPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ImaStreamLoaderTest {

    @Before
    public void setUp() throws Exception {
        ExtendedTrackSelectorTest.setUpSdk(true);
    }

    @After
    public void tearDown() throws Exception {
        ExtendedTrackSelectorTest.setUpSdk(false);
    }

    /** Playing at 5 s of a 60 s stream with 20 s buffered: IMA is told 5 s, not the buffered 20 s. */
    @SuppressWarnings("unchecked")
    @Test
    public void contentProgressIsThePlaybackPosition() throws Exception {
        ExoPlayer player = (ExoPlayer) Proxy.newProxyInstance(ExoPlayer.class.getClassLoader(),
                new Class<?>[] {ExoPlayer.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        // All times are in milliseconds: 5 s played, 20 s buffered, a 60 s stream.
                        case "getCurrentPosition": return 5_000L;
                        case "getBufferedPosition": return 20_000L;
                        case "getDuration": return 60_000L;
                        // Every other call answers false for boolean, zero for other primitives
                        // and null for objects, because a null return for a primitive method makes
                        // the proxy throw.
                        default: return method.getReturnType() == boolean.class ? false
                                : method.getReturnType().isPrimitive() ? 0 : null;
                    }
                });
        PlayerController controller = new PlayerController(RuntimeEnvironment.getApplication());
        Field playerRef = PlayerController.class.getDeclaredField("playerRef");
        playerRef.setAccessible(true);
        ((AtomicReference<ExoPlayer>) playerRef.get(controller)).set(player);

        ImaStreamLoader loader = new ImaStreamLoader(null, null);
        loader.setPlayerController(controller);
        Field container = ImaStreamLoader.class.getDeclaredField("displayContainer");
        container.setAccessible(true);
        VideoProgressUpdate progress = ((StreamDisplayContainer) container.get(loader))
                .getVideoStreamPlayer().getContentProgress();

        // The 5000 ms position becomes 5 s and the 60000 ms duration becomes 60 s; the 20 s
        // buffered value must not show up as the current time.
        assertEquals(5f, progress.getCurrentTime(), 0f);
        assertEquals(60f, progress.getDuration(), 0f);
    }
}

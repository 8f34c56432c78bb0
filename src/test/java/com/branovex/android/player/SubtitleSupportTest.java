package com.branovex.android.player;

import static org.junit.Assert.assertEquals;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.RendererCapabilities;
import com.google.android.exoplayer2.text.SubtitleDecoder;
import com.google.android.exoplayer2.text.SubtitleDecoderFactory;
import com.google.android.exoplayer2.text.SubtitleInputBuffer;
import com.google.android.exoplayer2.text.SubtitleOutputBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class SubtitleSupportTest {

    @Test
    public void webVttSubtitlesAreSupportedAndParsedIntoTimedCues() throws Exception {
        SubtitleSupport support = new SubtitleSupport();
        Format vtt = new Format.Builder().setSampleMimeType("text/vtt").build();
        RendererCapabilities renderer = support.getRendererFactory().createSink(RuntimeEnvironment.getApplication(), RendererFactoryProvider.TrackType.Subtitle, null);
        assertEquals(C.FORMAT_HANDLED, RendererCapabilities.getFormatSupport(renderer.supportsFormat(vtt)));

        Field field = SubtitleSupport.class.getDeclaredField("decoderFactory");
        field.setAccessible(true);
        SubtitleDecoder decoder = ((SubtitleDecoderFactory) field.get(support)).createDecoder(vtt);
        byte[] text = "WEBVTT\n\n00:00:01.000 --> 00:00:02.500\nHello <b>world</b>\n".getBytes(StandardCharsets.UTF_8);
        SubtitleInputBuffer input = decoder.dequeueInputBuffer();
        input.ensureSpaceForWrite(text.length);
        input.data.put(text);
        input.flip();
        decoder.queueInputBuffer(input);
        SubtitleOutputBuffer output = null;
        for (int i = 0; i < 100 && output == null; i++) {
            Thread.sleep(10);
            output = decoder.dequeueOutputBuffer();
        }

        assertEquals(0, output.getCues(500_000).size());
        assertEquals("Hello world", output.getCues(1_500_000).get(0).text.toString());
        assertEquals(2_500_000, output.getEventTime(1));
        decoder.release();
    }
}

/*
 * Runs the user-content upload worker inside a Robolectric app after LoggedIn.as, then checks that
 * it reports success and posts its notification. The test writes a temporary video into the cache
 * directory and builds the worker's input Data from the file's path and four text fields. It wraps
 * that input in WorkerParameters whose background executor runs tasks inline, calls startWork, and
 * settles pending work until the returned future completes.
 */
package hr.cs.aviion.ui.ugc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;

import androidx.core.app.NotificationCompat;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.google.common.util.concurrent.ListenableFuture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.UUID;

import hr.cs.aviion.LoggedIn;
import hr.cs.aviion.core.common.TranslationRegistry;

/**
 * Sending user content: the worker SendContentActivity enqueues uploads the video file (/Upload), then
 * its metadata (json/UGCUpload, which the server accepts only for an uploaded file), and tells the user.
 */
@RunWith(RobolectricTestRunner.class)
public class UgcListenableWorkerTest {

    @Test
    public void videoAndMetadataUploaded() throws Exception {
        LoggedIn.as("marko", "marko123");
        Application app = RuntimeEnvironment.getApplication();
        File video = File.createTempFile("transcoded", ".mp4", app.getCacheDir());
        // 64 * 1024 = 65,536 zero bytes give the upload a non-empty file at the path passed in
        // below.
        Files.write(video.toPath(), new byte[64 * 1024]);
        // The input SendContentActivity.buildWorkData gives the work request.
        Data input = new Data.Builder().putString("ugc_file_path", video.getAbsolutePath())
                .putString("ugc_title", "Torcida na Poljudu").putString("ugc_category", "Navijači")
                .putString("ugc_message", "Koreografija").putString("ugc_original_filename", "poljud.mp4").build();
        // 0 marks the first run attempt, and Runnable::run as the background executor runs
        // whatever the worker hands it on the calling thread; the trailing nulls leave the other
        // runtime helpers unset.
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), input, Collections.<String>emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, Runnable::run, null, null, null, null);

        ListenableFuture<ListenableWorker.Result> result = new UgcListenableWorker(app, params).startWork();
        // startWork can return a future that is not yet done, so LoggedIn.settle is called until
        // it is, for at most 100 rounds, before get() reads it.
        for (int i = 0; i < 100 && !result.isDone(); i++) LoggedIn.settle();
        assertEquals(ListenableWorker.Result.success(), result.get());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up by the id 8686, and only its body text (EXTRA_TEXT) is
        // compared with the translated ugc.sent string.
        assertEquals(TranslationRegistry.translate("ugc.sent"), String.valueOf(shadowOf(notifications)
                .getNotification(8686).extras.getCharSequence(NotificationCompat.EXTRA_TEXT)));
    }
}

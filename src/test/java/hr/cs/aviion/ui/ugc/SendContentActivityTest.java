/*
 * Sends user content through SendContentActivity's form, once straight through and once after the
 * activity is paused, stopped and resumed. Gallery is registered under the "media" authority and
 * serves one video file written to the cache. The test taps the form's content area and returns
 * that file's content URI as the picker's result, then checks the picked name. It fills in the
 * title, category and message and taps send. Success is read from the form's sent text, retried
 * over up to ten settles.
 */
package hr.cs.aviion.ui.ugc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;

import app.databinding.ContentLayoutBinding;
import hr.cs.aviion.Finger;
import hr.cs.aviion.LoggedIn;

/** Sending user content from its screen: a video picked from the gallery, a title, a category and a message go to the server. */
@RunWith(RobolectricTestRunner.class)
public class SendContentActivityTest {

    /** The device's gallery: one video, as the media provider lists it. */
    public static class Gallery extends ContentProvider {
        /**
         * Shared by the test and the provider: sendPickedVideo sets it before the provider is
         * registered, and every query and openFile call reads it.
         */
        static File video;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // A one-row cursor with only the "_data" column holding the file path, whatever URI,
            // projection or selection is asked for.
            MatrixCursor cursor = new MatrixCursor(new String[] {"_data"});
            cursor.addRow(new Object[] {video.getAbsolutePath()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Opens the same file read-only for any URI; if the file is missing,
            // ParcelFileDescriptor.open throws FileNotFoundException.
            return ParcelFileDescriptor.open(video, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return "video/mp4";
        }

        /**
         * Writes have no effect: insert returns null, and delete and update report zero rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void pickedVideoIsSent() throws Exception {
        sendPickedVideo(false);
    }

    /** The same send after the user left the app with the picked video and came back to the form. */
    @Test
    public void pickedVideoIsSentAfterLeavingTheApp() throws Exception {
        sendPickedVideo(true);
    }

    private static void sendPickedVideo(boolean leaveAndComeBack) throws Exception {
        LoggedIn.login();
        Application app = RuntimeEnvironment.getApplication();
        Gallery.video = new File(app.getCacheDir(), "poljud.mp4");
        // 65,536 zero bytes; only the file's name is checked later, through the form's summary
        // text.
        Files.write(Gallery.video.toPath(), new byte[64 * 1024]);
        // The authority must match the "media" host of the content URI handed to the screen below.
        Robolectric.setupContentProvider(Gallery.class, "media");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // As the home's send-content tile opens it.
        ActivityController<SendContentActivity> controller = Robolectric.buildActivity(SendContentActivity.class,
                new Intent(app, SendContentActivity.class)).setup();
        SendContentActivity screen = controller.get();
        LoggedIn.settle();
        // The form's binding is read from the first child of the content view, the layout the
        // screen inflated.
        ContentLayoutBinding form = DataBindingUtil.getBinding(((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0));

        assertTrue(Finger.tap(screen, form.contentLayout));
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        // Answers the picker intent with RESULT_OK and a URI under the "media" authority, so the
        // screen resolves the URI through Gallery.
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/video/media/1")));
        LoggedIn.settle();
        assertEquals("poljud.mp4", form.summaryText.getText().toString());
        if (leaveAndComeBack) {
            // Home key, then back to the app: the form and the picked video are still there.
            controller.pause().stop();
            controller.restart().start().resume();
            LoggedIn.settle();
        }

        type(screen, form, form.titleInput, "Torcida na Poljudu");
        scrollTo(form, form.categoryText);
        assertTrue(Finger.tap(screen, form.categoryText));
        AlertDialog categories = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(Finger.tap(categories, LoggedIn.withText(categories.getWindow().getDecorView(), "Navijači")));
        LoggedIn.settle();
        type(screen, form, form.messageInput, "Koreografija");
        scrollTo(form, form.actionButton);
        assertTrue(Finger.tap(screen, form.actionButton));
        // Sending can take several settles; up to ten are tried, stopping as soon as the sent text
        // is non-empty.
        for (int i = 0; i < 10 && form.sentText.getText().length() == 0; i++) LoggedIn.settle();
        assertEquals("Sadržaj je poslan.", form.sentText.getText().toString());
    }

    /**
     * Scrolls the field into view before tapping it, then sets its text directly rather than
     * through key events.
     */
    private static void type(SendContentActivity screen, ContentLayoutBinding form, EditText field, String text) throws Exception {
        scrollTo(form, field);
        assertTrue(Finger.tap(screen, field));
        field.setText(text);
    }

    /** Scrolls the form as a person does until the view is in sight. */
    private static void scrollTo(ContentLayoutBinding form, View view) throws Exception {
        ScrollView scroll = form.scrollContainer;
        int[] at = new int[2], top = new int[2];
        view.getLocationInWindow(at);
        scroll.getLocationInWindow(top);
        // Brings the view's top a third of the way down the scroll view: a view at y=1200 with the
        // scroll top at 200 and a height of 900 gives scrollBy(0, 700), which puts the view at
        // y=500.
        scroll.scrollBy(0, at[1] - top[1] - scroll.getHeight() / 3);
        LoggedIn.settle();
    }
}

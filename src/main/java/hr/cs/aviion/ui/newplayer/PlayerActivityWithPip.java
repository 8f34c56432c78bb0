package hr.cs.aviion.ui.newplayer;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.PictureInPictureParams;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Parcelable;
import android.view.MenuItem;

import com.squareup.otto.Subscribe;

import hr.cs.aviion.analytics.PipAnalytics;
import hr.cs.aviion.playback.PictureInPictureHelper;
import hr.cs.aviion.ui.common.PinDialogFragment;
import hr.hajduk.tv.R;

import java.util.Set;

/**
 * Adds picture-in-picture behaviour to the player activity. Leaving the app, or calling
 * enterPictureInPictureMode directly, moves playback into a small window, and changes to that
 * state are recorded in PictureInPictureHelper along with the activity that holds it. Closing
 * paths (onDestroy, most menu items and closePictureInPicture) end this task, and the first two
 * also bring the launcher task forward. When the activity stops while in picture-in-picture,
 * playback stops and the helper is cleared if it still points here.
 */
public class PlayerActivityWithPip extends PlayerActivity
{
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void bringLauncherToFront(Context context) {
        // Walks this app's tasks and moves the first one whose base intent has the launcher
        // category to the front, then stops. If no task matches, nothing moves.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.AppTask appTask : activityManager.getAppTasks()) {
            Intent taskBaseIntent = appTask.getTaskInfo().baseIntent;
            Set<String> categories = taskBaseIntent.getCategories();
            if (categories != null && categories.contains(Intent.CATEGORY_LAUNCHER)) {
                appTask.moveToFront();
                break;
            }
        }
    }

    @Override
    public void onUserLeaveHint()
    {
        super.onUserLeaveHint();

        // Enter picture-in-picture unless it is currently blocked
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !isPipDisabled() && !isPipSuppressed())
        {
            enterPictureInPictureMode(PictureInPictureHelper.buildPipParams());
        }
    }

    @Override
    public boolean enterPictureInPictureMode(PictureInPictureParams params)
    {
        // The analytics event is recorded before super runs, whatever super returns. The helper's
        // state is set only when super reports success.
        String analyticsMessage = PipAnalytics.createPipEvent().toString();
        log(analyticsMessage);
        boolean entered = super.enterPictureInPictureMode(params);
        if (entered)
        {
            PictureInPictureHelper.setActivityState(this, true);
        }

        return (entered);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void onDestroy()
    {
        super.onDestroy();

        // After the player is destroyed, the launcher task is brought forward and this task is
        // removed from recents.
        bringLauncherToFront(this);
        finishAndRemoveTask();
    }

    @Subscribe
    @Override
    public void onOkPin(PinDialogFragment.PinRequest<? extends Parcelable> request)
    {
        // Only passes the request to super. It is re-declared here with @Subscribe so that this
        // class carries its own annotated handler for the Otto bus.
        super.onOkPin(request);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && !PictureInPictureHelper.isInPipMode()
                && !isInPictureInPictureMode())
        {
            // On Android N and later, outside picture-in-picture, every menu item except search
            // ends the task. The item is still passed to super afterwards.
            if (item.getItemId() != R.id.action_search)
            {
                bringLauncherToFront(this);
                finishAndRemoveTask();
            }
        }
        return (super.onOptionsItemSelected(item));
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode)
    {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode);

        // The state is recorded before the controls change, so the helper matches the current mode
        // even when overlayController is null.
        PictureInPictureHelper.setActivityState(this, isInPictureInPictureMode);

        // Hide or show player controls accordingly
        if (overlayController != null)
        {
            if (isInPictureInPictureMode)
            {
                // Controls are hidden in the small window and shown again, after a delay, on
                // return to full screen.
                overlayController.hideControls(1);
            }
            else
            {
                overlayController.showControlsDelayed(1);
            }
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onStop()
    {
        super.onStop();

        // The system stops a picture-in-picture activity when its window is dismissed, so reaching
        // this branch means the small window has closed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && (PictureInPictureHelper.isInPipMode() || isInPictureInPictureMode()))
        {
            // Clears the helper only if it still refers to this activity, so another player that
            // has since taken over picture-in-picture keeps its registration.
            if (this == PictureInPictureHelper.getActivity())
            {
                PictureInPictureHelper.setActivityState(this, false);
            }

            stopPlayback(true);
        }
    }

    @Override
    public void startActivity(Intent intent)
    {
        // Activities are only started outside of picture-in-picture mode
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N || !isInPictureInPictureMode())
        {
            super.startActivity(intent);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void closePictureInPicture()
    {
        stopPlayback(true);
        // Clears the helper with no activity, whichever activity it held before.
        PictureInPictureHelper.setActivityState(null, false);
        finishAndRemoveTask();
    }
}

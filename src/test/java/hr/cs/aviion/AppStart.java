package hr.cs.aviion;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.pluginapi.config.GlobalConfigProvider;

import stubs.server.OttStandInServer;

/**
 * The start: does the host's part only. HostApplication starts the stand-in server, points the app's API
 * hosts at it and gives the device its features before the manifest's application runs its onCreate;
 * this launches the manifest's launcher activity and follows each screen the app opens, printing its visible texts and saving a PNG of it. On a login
 * screen it types the chosen account, as a person would. Run it as README says:
 * {@code mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false -Dfamily=phone|tv -Daccount=user:password}
 */
@RunWith(AppStart.Host.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = HostApplication.class)
public class AppStart {

    /** The host: with -Dfamily=tv the device has a TV's screen (960x540 dp, landscape) from the process start, as a TV has it. */
    public static class Host extends RobolectricTestRunner {
        public Host(Class<?> test) throws InitializationError {
            super(test, defaultInjector().bind(GlobalConfigProvider.class, () -> new Config.Builder()
                    .setQualifiers("tv".equals(System.getProperty("family")) ? "w960dp-h540dp-land-television" : "").build()).build());
        }
    }

    @Test
    public void start() throws Exception {
        String[] account = System.getProperty("account", "marko:marko123").split(":", 2);
        File out = new File(System.getProperty("screens", "target/screens"));
        out.mkdirs();

        try {
            Application app = RuntimeEnvironment.getApplication();
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            boolean typed = false;
            for (int screen = 1; intent != null && screen <= 8; screen++) {
                Class<?> type = Class.forName(intent.getComponent().getClassName());
                ActivityController<? extends Activity> controller =
                        Robolectric.buildActivity(type.asSubclass(Activity.class), intent).setup();
                Activity activity = controller.get();
                LoggedIn.settle();
                if (activity instanceof hr.cs.aviion.ui.splash.SplashActivity) {
                    LoggedIn.closePlayServicesDialog();
                }
                if (!typed && typeAccount(activity, account)) {
                    typed = true;
                    LoggedIn.settle();
                }
                show(activity, new File(out, screen + "-" + type.getSimpleName() + ".png"));
                for (int step = 1; step <= 5 && answerDialog(activity); step++) {
                    LoggedIn.settle();
                }
                intent = shadowOf(app).getNextStartedActivity();
            }
        } finally {
            OttStandInServer.stop();
        }
    }

    static boolean typeAccount(Activity activity, String[] account) throws InterruptedException {
        View screen = activity.getWindow().getDecorView();
        if (typeInto(activity, null, screen, account, false)) return true;
        // A login screen whose form opens in a dialog: its login button first.
        if (!typeInto(activity, null, screen, account, true)) return false;
        LoggedIn.settle();
        androidx.fragment.app.DialogFragment dialog = shownDialog(activity);
        return dialog != null && typeInto(activity, dialog.getDialog(), dialog.getDialog().getWindow().getDecorView(), account, false);
    }

    /** A finger presses the view (in the dialog's window if there is one). */
    private static boolean press(Activity activity, android.app.Dialog dialog, View view) {
        return dialog == null ? Finger.tap(activity, view) : Finger.tap(dialog, view);
    }

    /** Types the account into the form under root and presses its login button (only opens the form if openOnly). */
    private static boolean typeInto(Activity activity, android.app.Dialog dialog, View root, String[] account, boolean openOnly) {
        List<View> views = new ArrayList<>();
        collect(root, views);
        EditText user = null, password = null;
        Button login = null;
        for (View v : views) {
            if (v instanceof EditText && v.isShown()) {
                boolean secret = (((EditText) v).getInputType() & InputType.TYPE_TEXT_VARIATION_PASSWORD) != 0;
                if (secret && password == null) password = (EditText) v;
                else if (!secret && user == null) user = (EditText) v;
            } else if (v instanceof Button && !(v instanceof android.widget.CompoundButton) && v.isShown()
                    && v.getClass().getName().startsWith("android") && (login == null || idName(v).contains("login"))) {
                login = (Button) v; // the screen's own button, the one named for login if there are several
            }
        }
        if (openOnly) {
            return user == null && login != null && press(activity, dialog, login);
        }
        if (user == null || password == null || login == null) return false;
        user.setText(account[0]);
        password.setText(account[1]);
        return press(activity, dialog, login);
    }

    private static androidx.fragment.app.DialogFragment shownDialog(Activity activity) {
        if (!(activity instanceof androidx.fragment.app.FragmentActivity)) return null;
        for (androidx.fragment.app.Fragment f
                : ((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (f instanceof androidx.fragment.app.DialogFragment && ((androidx.fragment.app.DialogFragment) f).getDialog() != null
                    && ((androidx.fragment.app.DialogFragment) f).getDialog().isShowing()) {
                return (androidx.fragment.app.DialogFragment) f;
            }
        }
        return null;
    }

    /**
     * A dialog the screen shows (the consents after login) is answered as a person would: its texts are
     * printed, its check boxes ticked and its "continue" button pressed.
     */
    static boolean answerDialog(Activity activity) {
        androidx.fragment.app.DialogFragment f = shownDialog(activity);
        if (f != null) {
            View root = f.getDialog().getWindow().getDecorView();
            List<View> views = new ArrayList<>();
            collect(root, views);
            System.out.println("   -- dialog " + f.getClass().getSimpleName());
            String next = hr.cs.aviion.core.common.TranslationRegistry.translate("common.continue");
            Button press = null;
            for (View v : views) {
                if (!v.isShown()) continue;
                if (v instanceof android.widget.CheckBox && !((android.widget.CheckBox) v).isChecked() && !Finger.tap(f.getDialog(), v)) return false;
                if (v instanceof TextView && ((TextView) v).getText().length() > 0) System.out.println("      " + ((TextView) v).getText());
                if (v instanceof Button && press == null && next.contentEquals(((Button) v).getText())) press = (Button) v;
            }
            return press != null && Finger.tap(f.getDialog(), press);
        }
        return false;
    }

    private static void show(Activity activity, File png) throws Exception {
        View root = activity.getWindow().getDecorView();
        List<View> views = new ArrayList<>();
        collect(root, views);
        System.out.println("== " + activity.getClass().getName());
        for (View v : views) {
            if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
                System.out.println("   " + ((TextView) v).getText());
            }
        }
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            // drawn at this moment's frame time, as a device draws its frame (a fade-in started is seen ended)
            org.robolectric.util.ReflectionHelpers.setField(org.robolectric.util.ReflectionHelpers.getField(root, "mAttachInfo"),
                    "mDrawingTime", android.os.SystemClock.uptimeMillis());
            root.draw(new Canvas(bitmap));
            try (FileOutputStream stream = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("   [" + png + "]");
        }
    }

    private static String idName(View v) {
        try {
            return v.getId() == View.NO_ID ? "" : v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }

    private static void collect(View view, List<View> into) {
        into.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), into);
        }
    }
}

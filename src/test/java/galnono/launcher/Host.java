/*
 * Test helper that follows the real start path. splash runs the manifest's launcher intent and
 * waits out its delay, main opens whatever the splash started, and open builds any activity
 * through its lifecycle and then drains the main looper. The other helpers set connectivity,
 * install the game package, press dialog buttons and read the Snackbar. Each of them idles the
 * looper, so posted work has run before the caller checks.
 */
package galnono.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the app at its launcher activity and drives Robolectric's stand-ins for the device as a
 * device would.
 */
final class Host {
    /**
     * Base address from which MainActivityTest builds the URLs it expects to be loaded and
     * redirected.
     */
    static final String SITE = "https://mods.example";

    /** Wi-Fi connected or not, with the type names a device gives (Robolectric's have none). */
    static void online(boolean connected) {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            // Only Wi-Fi is ever reported up; mobile is always disconnected.
            boolean up = connected && type == ConnectivityManager.TYPE_WIFI;
            NetworkInfo info = ShadowNetworkInfo.newInstance(up ? NetworkInfo.DetailedState.CONNECTED
                    : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, up);
            // mTypeName is set through reflection because NetworkInfo has no setter for it.
            ReflectionHelpers.setField(info, "mTypeName", type == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
            shadowOf(connectivity).setNetworkInfo(type, info);
        }
    }

    /** The launcher activity of the manifest, run past its 1500 ms. */
    static SplashActivity splash() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        SplashActivity splash = open(SplashActivity.class, intent);
        // idleFor moves the main looper's clock 1500 ms ahead, so the splash's delayed start of
        // the main screen runs.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1500));
        return splash;
    }

    /** The main screen that the splash opens. */
    static MainActivity main() {
        return open(MainActivity.class, shadowOf(splash()).getNextStartedActivity());
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup takes the activity through create, start, post-create, resume and visible.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Runs what the activity posted while starting, such as page loads and dialogs.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Answers the latest dialog with button; the dialog hands the click on through its handler. */
    static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Idles so the click's work on the main thread is done before the test checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Installs the game's package in the package manager. */
    static void installGame() {
        PackageInfo game = new PackageInfo();
        game.packageName = "com.mojang.minecraftpe";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(game);
    }

    /** The text of the Snackbar that the screen shows, or null. */
    static String snackbar(Activity activity) {
        // The Snackbar appears through the main looper, so the looper is idled before the view is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        TextView text = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }
}

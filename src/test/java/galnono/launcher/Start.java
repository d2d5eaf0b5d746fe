/*
 * Walks the app's chain of screens by following intents. It starts from the package's launch
 * intent, resolves each intent's component to an Activity class, builds it through setup, and
 * advances the main looper 1500 ms so delayed posts fire. It then saves the decor view and takes
 * the intent that activity started, stopping when none was started.
 */
package galnono.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's start under Robolectric, its host here (README): launches the activity that the
 * manifest names as launcher, lets the splash run its 1500 ms, follows the intent it starts and
 * writes a PNG of each screen under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        // The site is not reached here: Wi-Fi and mobile are disconnected.
        Host.online(false);
        // A null launch intent means the loop never runs and no PNG is written.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        while (intent != null) {
            // Each intent must name an explicit component; asSubclass rejects any class that is
            // not an Activity.
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
            save(activity.getWindow().getDecorView(), new File("target", screen.getSimpleName() + ".png"));
            // Null once the activity has started nothing, which ends the loop.
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    private static void save(View view, File file) throws Exception {
        // The view must already be laid out by setup, since a zero width or height makes
        // createBitmap fail.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + file.getAbsolutePath());
    }
}

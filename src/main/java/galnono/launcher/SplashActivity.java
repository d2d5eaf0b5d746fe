/*
 * Shows a splash screen that picks a theme before the activity is created, plays entrance
 * animations on the logo image and the name text, and after 1.5 seconds opens MainActivity. It
 * then finishes itself, so Back from MainActivity does not return to the splash.
 */
package galnono.launcher;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import galnono.launcher.component.Param;

public class SplashActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // checkTheme runs before super.onCreate and setContentView because the theme must be set
        // before any views are inflated; set later, the layout would keep the manifest theme.
        checkTheme();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        TextView textView = findViewById(R.id.textView);
        ImageView imageView = findViewById(R.id.imageView);

        Animation logo = AnimationUtils.loadAnimation(this, R.anim.logo);
        Animation name = AnimationUtils.loadAnimation(this, R.anim.name);

        // With fill-after, each view stays in the final state of its animation instead of snapping
        // back when the animation ends.
        logo.setFillAfter(true);
        name.setFillAfter(true);

        imageView.startAnimation(logo);
        textView.startAnimation(name);

        // The handler is bound to the main looper, so the navigation runs on the UI thread 1500 ms
        // after onCreate.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            finish();
        }, 1500);
    }

    private void checkTheme() {
        Param p = new Param(this);
        // Masking uiMode keeps only the night bits, so the switch is unaffected by other mode
        // flags; both UI_MODE_NIGHT_NO and UI_MODE_NIGHT_UNDEFINED fall to the default branch.
        int nightModeFlags = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        // System night mode always forces Dark; otherwise the stored "theme" flag picks
        // Theme_GalnoNo when true and Dark when false.
        switch (nightModeFlags) {
            case Configuration.UI_MODE_NIGHT_YES:
                setTheme(R.style.Dark);
                break;
            default:
                if (p.getBoolean("theme")) {
                    setTheme(R.style.Theme_GalnoNo);
                }
                else {
                    setTheme(R.style.Dark);
                }
                break;
        }
    }
}

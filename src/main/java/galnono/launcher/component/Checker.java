/*
 * Reports whether one fixed package is installed by asking PackageManager for its ApplicationInfo;
 * NameNotFoundException means it is absent.
 */
package galnono.launcher.component;

import android.content.Context;
import android.content.pm.PackageManager;

public class Checker {
    private final Context context;

    public Checker(Context context) {
        this.context = context;
    }

    public boolean minecraft() {
        PackageManager pm = context.getPackageManager();

        try {
            pm.getApplicationInfo("com.mojang.minecraftpe", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}

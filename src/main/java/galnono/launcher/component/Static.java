/*
 * Holds theme state in static fields that last as long as the process; MainActivityTest resets
 * theme after each test.
 */
package galnono.launcher.component;

/**
 * Values shared by the screens while the app runs. theme == 1 selects the Halloween style;
 * lightTheme tells whether the current screen uses the light theme.
 */
public class Static {
    public static int theme;
    public static boolean lightTheme;
}

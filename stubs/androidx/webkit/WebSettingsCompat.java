/*
 * Stand-in for androidx.webkit's WebSettingsCompat, which no registry here serves: forced dark
 * rendering through the platform's WebSettings.
 */
package androidx.webkit;

import android.webkit.WebSettings;

public class WebSettingsCompat {

    public static final int FORCE_DARK_ON = WebSettings.FORCE_DARK_ON;

    @SuppressWarnings("deprecation")
    public static void setForceDark(WebSettings settings, int forceDarkMode) {
        // Calls the platform directly; the library checks support first and throws if absent.
        settings.setForceDark(forceDarkMode);
    }
}

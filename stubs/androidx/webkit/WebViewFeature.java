/*
 * Stand-in for androidx.webkit's WebViewFeature, which no registry here serves: the one feature
 * that OAuthActivity asks for, supported where the platform's WebSettings.setForceDark exists.
 */
package androidx.webkit;

import android.os.Build;

public class WebViewFeature {

    public static final String FORCE_DARK = "FORCE_DARK";

    public static boolean isFeatureSupported(String feature) {
        // Unknown names give false; the library throws.
        return FORCE_DARK.equals(feature) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}

/*
 * Reports dark mode by masking the night bits of uiMode and comparing them with UI_MODE_NIGHT_YES.
 * An undefined night mode counts as not dark.
 */
package com.esri.bamHybrid.plugins.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

public class ThemeUtil {
  public static boolean isDarkThemeEnabled(Context context) {
    Resources resources = context.getResources();
    int mask = resources.getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
    return mask == Configuration.UI_MODE_NIGHT_YES;
  }
}

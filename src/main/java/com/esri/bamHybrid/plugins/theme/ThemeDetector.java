/*
 * Answers "isDarkThemeEnabled" by asking ThemeUtil about the activity's night mode and sending
 * {"enabled": true} or {"enabled": false} to the success callback.
 */
package com.esri.bamHybrid.plugins.theme;

import com.esri.bamHybrid.plugins.util.ThemeUtil;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThemeDetector extends CordovaPlugin {

  @Override
  public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
    if ("isDarkThemeEnabled".equals(action)) {
      boolean isEnabled = ThemeUtil.isDarkThemeEnabled(cordova.getActivity());
      callbackContext.success(createResult("enabled", isEnabled));
      return true;
    }

    // Any other action returns false, so Cordova treats it as unsupported.
    return false;
  }

  /**
   * On a JSONException the stack trace is printed and an empty object is returned.
   */
  private JSONObject createResult(String key, boolean isThemeEnabled) {
    JSONObject result = new JSONObject();
    try {
      result.put(key, isThemeEnabled);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return result;
  }
}

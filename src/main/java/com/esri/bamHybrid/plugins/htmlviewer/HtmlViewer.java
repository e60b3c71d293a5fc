/*
 * Exposes two Cordova actions to the web layer: one opens a page in HtmlViewerActivity, the other
 * reports whether the active network counts as fast. To open a page, the title, URL and parameters
 * are placed in DataHolder's shared instance, which the activity reads. The callback is kept until
 * the activity returns through onActivityResult. A finished or cancelled viewer resolves the call
 * with no value; a viewer that ends with RESULT_ERROR rejects it with an object holding code,
 * description and url.
 */
package com.esri.bamHybrid.plugins.htmlviewer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Patterns;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HtmlViewer extends CordovaPlugin {

    private static final String TAG = "HtmlViewerPlugin";

    /**
     * Request code for starting {@link HtmlViewerActivity}.
     */
    private static final int htmlViewerRequestCode = 8694548;

    /**
     * Callback of the latest execute call, for any action. The viewer's result is delivered to it,
     * so a later call made before the viewer returns replaces the target.
     */
    private CallbackContext callbackContext;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        this.callbackContext = callbackContext;
        if ("openHtmlPage".equals(action)) {
            String title = args.getString(0);
            String url = args.getString(1);
            // The URL is lowercased only for the match; the original string is stored and loaded.
            // A failed match still returns true, because the action itself was handled.
            if (url == null || !Patterns.WEB_URL.matcher(url.toLowerCase()).matches()) {
                callbackContext.error(String.format("Url '%s' is not valid", url));
                return true;
            }

            String infographicParams = args.getString(2);
            DataHolder.getInstance().setTitle(title);
            DataHolder.getInstance().setUrl(url);
            DataHolder.getInstance().setInfographicParams(infographicParams);

            Intent intent = new Intent();
            intent.setClass(cordova.getActivity(), HtmlViewerActivity.class);
            cordova.startActivityForResult(this, intent, htmlViewerRequestCode);
            return true;

        } else if ("isFastConnection".equals(action)) {
            ConnectivityManager connMgr = (ConnectivityManager) cordova.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                // Wi-Fi and LTE mobile give 1, and any other mobile subtype or network type gives
                // 0; the initial 1 is always overwritten.
                int netType = networkInfo.getType();
                int netSubtype = networkInfo.getSubtype();
                // Get fast connection state.
                int fast = 1;
                // TYPE_WIFI
                if (netType == ConnectivityManager.TYPE_WIFI) {
                    fast = 1;
                // TYPE_MOBILE
                } else if (netType == ConnectivityManager.TYPE_MOBILE) {
                    if (netSubtype == TelephonyManager.NETWORK_TYPE_LTE) { // 4G
                        fast = 1;
                    } else {
                        fast = 0;
                    }
                } else {
                    fast = 0;
                }
                callbackContext.success(fast);
                return true;
            } else {
                // No active network, or one that is not connected, rejects with a fixed string
                // rather than a number.
                callbackContext.error("NOT_CONNECTED");
                return true;
            }
        }
        // Any other action is reported as not handled.
        return false;
    }

    @Override
    public void onRestoreStateForActivityResult(Bundle state, CallbackContext callbackContext) {
        super.onRestoreStateForActivityResult(state, callbackContext);
        // After the host activity is recreated, Cordova may hand back the pending callback here; a
        // null one leaves the current field in place.
        if (callbackContext != null) {
            this.callbackContext = callbackContext;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Results for other request codes belong to other activity starts and are ignored.
        if (requestCode != htmlViewerRequestCode) {
            return;
        }

        if (callbackContext == null) {
            return;
        }

        // Any result code other than these three produces no callback.
        if (resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_CANCELED) {
            callbackContext.success();

        } else if (resultCode == HtmlViewerActivity.RESULT_ERROR) {
            JSONObject error = new JSONObject();
            try {
                int errorCode = intent.getIntExtra(HtmlViewerActivity.kErrorCode, Integer.MIN_VALUE);
                // Integer.MIN_VALUE marks a missing extra, so the code becomes an empty string
                // instead of a number.
                if (errorCode != Integer.MIN_VALUE) {
                    error.put("code", errorCode);
                } else {
                    error.put("code", "");
                }
            } catch (JSONException eJSON) {}

            try {
                error.put("description", intent.getStringExtra(HtmlViewerActivity.kErrorDescription));
            } catch (JSONException eJSON) {}

            try {
                error.put("url", intent.getStringExtra(HtmlViewerActivity.kErrorUrl));
            } catch (JSONException eJSON) {}

            callbackContext.error(error);
        }
    }
}

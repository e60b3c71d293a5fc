/*
 * Starts the OAuth sign-in activity from JavaScript and hands its outcome back through the Cordova
 * callback. execute packs the portal URL, client id, redirect URI and token lifetime into an
 * intent, tags it with the requested action and starts the activity for a result. The callback is
 * kept in a field so that onActivityResult can answer it later. onRestoreStateForActivityResult
 * reattaches a callback when Cordova restores the plugin before the result arrives.
 */
package com.esri.bamHybrid.plugins.oauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OAuth extends CordovaPlugin {
    private static final String TAG = "OAuthPlugin";
    /**
     * Ties the started activity to its result; onActivityResult ignores any other request code.
     */
    private static final int oauthRequestCode = 23234;
    /**
     * Only the callback from the latest execute call is kept, so an earlier pending call is never
     * answered once a new one arrives.
     */
    private CallbackContext callbackContext;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {

        this.callbackContext = callbackContext;
        String portalURLString = args.getString(0);
        String clientId = args.getString(1);
        String redirectURI = args.getString(2);
        // Passed through as the expiration value of the authorize URL.
        long tokenTTL = args.getLong(3);
        Intent intent = new Intent();
        intent.putExtra(OAuthActivity.kPortalUrl, portalURLString);
        intent.putExtra(OAuthActivity.kClientId, clientId);
        intent.putExtra(OAuthActivity.kRedirectURI, redirectURI);
        intent.putExtra(OAuthActivity.kTokenTTL, tokenTTL);
        intent.setClass(cordova.getActivity(), OAuthActivity.class);
        // The two actions differ only in the kAction extra; any other action returns false, which
        // Cordova reports to JavaScript as an invalid action.
        if("getToken".equals(action)) {
            intent.putExtra(OAuthActivity.kAction, OAuthActivity.getTokenAction);
            cordova.startActivityForResult(this, intent, oauthRequestCode);
            return true;
        }
        if("getAuthCode".equals(action)) {
            intent.putExtra(OAuthActivity.kAction, OAuthActivity.getAuthCodeAction);
            cordova.startActivityForResult(this, intent, oauthRequestCode);
            return true;
        }
        return false;
    }

    @Override
    public Bundle onSaveInstanceState() {
        Bundle b = new Bundle();
        b.putString("StringKey", "test value");
        return b;
    }

    @Override
    public void onRestoreStateForActivityResult(Bundle state, CallbackContext callbackContext) {
        super.onRestoreStateForActivityResult(state, callbackContext);

        // A null callback keeps the one already held.
        if(callbackContext != null) {
            this.callbackContext = callbackContext;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if(requestCode != oauthRequestCode || callbackContext == null) {
            return;
        }

        if(resultCode == Activity.RESULT_OK) {
            // Depending on the action, this holds either an authorization code or an access token.
            String result = intent.getStringExtra(OAuthActivity.kTokenData);
            callbackContext.success(result);
        }
        else if(resultCode == Activity.RESULT_CANCELED) {
            // A cancelled result carries one of two shapes: a plain message string (load error,
            // back press, home button) or a map of redirect query parameters. getStringExtra gives
            // null for the map, so the else branch turns it into a JSON object, e.g.
            // error=access_denied becomes {"error":"access_denied"}.
            String result = intent.getStringExtra(OAuthActivity.kAuthErrorMessage);
            if(result != null) {
                callbackContext.error(result);
            }
            else {
                Map<String, String> errorMessage = (Map<String, String>) intent.getSerializableExtra(OAuthActivity.kAuthErrorMessage);
                JSONObject object = new JSONObject(errorMessage);
                callbackContext.error(object);
            }
        }
    }
}

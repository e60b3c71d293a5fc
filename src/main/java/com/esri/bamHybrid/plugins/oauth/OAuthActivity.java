/*
 * Shows the portal's OAuth authorize page in a WebView and turns the final redirect into an
 * activity result for the OAuth plugin. onCreate builds the authorize URL from the intent extras
 * and loads it. The inner Client watches each navigation. It opens the troubleshooting link in a
 * browser, and it reloads a stored page after a SAML identity-provider sign-in. When the redirect
 * URI or the approval path is reached, it finishes with the code or token, or with the redirect's
 * query parameters as an error map. Load errors, SSL errors, the home button and back with no
 * history all finish as cancelled with a message string.
 */
package com.esri.bamHybrid.plugins.oauth;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;

import com.esri.bamHybrid.plugins.BaseActivity;
import com.esri.bamHybrid.plugins.util.ThemeUtil;
import com.esri.bao.baomobile.R;

import java.util.HashMap;

public class OAuthActivity extends BaseActivity {

    /**
     * Extra keys written by the OAuth plugin and read in onCreate.
     */
    public static final String kPortalUrl = "portal_url";
    public static final String kClientId = "client_id";
    public static final String kRedirectURI = "redirect_uri";
    public static final String kTokenTTL = "token_ttl";
    /**
     * Result extra keys; kAuthErrorMessage holds either a String or a HashMap of query parameters.
     */
    public static final String kTokenData = "TOKEN_DATA_STRING";
    public static final String kAuthErrorMessage = "AuthErrorMessage";

    /**
     * Values of the kAction extra; they choose which URL template onCreate formats.
     */
    public static final String getAuthCodeAction = "getAuthCodeAction";
    public static final String getTokenAction = "getTokenAction";
    public static final String kAction = "Action";

    private static final String TAG = "OAuthActivity";

    private static String kCode = "code";
    private static String kAccessToken = "access_token";
    private static String kError = "error";
    private static String kErrorDescription = "error_description";

    /**
     * Placeholders in order: portal URL, client id, response type (kCode is passed), redirect URI,
     * and expiration, which takes the long token lifetime via %d.
     */
    private static String requestCodeQuery = "%s/sharing/oauth2/authorize?client_id=%s&response_type=%s&redirect_uri=%s&expiration=%d&hideCancel=true";
    /**
     * response_type is fixed to token, so the portal returns the token in the URL fragment rather
     * than the query.
     */
    private static String requestTokenQuery = "%s/sharing/oauth2/authorize?client_id=%s&redirect_uri=%s&expiration=%d&response_type=token&hideCancel=true";

    private WebView webView;
    /**
     * Kept so the page can be reloaded later.
     */
    private String oauthPageUrl;
    /**
     * Used by Client as a prefix to recognise the end of the flow.
     */
    private String redirectUri;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Without an intent no page is loaded and no result is set.
        if(intent==null) {
            return;
        }
        String portalURLString = intent.getStringExtra(kPortalUrl);
        String clientId = intent.getStringExtra(kClientId);
        redirectUri = intent.getStringExtra(kRedirectURI);
        // Falls back to 2000 only when the extra is absent.
        long tokenTTL = intent.getLongExtra(kTokenTTL, 2000);
        String actionName = intent.getStringExtra(kAction);
        if(getTokenAction.equals(actionName)) {
            oauthPageUrl = String.format(requestTokenQuery, portalURLString, clientId, redirectUri, tokenTTL);
        }
        else if (getAuthCodeAction.equals(actionName)) {
            oauthPageUrl = String.format(requestCodeQuery, portalURLString, clientId, kCode, redirectUri, tokenTTL);
        }
        else {
            // An unrecognised action loads no page.
            return;
        }

        webView = findViewById(R.id.webView);
        // The client has to be in place before loadUrl so that the first redirects are
        // intercepted.
        webView.setWebViewClient(new Client());
        // JavaScript is needed by the sign-in page and by the matchMedia check in
        // applyDarkThemeSettings.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setSupportZoom(true);
        applyDarkThemeSettings(webView);
        webView.loadUrl(oauthPageUrl);
    }

    @Override
    protected int getLayoutResourceID() {
        return R.layout.bam_oauth_activity;
    }

    /**
     * Clearing history first means back then cancels instead of returning to the denied page; the
     * dialog's OK button only dismisses it.
     */
    private void showPermissionDeniedMessage() {
        webView.clearHistory();
        webView.loadUrl(oauthPageUrl);

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(R.string.access_denied);
        alertDialog.setMessage(R.string.no_permission_contact_agol);
        alertDialog.setPositiveButton(R.string.bao_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        alertDialog.show();
    }

    /* Lifecycle functions */

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up button is treated as a cancel, with the auth_cancelled message.
        if (item.getItemId() == android.R.id.home) {
            finishActivity();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Check if there's web page history
        if (webView.canGoBack()) {
            // This means that the back stack will navigate back in
            // the history of your WebView
            webView.goBack();

        } else {
            // No web page history, so cancel the authentication
            finishActivity();
        }
    }

    /* Dark mode theme functions */

    private void applyDarkThemeSettings(WebView webView) {
        // The script result arrives as the string "true" or "false". Forced dark is applied only
        // when the page does not itself prefer dark, the app theme is dark and the WebView
        // supports FORCE_DARK.
        webView.evaluateJavascript("window.matchMedia('(prefers-color-scheme: dark)').matches", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                // don't handle response if the webpage is handling dark theme.
                if("true".equals(value)) {
                    return;
                }

                if(ThemeUtil.isDarkThemeEnabled(OAuthActivity.this)) {
                    if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
                        WebSettingsCompat.setForceDark(webView.getSettings(), WebSettingsCompat.FORCE_DARK_ON);
                    }
                }
            }
        });
    }

    /* Redirect Manager */

    // Handle changes to the web view URL.
    private class Client extends WebViewClient {

        // Url to Arcgis trouble shooting page.
        private String TroubleshootURLString = "http://www.arcgis.com/home/troubleshoot.html";
        /**
         * Both schemes are matched, ignoring case.
         */
        private String TroubleshootURLStringS = "https://www.arcgis.com/home/troubleshoot.html";

        // Path of the OAuth approval page
        private String ApprovalURLPath = "/sharing/oauth2/approval";

        // SAML authentication state
        private boolean isSamlAuth = false;
        /**
         * The first URL navigated to after a SAML authorize resource is seen; it is reloaded when
         * the identity-provider sign-in redirect comes back.
         */
        private String samlAuthUrl = null;
        private String SAMLAuthURLPath = "/oauth2/saml/authorize";
        private String SAMLSigninURLPath = "/oauth2/saml/signin";
        /**
         * Matched anywhere in the URL with contains, like the sign-in path.
         */
        private String SAMLSigninURLHost = "idp.example"; // identity provider SSO host

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if(url == null) {
                return false;
            }

            if(isSamlAuth) {
                if(samlAuthUrl==null) {
                    // Only the first navigation after SAML is armed is stored.
                    samlAuthUrl = url;
                }
            }

            if (TroubleshootURLString.equalsIgnoreCase(url) || TroubleshootURLStringS.equalsIgnoreCase(url)) {
                // open the troubleshooting page in the browser
                Intent launchBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(launchBrowser);
                // Returning true stops the WebView from loading the page itself.
                return true;
            }

            if(isSamlAuth) {
                // reload the stored SAML authorization page on sign-in redirect
                if(samlAuthUrl!=null && (url.contains(SAMLSigninURLPath) || url.contains(SAMLSigninURLHost))) {
                    // Resetting both fields means a later SAML round captures a fresh URL.
                    webView.loadUrl(samlAuthUrl);
                    isSamlAuth = false;
                    samlAuthUrl = null;
                    return true;
                }
            }

            // handle the OAuth redirect or approval page
            if(url.startsWith(redirectUri) || url.contains(ApprovalURLPath)) {
                // Cookies are dropped before either result so the next sign-in does not reuse the
                // session; removal runs asynchronously with no callback.
                clearCookies();
                Uri redirectUrl = Uri.parse(url);
                Intent data = new Intent();

                // A code in the query wins. Otherwise the fragment is parsed as a query:
                // "#access_token=abc&expires_in=7200" becomes "?access_token=abc&expires_in=7200",
                // giving "abc".
                String codeStr = redirectUrl.getQueryParameter(kCode);
                if(codeStr==null && redirectUrl.getEncodedFragment()!=null) {
                    // The token flow returns its access token in the fragment, not the query.
                    codeStr = Uri.parse("?" + redirectUrl.getEncodedFragment()).getQueryParameter(kAccessToken);
                }
                if(codeStr!=null) {
                    data.putExtra(kTokenData, codeStr);
                    setResult(RESULT_OK, data);
                    finish();
                    // Returning false lets the load proceed even though the activity is finishing.
                    return false;
                }

                // Without a code or token, every query parameter (for example error and
                // error_description) is copied; the map can be empty for an approval URL with no
                // query.
                HashMap<String, String> map = new HashMap<String, String>();

                for(String key : redirectUrl.getQueryParameterNames()) {
                    map.put(key, redirectUrl.getQueryParameter(key));
                }

                data.putExtra(kAuthErrorMessage, map);
                setResult(RESULT_CANCELED, data);
                finish();
                return false;
            }

            // Any other URL loads normally in the WebView.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onLoadResource(WebView view, String url){
            super.onLoadResource(view, url);

            // Seeing the SAML authorize path arms SAML handling and clears the stored URL, so the
            // next navigation is captured.
            if(url.contains(SAMLAuthURLPath)) {
                isSamlAuth = true;
                samlAuthUrl = null;
            }
        }

        private void clearCookies() {
            CookieManager.getInstance().removeAllCookies(null);
        }

        @Override
        public void onReceivedError (WebView  view, int  errorCode, String  description, String  failingUrl) {
            // Any reported load error ends the flow, with the error description as the message.
            Log.e(TAG, "Error received; code: " + errorCode + "; description: " + description + "; failing URL: " + failingUrl + ".");
            Intent intent = new Intent();
            intent.putExtra(kAuthErrorMessage, description);
            setResult(RESULT_CANCELED, intent);
            finish();
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            Log.e(TAG, "SSL error received: " + error);
            // The default handler cancels the load, and then the flow ends as cancelled.
            super.onReceivedSslError(view, handler, error);
            finishActivity();
        }
    }

    /**
     * This is the cancel path shared by the home button, back with no history and SSL errors. The
     * message is a plain string, so OAuth passes it straight to the error callback.
     */
    private void finishActivity() {
        String errorDesc =  getString(R.string.auth_cancelled);
        Intent intent = new Intent();
        intent.putExtra(kAuthErrorMessage, errorDesc);
        setResult(RESULT_CANCELED, intent);
        finish();
    }
}

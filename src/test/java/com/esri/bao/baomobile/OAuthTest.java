/*
 * Drives the OAuth plugin through Page. signIn sends getAuthCode or getToken with a portal, a
 * client id, a redirect url and an expiration of 7200, then opens the OAuthActivity and keeps its
 * web view and client. Tests feed navigations and errors to the client by hand and then hand the
 * screen's result back. A code or token comes back as OK, and anything else comes back as an
 * error.
 */
package com.esri.bao.baomobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.esri.bamHybrid.plugins.oauth.OAuthActivity;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;

@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("deprecation")
public class OAuthTest {

    private static final String PORTAL = "https://portal.example.com";
    /**
     * Navigations that start with this redirect end the sign-in.
     */
    private static final String REDIRECT = "reports://auth";

    private final Page page = new Page();
    private Page.Reply reply;
    private OAuthActivity screen;
    private WebView webView;
    private WebViewClient client;

    /**
     * May run twice in one test: it replaces reply and screen, and Page.open keeps the latest
     * start, so the next handBack answers the second call.
     */
    private void signIn(String action) throws Exception {
        reply = page.exec("OAuth", action, new JSONArray().put(PORTAL).put("client1").put(REDIRECT).put(7200).toString());
        screen = page.open(OAuthActivity.class);
        webView = screen.findViewById(R.id.webView);
        client = shadowOf(webView).getWebViewClient();
    }

    private void assertCancelled() {
        page.handBack(screen);
        assertTrue(reply.failed());
        assertEquals(screen.getString(R.string.auth_cancelled), reply.message);
    }

    @Test
    public void getAuthCodeReturnsTheCodeOfTheRedirect() throws Exception {
        signIn("getAuthCode");
        // The authorize url is compared as a whole string, so parameter order counts: getAuthCode
        // puts response_type second, while getToken puts it after expiration.
        assertEquals(PORTAL + "/sharing/oauth2/authorize?client_id=client1&response_type=code&redirect_uri=" + REDIRECT
                + "&expiration=7200&hideCancel=true", shadowOf(webView).getLastLoadedUrl());

        // The plugin answers with the code even though this call returns false.
        assertFalse(client.shouldOverrideUrlLoading(webView, REDIRECT + "?code=C0DE"));
        page.handBack(screen);
        assertTrue(reply.ok());
        assertEquals("C0DE", reply.message);
    }

    @Test
    public void getTokenReturnsTheTokenOfTheRedirectOrTheCodeOfTheApprovalPage() throws Exception {
        signIn("getToken");
        assertEquals(PORTAL + "/sharing/oauth2/authorize?client_id=client1&redirect_uri=" + REDIRECT
                + "&expiration=7200&response_type=token&hideCancel=true", shadowOf(webView).getLastLoadedUrl());

        // Only access_token is returned; expires_in and username in the fragment are left out of
        // the reply.
        client.shouldOverrideUrlLoading(webView, REDIRECT + "#access_token=T0KEN&expires_in=7200&username=ann");
        page.handBack(screen);
        assertTrue(reply.ok());
        assertEquals("T0KEN", reply.message);

        signIn("getToken");
        // An approval page that carries a code also ends getToken, with the code instead of a
        // token.
        client.shouldOverrideUrlLoading(webView, PORTAL + "/sharing/oauth2/approval?code=C0DE");
        page.handBack(screen);
        assertTrue(reply.ok());
        assertEquals("C0DE", reply.message);
    }

    @Test
    public void aRedirectWithoutACodeReturnsItsQueryParameters() throws Exception {
        signIn("getAuthCode");
        // Without a code, the redirect's query becomes an error JSON with decoded values:
        // "User+denied" becomes "User denied".
        client.shouldOverrideUrlLoading(webView, REDIRECT + "?error=access_denied&error_description=User+denied");
        page.handBack(screen);

        assertTrue(reply.failed());
        JSONObject error = new JSONObject(reply.message);
        assertEquals("access_denied", error.getString("error"));
        assertEquals("User denied", error.getString("error_description"));
    }

    @Test
    public void backGoesBackInThePageThenCancelsAsTheUpButtonDoes() throws Exception {
        signIn("getAuthCode");
        shadowOf(webView).setCanGoBack(true);
        screen.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(screen.isFinishing());
        shadowOf(webView).setCanGoBack(false);
        // Without history, back cancels the sign-in with the auth_cancelled message.
        screen.onBackPressed();
        assertCancelled();

        signIn("getToken");
        // The up button gives the same cancelled result.
        shadowOf(screen).clickMenuItem(android.R.id.home);
        assertCancelled();
    }

    @Test
    public void loadAndCertificateErrorsEndTheSignIn() throws Exception {
        signIn("getAuthCode");
        // Unlike HtmlViewer, the error message here is only the description.
        client.onReceivedError(webView, WebViewClient.ERROR_CONNECT, "net::ERR_CONNECTION_REFUSED", PORTAL);
        page.handBack(screen);
        assertTrue(reply.failed());
        assertEquals("net::ERR_CONNECTION_REFUSED", reply.message);

        signIn("getAuthCode");
        SslErrorHandler handler = Shadow.newInstanceOf(SslErrorHandler.class);
        client.onReceivedSslError(webView, handler,
                new SslError(SslError.SSL_UNTRUSTED, new SslCertificate("portal", "unknown", new Date(), new Date()), PORTAL));
        // The certificate error is cancelled at once, with no dialog answered in this test, and
        // the sign-in ends as cancelled.
        assertTrue(shadowOf(handler).wasCancelCalled());
        assertCancelled();
    }

    @Test
    public void troubleshootingLinkOpensOutsideTheApp() throws Exception {
        signIn("getAuthCode");
        String troubleshoot = "https://www.arcgis.com/home/troubleshoot.html";

        // true: the troubleshooting page opens outside the app and the sign-in screen stays open.
        assertTrue(client.shouldOverrideUrlLoading(webView, troubleshoot));
        Intent external = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, external.getAction());
        assertEquals(Uri.parse(troubleshoot), external.getData());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void samlSignInRedirectReloadsTheUrlStoredAfterTheAuthorizePage() throws Exception {
        signIn("getAuthCode");
        // Loading the SAML authorize url makes the client store the next navigation; that url
        // still loads in the web view.
        client.onLoadResource(webView, PORTAL + "/sharing/oauth2/saml/authorize?client_id=client1");
        String stored = "https://sso.example.org/login?SAMLRequest=abc";
        assertFalse(client.shouldOverrideUrlLoading(webView, stored));

        // The SAML sign-in response is overridden, and the stored url is loaded in its place.
        assertTrue(client.shouldOverrideUrlLoading(webView, PORTAL + "/sharing/oauth2/saml/signin?SAMLResponse=xyz"));
        assertEquals(stored, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    @Config(qualifiers = "night")
    public void nightModeForcesThePageDarkUnlessItFollowsDarkModeItself() throws Exception {
        signIn("getAuthCode");
        // In night mode the screen first asks the page whether it follows dark mode itself.
        assertEquals("window.matchMedia('(prefers-color-scheme: dark)').matches", shadowOf(webView).getLastEvaluatedJavascript());

        shadowOf(webView).getLastEvaluatedJavascriptCallback().onReceiveValue("true");
        // "true" means the page handles dark mode, so force dark is not set; "false" sets
        // FORCE_DARK_ON.
        assertNotEquals(WebSettings.FORCE_DARK_ON, webView.getSettings().getForceDark());
        shadowOf(webView).getLastEvaluatedJavascriptCallback().onReceiveValue("false");
        assertEquals(WebSettings.FORCE_DARK_ON, webView.getSettings().getForceDark());
    }

    @Test
    public void dayModeLeavesThePageAsItIs() throws Exception {
        signIn("getAuthCode");
        // Outside night mode even "false" leaves force dark unset.
        shadowOf(webView).getLastEvaluatedJavascriptCallback().onReceiveValue("false");
        assertNotEquals(WebSettings.FORCE_DARK_ON, webView.getSettings().getForceDark());
    }
}

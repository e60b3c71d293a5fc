/*
 * Drives the HtmlViewer plugin as the web page would. open() sends openHtmlPage through Page,
 * starts the HtmlViewerActivity that the call asked for and keeps its web view and client in
 * fields. Each test then fires web view events by calling the client directly and calls the page's
 * JavaScript interfaces through js(). It ends with Page.handBack, so the plugin can answer the
 * reply it held back. Any test that uses screen, webView or client must call open() first.
 */
package com.esri.bao.baomobile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.esri.bamHybrid.plugins.htmlviewer.HtmlViewerActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class HtmlViewerTest {

    /**
     * Loaded by open(); the link test keeps this url with a fragment inside the page but sends
     * another host with the same path out of the app.
     */
    private static final String URL = "https://reports.example.com/ReportPlayerMobile/index.html";

    /**
     * JUnit builds a new test object for each test, so each test starts its own app with its own
     * plugin manager.
     */
    private final Page page = new Page();
    /**
     * Holds the plugin's answer; status stays null until the plugin replies, which for
     * openHtmlPage happens only after handBack.
     */
    private Page.Reply reply;
    private HtmlViewerActivity screen;
    private WebView webView;
    private WebViewClient client;

    private void open() throws Exception {
        // Arguments are the title, the url and the infographic params as one JSON string, in that
        // order; getInfographicParams gives the params string back as it was sent.
        reply = page.exec("HtmlViewer", "openHtmlPage", new JSONArray().put("Sales report").put(URL).put("{\"site\":7}").toString());
        screen = page.open(HtmlViewerActivity.class);
        webView = screen.findViewById(R.id.webView);
        // Taken from the shadow so tests can call the callbacks that the web view would otherwise
        // call while loading.
        client = shadowOf(webView).getWebViewClient();
    }

    /** Calls a method of one of the page's JavaScript interfaces, as the page's script would. */
    private Object js(String name, String method, Object... args) throws Exception {
        Object target = shadowOf(webView).getJavascriptInterface(name);
        // getDeclaredMethods sees only methods declared on the interface object's own class; the
        // first one with this name and the annotation is called, and the args must fit its
        // parameters or invoke throws.
        for (Method m : target.getClass().getDeclaredMethods()) {
            if (m.getName().equals(method) && m.isAnnotationPresent(JavascriptInterface.class)) {
                m.setAccessible(true);
                return m.invoke(target, args);
            }
        }
        throw new AssertionError(name + "." + method + " is not exposed to the page");
    }

    private JSONObject file(String name, String type, byte[] data) throws Exception {
        // Builds a file the way the page posts one: for type application/pdf and the bytes of
        // "%PDF", dataUrl is "data:application/pdf;base64,JVBERg==".
        return new JSONObject().put("name", name).put("type", type)
                .put("dataUrl", "data:" + type + ";base64," + Base64.getEncoder().encodeToString(data));
    }

    @Test
    public void opensThePageAndReturnsSuccessWhenThePageClosesIt() throws Exception {
        open();
        assertEquals("Sales report", screen.getTitle());
        assertEquals(URL, shadowOf(webView).getLastLoadedUrl());
        View progress = screen.findViewById(R.id.loadProgressBar);
        assertEquals(View.VISIBLE, progress.getVisibility());
        client.onPageFinished(webView, URL);
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals("{\"site\":7}", js("dataProvider", "getInfographicParams"));

        // Closing from the page's script only finishes the screen; the reply is sent from the
        // activity result, so it is still empty before handBack.
        js("dataProvider", "closeViewer");
        assertNull(reply.status);
        page.handBack(screen);
        assertTrue(reply.ok());
    }

    @Test
    public void refusesAnInvalidUrl() throws Exception {
        reply = page.exec("HtmlViewer", "openHtmlPage", "[\"Sales report\", \"not a url\", \"{}\"]");

        assertTrue(reply.failed());
        assertEquals("Url 'not a url' is not valid", reply.message);
        assertNull(shadowOf(page.app).getNextStartedActivityForResult());
    }

    @Test
    public void returnsALoadErrorToThePage() throws Exception {
        open();
        // Uses the four-argument onReceivedError; once the screen's result is handed back, the
        // plugin fails with the code, description and url as JSON.
        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", URL);
        page.handBack(screen);

        assertTrue(reply.failed());
        // Compared as a string, so the plugin's JSON must hold these keys in this order.
        assertEquals(new JSONObject().put("code", WebViewClient.ERROR_HOST_LOOKUP).put("description", "net::ERR_NAME_NOT_RESOLVED")
                .put("url", URL).toString(), reply.message);
    }

    /** Plays an untrusted certificate and answers the dialog that asks about it with the given button. */
    @SuppressWarnings("deprecation")
    private SslErrorHandler answerCertificate(int button, String label) {
        // SslErrorHandler has no public constructor; this shadow-made instance records whether
        // proceed or cancel was called.
        SslErrorHandler handler = Shadow.newInstanceOf(SslErrorHandler.class);
        client.onReceivedSslError(webView, handler,
                new SslError(SslError.SSL_UNTRUSTED, new SslCertificate("reports", "unknown", new Date(), new Date()), URL));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(label, dialog.getButton(button).getText());
        dialog.getButton(button).performClick();
        // Runs what the click posted to the main thread, so the handler has been answered before
        // it is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return handler;
    }

    @Test
    public void asksWhetherToTrustAnUntrustedCertificate() throws Exception {
        open();
        assertTrue(shadowOf(answerCertificate(DialogInterface.BUTTON_POSITIVE, screen.getString(R.string.accept))).wasProceedCalled());
        assertFalse(screen.isFinishing());

        // Deny cancels the load and ends the viewer with the SSL error code and a fixed
        // description.
        assertTrue(shadowOf(answerCertificate(DialogInterface.BUTTON_NEGATIVE, screen.getString(R.string.deny))).wasCancelCalled());
        page.handBack(screen);
        assertTrue(reply.failed());
        assertEquals(new JSONObject().put("code", SslError.SSL_UNTRUSTED).put("description", "Ssl error handled, execution cancelled by user")
                .put("url", URL).toString(), reply.message);
    }

    @Test
    @SuppressWarnings("deprecation")
    public void opensLinksOutsideTheReportPlayerOutsideTheApp() throws Exception {
        open();
        assertFalse(client.shouldOverrideUrlLoading(webView, URL + "#page2"));
        assertNull(shadowOf(screen).getNextStartedActivity());

        // true means the screen sent the link to an outside app with ACTION_VIEW instead of
        // loading it.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://www.example.org/about"));
        Intent external = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, external.getAction());
        assertEquals(Uri.parse("https://www.example.org/about"), external.getData());

        // The same path on another host still leaves the app, so the match does not rest on the
        // path alone.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://www.example.org/ReportPlayerMobile/index.html"));
        assertEquals(Uri.parse("https://www.example.org/ReportPlayerMobile/index.html"), shadowOf(screen).getNextStartedActivity().getData());
    }

    @Test
    @SuppressWarnings("deprecation")
    public void backGoesBackInThePageThenCloses() throws Exception {
        open();
        shadowOf(webView).setCanGoBack(true);
        screen.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(screen.isFinishing());

        // Without history, back closes the viewer with an OK result, as closeViewer does.
        shadowOf(webView).setCanGoBack(false);
        screen.onBackPressed();
        page.handBack(screen);
        assertTrue(reply.ok());
    }

    @Test
    public void upButtonCloses() throws Exception {
        open();
        shadowOf(screen).clickMenuItem(android.R.id.home);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void sharesAPostedPdfThroughTheChooser() throws Exception {
        open();
        // Plain text with a PDF header is enough, since the test checks only that the bytes are
        // stored unchanged.
        byte[] pdf = "%PDF-1.4 report".getBytes("UTF-8");
        js("dataConsumer", "postData", new JSONArray().put(file("report.pdf", "application/pdf", pdf)).toString());

        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/pdf", send.getType());
        // The provider maps the cache dir to the "cache" path under the app's authority and keeps
        // the posted file name.
        assertEquals(Uri.parse("content://com.esri.bao.baomobile.provider/cache/report.pdf"), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertArrayEquals(pdf, Files.readAllBytes(new File(screen.getCacheDir(), "report.pdf").toPath()));
    }

    @Test
    public void sharesSeveralFilesReencodingPngsAndSkippingOtherTypes() throws Exception {
        open();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4x3 PNG with extra bytes after it; a byte copy would keep its size, so a different
        // saved length shows the image was decoded and compressed again.
        Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        png.write("trailing bytes".getBytes("UTF-8"));
        JSONArray files = new JSONArray()
                .put(file("notes.txt", "text/plain", "notes".getBytes("UTF-8")))
                .put(file("chart.png", "image/png", png.toByteArray()))
                .put(file("report.pdf", "application/pdf", "%PDF-1.4".getBytes("UTF-8")));
        js("dataConsumer", "postData", files.toString());

        Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // The text file is dropped and the rest keep their posted order; two files make the send
        // ACTION_SEND_MULTIPLE.
        assertEquals(Arrays.asList(Uri.parse("content://com.esri.bao.baomobile.provider/cache/chart.png"),
                Uri.parse("content://com.esri.bao.baomobile.provider/cache/report.pdf")), uris);
        File chart = new File(screen.getCacheDir(), "chart.png");
        assertNotEquals(png.size(), chart.length());
        assertEquals(4, BitmapFactory.decodeFile(chart.getPath()).getWidth());
        assertFalse(new File(screen.getCacheDir(), "notes.txt").exists());
    }

    @Test
    public void refusesANameThatResolvesOutsideTheCache() throws Exception {
        open();
        // "../escape.pdf" would resolve to the cache dir's parent; nothing is shared and no file
        // appears there.
        js("dataConsumer", "postData", new JSONArray().put(file("../escape.pdf", "application/pdf", new byte[] {1})).toString());

        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(new File(screen.getCacheDir().getParentFile(), "escape.pdf").exists());
    }

    @Test
    @SuppressWarnings("deprecation")
    public void tellsWhetherTheConnectionIsFast() throws Exception {
        ConnectivityManager connectivity = page.app.getSystemService(ConnectivityManager.class);
        // Each row holds a network type, a mobile subtype and the expected answer, 1 for fast and
        // 0 for slow: Wi-Fi with subtype 0 is fast, LTE is fast and UMTS is slow.
        int[][] connections = {
            {ConnectivityManager.TYPE_WIFI, 0, 1},
            {ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, 1},
            {ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UMTS, 0},
        };
        for (int[] connection : connections) {
            shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    connection[0], connection[1], true, NetworkInfo.State.CONNECTED));
            Page.Reply fast = page.exec("HtmlViewer", "isFastConnection", "[]");
            assertTrue(fast.ok());
            assertEquals(String.valueOf(connection[2]), fast.message);
        }

        // With no active network the call fails with NOT_CONNECTED instead of answering 0.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Page.Reply none = page.exec("HtmlViewer", "isFastConnection", "[]");
        assertTrue(none.failed());
        assertEquals("NOT_CONNECTED", none.message);
    }
}

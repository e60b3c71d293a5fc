package com.esri.bao.baomobile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import java.lang.reflect.Field;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewEngine;
import org.apache.cordova.PluginManager;
import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/**
 * Plays the app's web page: starts MainActivity as the launcher does, sends cordova.exec calls to the
 * plugins that the app registered, starts the screens they open and hands their results back.
 */
public class Page {

    /** The id that CordovaActivity gives its web view. */
    private static final int CORDOVA_VIEW_ID = 100;

    public final MainActivity app;
    private ShadowActivity.IntentForResult started;

    public Page() {
        // FileProvider keeps the roots of the previous test's data dir in a static map.
        try {
            // sCache is a private field of FileProvider; if it is renamed, this throws and every
            // test that builds a Page fails.
            Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // A launcher intent, so MainActivity starts as from the home screen; setup() runs it up to
        // resumed, which loads the launch page.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(BuildConfig.APPLICATION_ID, MainActivity.class.getName());
        app = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    public WebView webView() {
        return app.findViewById(CORDOVA_VIEW_ID);
    }

    private CordovaWebView cordovaWebView() {
        // The engine's view is the WebView itself and leads back to Cordova's web view.
        return ((CordovaWebViewEngine.EngineView) webView()).getCordovaWebView();
    }

    public PluginManager plugins() {
        return cordovaWebView().getPluginManager();
    }

    /** What comes back to the page's callback. */
    public static class Reply extends CallbackContext {
        public Integer status;
        public String message;

        Reply(CordovaWebView webView) {
            // Every reply uses the callback id Page0; results are kept in this object instead of
            // going to a page's script.
            super("Page0", webView);
        }

        @Override
        public void sendPluginResult(PluginResult result) {
            status = result.getStatus();
            // getMessage would give a string quoted as JSON, so string results use getStrMessage;
            // other types keep their encoded form.
            message = result.getMessageType() == PluginResult.MESSAGE_TYPE_STRING ? result.getStrMessage() : result.getMessage();
        }

        public boolean ok() {
            // status is null until a result comes and then holds a PluginResult.Status ordinal.
            return status != null && status == PluginResult.Status.OK.ordinal();
        }

        public boolean failed() {
            return status != null && status == PluginResult.Status.ERROR.ordinal();
        }
    }

    /** Sends cordova.exec(service, action, args) as the page would. */
    public Reply exec(String service, String action, String jsonArgs) throws JSONException {
        Reply reply = new Reply(cordovaWebView());
        // execute returns false for an action the plugin does not know, which is reported as
        // INVALID_ACTION.
        if (!plugins().getPlugin(service).execute(action, jsonArgs, reply)) {
            reply.sendPluginResult(new PluginResult(PluginResult.Status.INVALID_ACTION));
        }
        return reply;
    }

    /** Starts the screen that the last call opened, from the intent that the plugin sent. */
    public <T extends Activity> T open(Class<T> screen) {
        // The start is taken from both of the shadow's lists, so a test's getNextStartedActivity
        // sees only later starts.
        started = shadowOf(app).getNextStartedActivityForResult();
        shadowOf(app).getNextStartedActivity(); // the same start, in the list of all starts
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started.intent).setup().get();
    }

    /** Hands a closed screen's result back to the app, as Android would. */
    public void handBack(Activity screen) {
        // The request's intent ties the result to the plugin's callback; call this only after the
        // screen has set its result.
        shadowOf(app).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }
}

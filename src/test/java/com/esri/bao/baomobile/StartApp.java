/*
 * With no call given, run prints the launch url and, for each plugin entry in config.xml, the
 * class the plugin manager holds. Otherwise it sends the one call and opens the screen that the
 * call started for a result, if there is one. It then prints any other start, the latest toast and
 * the reply as it stands.
 */
package com.esri.bao.baomobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.PluginEntry;
import org.apache.cordova.PluginResult;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as the launcher would and, given -Dcall="SERVICE ACTION JSON-ARGS", sends that one
 * call to the plugin that the app registered as SERVICE, as the page's cordova.exec would:
 * <pre>mvn -q test -Dtest=StartApp -Dcall='ThemeDetector isDarkThemeEnabled []'</pre>
 * Not a test: surefire runs it only when named.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void run() throws Exception {
        Page page = new Page();
        String call = System.getProperty("call", "").trim();
        if (call.isEmpty()) {
            System.out.println("App started; launch URL: " + shadowOf(page.webView()).getLastLoadedUrl());
            ConfigXmlParser config = new ConfigXmlParser();
            config.parse(page.app);
            for (PluginEntry entry : config.getPluginEntries()) {
                System.out.println("Plugin " + entry.service + ": " + page.plugins().getPlugin(entry.service).getClass().getName());
            }
            return;
        }

        // Splits into at most three parts, so the JSON may contain spaces; a missing third part
        // becomes "[]".
        String[] parts = call.split("\\s+", 3);
        Page.Reply reply = page.exec(parts[0], parts[1], parts.length > 2 ? parts[2] : "[]");
        // Peeked, not taken, so page.open can still take this start and check its class.
        ShadowActivity.IntentForResult forResult = shadowOf(page.app).peekNextStartedActivityForResult();
        if (forResult != null) {
            Intent screen = forResult.intent;
            Activity opened = page.open(Class.forName(screen.getComponent().getClassName()).asSubclass(Activity.class));
            WebView webView = opened.findViewById(R.id.webView);
            System.out.println("Opened " + screen.getComponent().getClassName() + ", title '" + opened.getTitle()
                    + "', loading " + shadowOf(webView).getLastLoadedUrl());
        }
        // page.open already took the for-result start from both lists, so this shows only another
        // start, such as a chooser.
        Intent started = shadowOf(page.app).getNextStartedActivity();
        if (started != null) {
            System.out.println("Started " + started);
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
        // Screens answer only after handBack, which run never calls; a status prints as its enum
        // name, found by ordinal.
        System.out.println(reply.status == null ? "No reply yet"
                : "Reply " + PluginResult.Status.values()[reply.status] + ": " + reply.message);
    }
}

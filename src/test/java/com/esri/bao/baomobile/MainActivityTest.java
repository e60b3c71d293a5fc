package com.esri.bao.baomobile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsWithTheLaunchPageAndTheFivePlugins() {
        Page page = new Page();

        assertEquals("https://localhost/index.html", shadowOf(page.webView()).getLastLoadedUrl());
        // Each row is a service name and the fully qualified class expected under it.
        String[][] plugins = {
            {"HtmlViewer", "com.esri.bamHybrid.plugins.htmlviewer.HtmlViewer"},
            {"OAuth", "com.esri.bamHybrid.plugins.oauth.OAuth"},
            {"ReportOpener", "com.esri.bamHybrid.plugins.reportopener.ReportOpener"},
            {"ShareHelper", "com.esri.bamHybrid.plugins.share.ShareHelper"},
            {"ThemeDetector", "com.esri.bamHybrid.plugins.theme.ThemeDetector"},
        };
        for (String[] plugin : plugins) {
            // getName compares the exact class, so a subclass or another plugin under the same
            // name fails.
            assertEquals(plugin[1], page.plugins().getPlugin(plugin[0]).getClass().getName());
        }
    }
}

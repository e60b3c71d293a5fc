/*
 * Checks that the ThemeDetector action isDarkThemeEnabled, called with an empty argument array,
 * replies successfully with a JSON flag that follows the night-mode resource qualifier.
 */
package com.esri.bao.baomobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ThemeDetectorTest {

    /**
     * Robolectric's night qualifier runs this test in night mode, so the reply must report enabled
     * as true.
     */
    @Test
    @Config(qualifiers = "night")
    public void tellsThatTheDarkThemeIsOnInNightMode() throws Exception {
        Page.Reply reply = new Page().exec("ThemeDetector", "isDarkThemeEnabled", "[]");
        assertTrue(reply.ok());
        assertEquals("{\"enabled\":true}", reply.message);
    }

    /**
     * With no qualifier, Robolectric uses its default configuration, which is not night mode.
     */
    @Test
    public void tellsThatTheDarkThemeIsOffOtherwise() throws Exception {
        Page.Reply reply = new Page().exec("ThemeDetector", "isDarkThemeEnabled", "[]");
        assertTrue(reply.ok());
        assertEquals("{\"enabled\":false}", reply.message);
    }
}

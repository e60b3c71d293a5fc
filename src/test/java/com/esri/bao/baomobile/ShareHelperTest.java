/*
 * Checks ShareHelper's share, called with a file path or url, a MIME type and a name. An existing
 * cache file is offered through the share chooser as a read-granted content uri, and a missing one
 * shows a toast.
 */
package com.esri.bao.baomobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareHelperTest {

    private Page page = new Page();

    private void share(String filePath) throws Exception {
        page.exec("ShareHelper", "share", new JSONArray().put(filePath).put("application/pdf").put("Sales").toString());
    }

    @Test
    public void offersTheFileThroughTheShareChooser() throws Exception {
        File file = new File(page.app.getCacheDir(), "facts.pdf");
        assertTrue(file.createNewFile());

        share("file://" + file.getAbsolutePath());

        Intent chooser = shadowOf(page.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/pdf", send.getType());
        // Built with the third argument: "Sales" gives "Facts for Sales".
        assertEquals("Facts for Sales", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(Uri.parse("content://com.esri.bao.baomobile.provider/cache/facts.pdf"), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        File spaced = new File(page.app.getCacheDir(), "facts 2024.pdf");
        assertTrue(spaced.createNewFile());
        share(Uri.fromFile(spaced).toString());
        send = shadowOf(page.app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The space in the file name is percent-encoded in the content uri: "facts 2024.pdf"
        // becomes facts%202024.pdf.
        assertEquals(Uri.parse("content://com.esri.bao.baomobile.provider/cache/facts%202024.pdf"), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void showsThatAMissingFileIsNotFound() throws Exception {
        // A bare path with no scheme, to a file that does not exist.
        share(new File(page.app.getCacheDir(), "missing.pdf").getAbsolutePath());

        assertEquals(page.app.getString(R.string.file_not_found), ShadowToast.getTextOfLatestToast());
        // Nothing is started, not even the chooser.
        assertNull(shadowOf(page.app).getNextStartedActivity());
    }
}

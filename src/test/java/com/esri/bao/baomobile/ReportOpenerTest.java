/*
 * Checks the ReportOpener plugin's openReport, called with a file url, a name and a MIME type. A
 * file in the app's files dir goes to a viewer app as a content uri, and each failure shows a
 * toast instead of starting anything.
 */
package com.esri.bao.baomobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.io.File;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReportOpenerTest {

    /**
     * The provider serves the files dir under the "files" path, so filesDir/report.pdf maps to
     * this uri.
     */
    private static final Uri CONTENT_URI = Uri.parse("content://com.esri.bao.baomobile.provider/files/report.pdf");

    private Page page = new Page();

    private void openReport(String fileUrl) throws Exception {
        page.exec("ReportOpener", "openReport", new JSONArray().put(fileUrl).put("report.pdf").put("application/pdf").toString());
    }

    @Test
    public void opensTheReportInAViewerThroughTheFileProvider() throws Exception {
        File report = new File(page.app.getFilesDir(), "report.pdf");
        assertTrue(report.createNewFile());
        // Registers one app that can view this exact uri and type; without it the plugin finds no
        // reader.
        ResolveInfo viewer = new ResolveInfo();
        viewer.activityInfo = new ActivityInfo();
        viewer.activityInfo.packageName = "com.example.viewer";
        viewer.activityInfo.name = "Viewer";
        shadowOf(page.app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW).setDataAndType(CONTENT_URI, "application/pdf"), viewer);

        openReport(Uri.fromFile(report).toString());

        Intent started = shadowOf(page.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(CONTENT_URI, started.getData());
        assertEquals("application/pdf", started.getType());
        assertTrue((started.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void showsWhyAReportCannotBeOpened() throws Exception {
        File report = new File(page.app.getFilesDir(), "report.pdf");
        openReport(Uri.fromFile(report).toString());
        assertEquals(page.app.getString(R.string.report_file_not_found), ShadowToast.getTextOfLatestToast());

        // Cleared so the next check sees only the toast from the next call.
        ShadowToast.reset();
        // A url with spaces gives the same not-found toast as a missing file.
        openReport("file:///not a uri");
        assertEquals(page.app.getString(R.string.report_file_not_found), ShadowToast.getTextOfLatestToast());

        assertTrue(report.createNewFile());
        openReport(Uri.fromFile(report).toString());
        // The file exists now, but no viewer is registered in this test.
        assertEquals(page.app.getString(R.string.reader_not_found), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(page.app).getNextStartedActivity());
    }
}

/*
 * Opens a locally stored report file in another app. For the "openReport" action it turns the
 * given file URL into a File and checks that the file exists. It then exposes the file through a
 * FileProvider content URI with read permission and starts an ACTION_VIEW intent of the given MIME
 * type if some app can handle it. Failures show a toast and still return true, without using the
 * callback.
 */
package com.esri.bamHybrid.plugins.reportopener;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.esri.bamHybrid.plugins.FileProvider;
import com.esri.bao.baomobile.R;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class ReportOpener extends CordovaPlugin {
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        if ("openReport".equals(action)) {
            String downloadUrl = args.getString(0);
            String fileName = args.getString(1);
            String mimeType = args.getString(2);
            Context context = this.cordova.getActivity();
            URI downloadUri = null;
            try {
                // A malformed URL is reported as a missing file.
                downloadUri = new URI(downloadUrl);
            } catch (URISyntaxException e) {
                Toast.makeText(context, R.string.report_file_not_found, Toast.LENGTH_LONG).show();
                e.printStackTrace();
                // Returning true marks the action as handled; the failure reaches the user only
                // through the toast.
                return true;
            }
            // new File(URI) accepts only an absolute hierarchical file: URI; other schemes make it
            // throw IllegalArgumentException.
            File target = new File(downloadUri);

            if (!target.exists()) {
                Toast.makeText(context, R.string.report_file_not_found, Toast.LENGTH_LONG).show();
                return true;
            }

            // The content URI lets the viewing app read the file without access to its path;
            // FLAG_GRANT_READ_URI_PERMISSION below grants that read.
            Uri uri = FileProvider.getUriForFile(context, "com.esri.bao.baomobile.provider", target);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, mimeType).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // A null result means no installed app can view this MIME type.
            if (intent.resolveActivity(context.getPackageManager()) == null) {
                Toast.makeText(context, R.string.reader_not_found, Toast.LENGTH_LONG).show();
                return true;
            }
            context.startActivity(intent);
            return true;
        }
        return false;
    }
}

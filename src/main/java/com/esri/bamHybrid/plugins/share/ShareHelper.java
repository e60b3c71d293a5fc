/*
 * Handles the "share" action by turning the given path into a file, checking that it exists,
 * wrapping it in a content URI from FileProvider, and opening the system chooser with a send
 * intent. The three arguments are read in order as path, MIME type and title.
 */
package com.esri.bamHybrid.plugins.share;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.esri.bamHybrid.plugins.FileProvider;
import com.esri.bao.baomobile.R;

import java.io.File;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class ShareHelper extends CordovaPlugin {

  @Override
  public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
    if ("share".equals(action)) {
      /*
      1st parameter: File Path in URI format
      2nd parameter: File Mime Type
      3rd parameter: Title of the Selected file
       */
      String selectedFilePath = args.getString(0);
      String mimeType = args.getString(1);
      String selectedFileTitle = args.getString(2);

      Context context = cordova.getActivity();
      String sharingFilePath = selectedFilePath;
      if (sharingFilePath.startsWith("file://")) {
        sharingFilePath = Uri.parse(sharingFilePath).getPath();
      }
      File sharingFile = new File(sharingFilePath);

      // A missing file only shows a toast. It still returns true, so the action counts as handled.
      if (!sharingFile.exists()) {
        Toast.makeText(context, R.string.file_not_found, Toast.LENGTH_LONG).show();
        return true;
      }

      // The file is handed out as a content URI under this authority rather than as a raw path.
      Uri uri = FileProvider.getUriForFile(context, "com.esri.bao.baomobile.provider", sharingFile);

      String subject = String.format(context.getString(R.string.facts_for), selectedFileTitle);
      Intent sendIntent = new Intent();
      sendIntent.setAction(Intent.ACTION_SEND);
      sendIntent.setType(mimeType);
      sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
      sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
      // This lets the receiving app read the content URI.
      sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

      context.startActivity(Intent.createChooser(sendIntent, null));

      return true;
    }

    // Returning false tells Cordova the action is unknown.
    return false;
  }
}

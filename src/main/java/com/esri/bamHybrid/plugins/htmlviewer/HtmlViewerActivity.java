/*
 * Shows the page stored in DataHolder in a WebView with JavaScript enabled and two bridge objects.
 * dataProvider hands the stored parameters to the page and lets it close the viewer. dataConsumer
 * takes files posted by the page, writes them to the cache directory and offers them to other apps
 * through a share chooser. Client keeps navigation inside the WebView only for same-host
 * ReportPlayerMobile links and hides the progress bar when a page finishes. It also turns load
 * errors or a declined certificate prompt into RESULT_ERROR with the error extras that HtmlViewer
 * reads. Back steps through WebView history before closing.
 */
package com.esri.bamHybrid.plugins.htmlviewer;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.esri.bamHybrid.plugins.BaseActivity;
import com.esri.bamHybrid.plugins.FileProvider;
import com.esri.bao.baomobile.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HtmlViewerActivity extends BaseActivity {

    private static final String TAG = "HtmlViewerActivity";

    /**
     * The result code and extra keys form the contract with HtmlViewer.onActivityResult, which
     * reads them back under the same names.
     */
    public static final int RESULT_ERROR = 4587;
    public static final String kErrorCode = "HtmlViewer_errorCode";
    public static final String kErrorDescription = "HtmlViewer_errorDescription";
    public static final String kErrorUrl = "HtmlViewer_errorUrl";

    private WebView webView;
    private ProgressBar loadProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent() == null) {
            return;
        }

        setTitle(DataHolder.getInstance().getTitle());

        loadProgressBar = findViewById(R.id.loadProgressBar);
        loadProgressBar.setVisibility(View.VISIBLE);

        final String url = DataHolder.getInstance().getUrl();

        webView = findViewById(R.id.webView);
        webView.setWebViewClient(new Client());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setSupportZoom(true);
        // The names given here become the global objects the page script calls,
        // window.dataProvider and window.dataConsumer.
        webView.addJavascriptInterface(new JSDataProviderInterface(), "dataProvider");
        webView.addJavascriptInterface(new JSDataConsumerInterface(), "dataConsumer");
        // Loads the URL that HtmlViewer validated and stored; Client decides about later link
        // navigations.
        webView.loadUrl(url);
    }

    @Override
    protected int getLayoutResourceID() {
        return R.layout.bam_webview_activity;
    }

    @SuppressWarnings("SameParameterValue")
    private void finishActivityWithError(int code, String description, String url) {
        Intent intent = new Intent();
        intent.putExtra(kErrorCode, code);
        intent.putExtra(kErrorDescription, description);
        intent.putExtra(kErrorUrl, url);
        setResult(RESULT_ERROR, intent);

        finish();
    }

    private class JSDataProviderInterface {
        @JavascriptInterface
        public String getInfographicParams() {
            return DataHolder.getInstance().getInfographicParams();
        }

        @JavascriptInterface
        public void closeViewer() {
            finish();
        }
    }

    private class JSDataConsumerInterface {
        @JavascriptInterface
        public void postData(String data) {
            try {
                JSONArray images = new JSONArray(data);
                String shareType = null;
                ArrayList<File> sharedFiles = new ArrayList<>();
                for (int i = 0, count = images.length(); i < count; i++) {
                    JSONObject imageData = images.getJSONObject(i);
                    String name = imageData.getString("name");
                    String mimeType = imageData.getString("type");
                    String dataUrl = imageData.getString("dataUrl");

                    // Everything after the first comma is the Base64 payload; with no comma,
                    // indexOf gives -1, so the whole string is decoded.
                    final String base64FileString = dataUrl.substring(dataUrl.indexOf(',') + 1);
                    byte[] byteArrayFileData = Base64.decode(base64FileString, Base64.DEFAULT);
                    if ("image/png".equalsIgnoreCase(mimeType)) {
                        byteArrayFileData = compressImage(byteArrayFileData);
                    } else if (!"application/pdf".equalsIgnoreCase(mimeType)) {
                        continue;
                    }

                    // Start saving the file.
                    final File sharedFile = saveToFile(byteArrayFileData, name);
                    // A failed save skips only that entry; the remaining entries are still saved
                    // and shared.
                    if (sharedFile == null) {
                        Log.e(TAG, "Error saving file " + name);
                    } else {
                        sharedFiles.add(sharedFile);
                        // Files of different types are shared under a wildcard type.
                        shareType = shareType == null || shareType.equalsIgnoreCase(mimeType) ? mimeType : "*/*";
                    }
                }

                // shareType stays null only when no file was saved, and shareFiles returns early
                // in that case.
                shareFiles(sharedFiles, shareType);

            } catch (JSONException eJSON) {
                Log.e(TAG, "Error converting JSON", eJSON);
            } catch (Exception eGeneral) {
                Log.e(TAG, "Error", eGeneral);
            }
        }

        /**
         * Compress an uncompressed image file to reduce its size.
         *
         * @param fileRawData encoded image data.
         * @return the image re-encoded as PNG.
         */
        byte[] compressImage(byte[] fileRawData) {
            // decodeByteArray gives null for data it cannot decode, so the following compress call
            // throws, and postData's general catch logs it.
            Bitmap bitmap = BitmapFactory.decodeByteArray(fileRawData, 0, fileRawData.length);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 50 has no effect; the output is the decoded
            // bitmap re-encoded.
            bitmap.compress(Bitmap.CompressFormat.PNG, 50, baos);

            return baos.toByteArray();
        }

        /**
         * Saves supplied file data into a file.
         *
         * @param fileData byte array representing the file.
         * @param fileName custom file name.
         */
        private File saveToFile(byte[] fileData, String fileName) {
            File tmpFile = null;
            try {
                File baseDir = new File(getTempDirectoryPath());
                tmpFile = new File(baseDir, fileName);
                String basePath = baseDir.getCanonicalPath() + File.separator;
                // Canonical paths resolve '..' and links, so a name such as '../x' lands outside
                // the cache directory and is refused. The trailing separator stops a sibling
                // folder whose name starts with the cache folder's name from passing.
                if (!tmpFile.getCanonicalPath().startsWith(basePath)) {
                    Log.e(TAG, "File name resolves outside the cache directory: " + fileName);
                    return null;
                }
                // An existing file of the same name is overwritten; try-with-resources closes the
                // stream even when the write fails.
                try (FileOutputStream fos = new FileOutputStream(tmpFile)) {
                    fos.write(fileData);
                    fos.flush();
                }
            } catch (IOException eIO) {
                Log.d(TAG, "Exception while writing file:", eIO);
                // Returning null on failure lets postData skip the entry instead of sharing a
                // partial file.
                tmpFile = null;
            }

            return tmpFile;
        }

        /**
         * @return temporary directory path where we save files for sharing.
         */
        private String getTempDirectoryPath() {
            File cacheDir = getCacheDir();
            // mkdirs returns false when the directory already exists; the result is ignored either
            // way.
            cacheDir.mkdirs();

            return cacheDir.getAbsolutePath();
        }

        private void shareFiles(ArrayList<File> files, String mimeType) {
            if (files.isEmpty()) {
                return;
            }

            Intent shareIntent;
            if (files.size() == 1) {
                Uri fileUri = getFileUri(files.get(0));
                shareIntent = new Intent(Intent.ACTION_SEND)
                        .setType(mimeType)
                        .putExtra(Intent.EXTRA_STREAM, fileUri)
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            } else {
                ArrayList<Uri> fileUris = new ArrayList<Uri>();
                for (File file : files) {
                    fileUris.add(getFileUri(file));
                }
                shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE)
                        .setType(mimeType)
                        .putParcelableArrayListExtra(Intent.EXTRA_STREAM, fileUris)
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            // The chooser is shown with no title; the read grant on the intent lets the chosen app
            // open the content URIs.
            startActivity(Intent.createChooser(shareIntent, null));
        }

        private Uri getFileUri(File file) {
            // The authority must match the one the FileProvider is registered under, and the file
            // must lie in a path it exposes. Otherwise getUriForFile throws, and postData's
            // general catch logs it.
            return FileProvider.getUriForFile(HtmlViewerActivity.this, "com.esri.bao.baomobile.provider", file);
        }
    }

    /**
     * Handles various WebView events.
     */
    private class Client extends WebViewClient {
        /**
         * Returning true keeps the WebView from loading the URL. A link stays inside only if it
         * contains ReportPlayerMobile and its host matches the opened page's host, ignoring case.
         * For example, a page on host A opening a ReportPlayerMobile link on host B sends it to an
         * outside app.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri link = Uri.parse(url);
            String host = link.getHost();
            if (!url.contains("ReportPlayerMobile") || host == null
                    || !host.equalsIgnoreCase(Uri.parse(DataHolder.getInstance().getUrl()).getHost())) {
                // External link, or one on another host than the opened page; open it outside the WebView.
                Intent i = new Intent(Intent.ACTION_VIEW, link);
                try {
                    // When no app handles the link, the failure is logged and the method still
                    // returns true, so nothing loads.
                    startActivity(i);
                } catch (ActivityNotFoundException eNotFound) {
                    Log.e(TAG, "No app opens " + url, eNotFound);
                }

                return true;
            }

            return false;
        }

        /**
         * Event called by WebViewClient if there has been an error receiving a resource.
         *
         * @param view - the WebView that is initiating the callback.
         * @param errorCode - the error code corresponding to an ERROR_* value.
         * @param description - a String describing the error.
         * @param failingUrl - the url that failed to load.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // This overload reports errors on the main page load; ending the viewer here hands the
            // code, description and URL back to the plugin.
            Log.e(TAG, "Error received; code: " + errorCode + "; description: " + description + "; failing URL: " + failingUrl + ".");
            finishActivityWithError(errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, final SslError error) {
            // The WebView waits until proceed or cancel is called. Accepting loads the page
            // despite the certificate error; declining closes the viewer with the primary SSL
            // error as the code.
            AlertDialog.Builder dialog = new AlertDialog.Builder(HtmlViewerActivity.this)
                    .setTitle(R.string.untrusted_server)
                    .setMessage(R.string.untrusted_server_msg)
                    .setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            handler.proceed(); // Ignore SSL certificate errors.
                        }
                    })
                    .setNegativeButton(R.string.deny, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            handler.cancel(); // Cancel operation.

                            // Report the SSL error the user declined back to the HtmlViewer plugin.
                            finishActivityWithError(error.getPrimaryError(),
                                    "Ssl error handled, execution cancelled by user", error.getUrl());
                        }
                    });

            dialog.show();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Runs after each finished page, so later navigations hide the bar too, even though
            // only onCreate shows it.
            loadProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Attempt to navigate back within the WebView.
        if (webView.canGoBack()) {
            webView.goBack();

        } else {
            // No more history within the WebView.
            // Close the activity.
            finish();
        }
    }
}

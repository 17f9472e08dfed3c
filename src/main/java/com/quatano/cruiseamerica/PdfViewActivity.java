/*
 * Shows a PDF by loading its URL in a WebView through an online viewer page, whose address is put
 * in front of the PDF URL. The URL comes from the intent extras under FILE_URL_KEY. If there are
 * no extras, the activity finishes at once.
 */
package com.quatano.cruiseamerica;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

public class PdfViewActivity extends Activity {
    public final static String FILE_URL_KEY = "fileURL";
    private static final String PDF_RENDER = "https://drive.google.com/viewerng/viewer?embedded=true&url="; //embedded Google viewer for pdf links

    private final String LOG_TAG = getClass().getSimpleName().toString();
    private WebView webView;
    private String fileURL = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getIntent().getExtras();
        if (args != null) {
            Log.d(LOG_TAG, "args not null");
            // The "" default stands for a missing key, which the empty check below handles.
            fileURL = args.getString(FILE_URL_KEY, "");

            setContentView(R.layout.activity_web_view);

            webView = findViewById(R.id.web_view);
            // These settings apply to the viewer page loaded below: scripts are enabled, file
            // access is allowed, zoom is supported, and the view is drawn on a hardware layer.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setAllowFileAccess(true);
            webView.getSettings().setSupportZoom(true);
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            Log.d(LOG_TAG, "loading pdf online");
            // The PDF is shown through the embedded viewer. An empty URL leaves the page blank;
            // the activity stays open.
            if(!fileURL.equals(""))
                webView.loadUrl(PDF_RENDER + fileURL);
        } else {
            Log.d(LOG_TAG, "no args");
            finish();
        }
    }
}

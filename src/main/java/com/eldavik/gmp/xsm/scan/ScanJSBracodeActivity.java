/*
 * Adds a manual-input bar to the barcode capture screen. When the launching intent carries a
 * non-empty "url" extra, the bar opens that address in the in-app web page with an empty title and
 * closes the scanner. Without the extra, the bar is set to GONE, so it is neither shown nor
 * clickable.
 */
package com.eldavik.gmp.xsm.scan;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.eldavik.gmp.xsm.R;
import com.eldavik.gmp.xsm.webview.WebViewActivity;
import com.zbar.lib.CaptureActivity;

public class ScanJSBracodeActivity extends CaptureActivity {

    private LinearLayout manualInputLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final String url = getIntent().getStringExtra("url");
        manualInputLayout = (LinearLayout) findViewById(R.id.manual_input);

        if (!TextUtils.isEmpty(url)) {
            manualInputLayout.setVisibility(View.VISIBLE);
        } else {
            manualInputLayout.setVisibility(View.GONE);
        }

        manualInputLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWebPage(url);
            }
        });
    }

    private void openWebPage(String url) {
        WebViewActivity.start(ScanJSBracodeActivity.this, "", url);
        // Finishing drops the scanner from the back stack, so leaving the web page does not return
        // to it.
        finish();
    }
}

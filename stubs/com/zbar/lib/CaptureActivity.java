// Stand-in for the zbar scanner library's capture screen (a camera device). The camera is not
// rebuilt: the screen "decodes" the text a run supplies with setDecodedText as soon as it shows,
// and returns it as RESULT_OK with the extra "result". While no text is supplied the camera sees
// no code and the screen stays open.
package com.zbar.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.eldavik.gmp.xsm.R;

public class CaptureActivity extends Activity {

    private static String decodedText;

    /** Sets the text the camera decodes; null means it finds no code. */
    public static void setDecodedText(String text) {
        decodedText = text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zbar_capture);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (decodedText != null) {
            handleDecode(decodedText);
        }
    }

    private void handleDecode(String text) {
        Intent data = new Intent();
        data.putExtra("result", text);
        setResult(RESULT_OK, data);
        finish();
    }
}

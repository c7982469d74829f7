package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * WebChromeClient of a page shown in an activity: a page's file input opens a chooser, and the
 * activity hands its results to onActivityResult, which answers the page.
 */
public class ActivityWebChromeClient extends WebChromeClient {

    public static final int FILE_CHOOSER_REQUEST_CODE = 0x5001;

    private final Activity activity;
    private ValueCallback<Uri[]> filePathCallback;

    public ActivityWebChromeClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        // Only one callback is pending at a time, and a new chooser replaces it.
        this.filePathCallback = filePathCallback;
        activity.startActivityForResult(Intent.createChooser(fileChooserParams.createIntent(), null),
                FILE_CHOOSER_REQUEST_CODE);
        // Returning true promises the callback will be answered.
        return true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes are ignored, so the activity may pass every result here.
        if (requestCode != FILE_CHOOSER_REQUEST_CODE || filePathCallback == null) {
            return;
        }
        // what FileChooserParams.parseResult gives, without asking the WebView provider
        Uri result = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
        // A null value tells the page that nothing was picked. Only a single file is returned.
        filePathCallback.onReceiveValue(result == null ? null : new Uri[]{result});
        // Each callback is answered once, so it is dropped here.
        filePathCallback = null;
    }
}

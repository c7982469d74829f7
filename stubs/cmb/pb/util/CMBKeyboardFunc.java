// Stand-in for the CMB keyboard SDK (cmb.pb.util, part of a bank's payment service): the bank's pages
// hand it their secure-keyboard URLs. This stand-in shows no keyboard and handles no URL, so the page
// loads every URL itself.
package cmb.pb.util;

import android.app.Activity;
import android.webkit.WebView;

public class CMBKeyboardFunc {

    public CMBKeyboardFunc(Activity activity) {
    }

    /** @return true when the keyboard took the URL; the stand-in takes none */
    public boolean HandleUrlCall(WebView webView, String url) {
        return false;
    }
}

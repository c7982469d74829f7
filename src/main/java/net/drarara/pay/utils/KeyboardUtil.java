/*
 * Hides the soft keyboard by asking InputMethodManager to close input for the window that holds
 * the given EditText; the Context only supplies that system service.
 */
package net.drarara.pay.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 隐藏软键盘
 */
public class KeyboardUtil {
    public static void hideKeyboard(EditText editText, Context activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}

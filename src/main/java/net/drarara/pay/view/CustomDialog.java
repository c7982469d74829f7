/*
 * A dialog without a title bar that a touch outside it does not dismiss.
 */
package net.drarara.pay.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * 无标题对话框，内容由调用方 setContentView 设置
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
        // requestWindowFeature must run before any content is set, which is why it comes first in
        // the constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
    }
}

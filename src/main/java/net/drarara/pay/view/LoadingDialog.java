/*
 * Dialog showing a message, with its layout and text view found by resource name at runtime.
 */
package net.drarara.pay.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import net.drarara.pay.utils.ResourceUtil;

/**
 * 加载对话框
 */
public class LoadingDialog extends CustomDialog {

    private final TextView messageView;

    public LoadingDialog(Context context) {
        super(context);
        // Looking up by name lets the layout come from the host app's resources without a compiled
        // R id.
        View view = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "xq_dialog_loading"), null);
        messageView = (TextView) view.findViewById(ResourceUtil.getViewId(context, "xq_loading_tv_msg"));
        setContentView(view);
    }

    /**
     * The text is set before show, so the dialog never appears with an old message.
     */
    public void show(String message) {
        messageView.setText(message);
        show();
    }
}

/*
 * Shows a titleless dialog built from dialog_save_photo, whose tv_save_photo view passes a tap to
 * the OnSaveClickListener; the dialog does no saving and does not dismiss itself.
 */
package com.eldavik.gmp.xsm.image;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.eldavik.gmp.xsm.R;

/**
 * Offers to save the picture shown: one "保存图片" button; a tap outside or back cancels.
 */
public class DialogSavePhoto extends Dialog {

    private OnSaveClickListener onSaveClickListener;

    public DialogSavePhoto(Context context) {
        super(context);
        // Must come before setContentView, because Android rejects window features once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_save_photo);
        findViewById(R.id.tv_save_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before any listener is set does nothing.
                if (onSaveClickListener != null) {
                    onSaveClickListener.onSave();
                }
            }
        });
    }

    public void setOnSaveClickListener(OnSaveClickListener listener) {
        this.onSaveClickListener = listener;
    }

    public interface OnSaveClickListener {
        void onSave();
    }
}

/*
 * Combines a back link, a title, a masked 6-digit field and a NumberKeyboardView into one vertical
 * layout. The field cannot take focus, so it changes only through the keyboard listener below.
 * That listener appends digits up to 6, deletes the last one, and reports completion once the
 * length reaches exactly 6.
 */
package net.drarara.pay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.drarara.pay.lib.R;

/**
 * 支付密码输入：返回键、6位密码框和数字键盘；输满6位时通知 OnInputCompleteListener
 */
public class PasswordInputWidget extends LinearLayout {

    public interface OnInputCompleteListener {
        void onInputComplete();
    }

    /**
     * This must not exceed the field's own 6-character LengthFilter, or the completion check would
     * never be reached.
     */
    private static final int LENGTH = 6;

    private final TextView backView;
    private final PasswordEditText passwordView;
    private OnInputCompleteListener inputCompleteListener;

    public PasswordInputWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundResource(R.color.xq_keyboard_background);

        backView = new TextView(context);
        backView.setText(R.string.xq_web_back);
        backView.setPadding(24, 24, 24, 24);
        addView(backView);

        TextView titleView = new TextView(context);
        titleView.setText(R.string.xq_wallet_password_title);
        addView(titleView);

        passwordView = new PasswordEditText(context, null);
        // The system keyboard never opens, so all input passes through the length checks below.
        passwordView.setFocusable(false);   // 只用下方的数字键盘输入
        addView(passwordView);

        NumberKeyboardView keyboardView = new NumberKeyboardView(context, null);
        keyboardView.setOnNumberKeyboardListener(new NumberKeyboardView.NumberKeyboardListener() {
            @Override
            public void onInput(String text) {
                // Keys pressed once the field is full are ignored, so completion fires only once
                // per fill.
                if (passwordView.length() >= LENGTH) {
                    return;
                }
                passwordView.append(text);
                // Completion fires when the 6th digit arrives. After a delete and a retype it
                // fires again.
                if (passwordView.length() == LENGTH && inputCompleteListener != null) {
                    inputCompleteListener.onInputComplete();
                }
            }

            @Override
            public void onDelete() {
                int length = passwordView.length();
                if (length > 0) {
                    // Removes one character from the end; on an empty field it does nothing.
                    passwordView.getText().delete(length - 1, length);
                }
            }
        });
        addView(keyboardView);
    }

    public void setOnBackListener(View.OnClickListener listener) {
        backView.setOnClickListener(listener);
    }

    public void setOnInputCompleteListener(OnInputCompleteListener listener) {
        this.inputCompleteListener = listener;
    }

    /**
     * The digits typed so far, which may be fewer than 6.
     */
    public String getInputContent() {
        return passwordView.getText().toString();
    }
}

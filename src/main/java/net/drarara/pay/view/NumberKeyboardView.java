/*
 * Keypad of twelve Buttons in four rows of three, numbered 0–11 row by row. Index 9 is a blank
 * disabled key, index 10 is "0" and index 11 is delete. A click on delete calls onDelete. Any
 * other key sends its current label to onInput, so the text typed is whatever the button shows.
 */
package net.drarara.pay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import net.drarara.pay.lib.R;

/**
 * 数字键盘：四行按键 1-9、空、0、删除，按键交给 NumberKeyboardListener
 */
public class NumberKeyboardView extends LinearLayout implements View.OnClickListener {

    public interface NumberKeyboardListener {
        void onInput(String text);

        void onDelete();
    }

    /**
     * Buttons are stored in creation order, which makes index = row*3 + column. For example,
     * delete is at 3*3 + 2 = 11.
     */
    private final List<Button> keys = new ArrayList<>();
    private NumberKeyboardListener listener;

    public NumberKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundResource(R.color.xq_keyboard_background);
        for (int row = 0; row < 4; row++) {
            LinearLayout line = new LinearLayout(context);
            for (int column = 0; column < 3; column++) {
                Button key = new Button(context);
                key.setOnClickListener(this);
                // Width 0 with weight 1 splits each row evenly into three keys.
                line.addView(key, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
                keys.add(key);
            }
            addView(line);
        }
        // The disabled key never fires a click, so it never sends its empty text.
        keys.get(9).setEnabled(false);
        keys.get(11).setText(R.string.xq_keyboard_delete);
        resetKeys();
    }

    public void setOnNumberKeyboardListener(NumberKeyboardListener listener) {
        this.listener = listener;
    }

    /**
     * 数字键恢复为 1-9、0
     */
    public void resetKeys() {
        // Indices 0–8 get "1"–"9". Because labels are the input, changing a label changes what
        // that key types until this runs again.
        for (int i = 0; i < 9; i++) {
            keys.get(i).setText(String.valueOf(i + 1));
        }
        keys.get(10).setText("0");
    }

    @Override
    public void onClick(View v) {
        // With no listener set, clicks are dropped.
        if (listener == null) {
            return;
        }
        if (v == keys.get(11)) {
            listener.onDelete();
        } else {
            listener.onInput(((Button) v).getText().toString());
        }
    }
}

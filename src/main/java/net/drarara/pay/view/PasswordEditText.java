/*
 * Numeric password field limited to 6 characters.
 */
package net.drarara.pay.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 6位数字支付密码输入框
 */
public class PasswordEditText extends EditText {

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The number-password variation masks the digits and asks for a numeric input method.
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // setFilters replaces any filters set from XML. The LengthFilter also stops appended text
        // beyond 6 characters.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
    }
}

/*
 * Dialog base using the shared default style; its constructor sets the subclass layout before
 * calling initView, which therefore runs before any subclass field initializers.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.eldavik.gmp.xsm.commonlib.R;

public abstract class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context, R.style.dialog_default_style);
        setContentView(getLayoutId());
        initView();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected <T extends View> T findView(int id) {
        return findViewById(id);
    }
}

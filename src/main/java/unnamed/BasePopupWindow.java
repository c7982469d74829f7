/*
 * Base for popups whose content a subclass supplies. initPopupWindow builds a wrap-content,
 * focusable popup around createContentView, and it must run before the size setters, which use
 * popupWindow without a null check.
 */
package unnamed;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public abstract class BasePopupWindow {
	
	protected PopupWindow popupWindow;
	
	protected void initPopupWindow() {
		popupWindow = new PopupWindow(createContentView(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// A background drawable is set together with outside-touchable so that touches outside the
		// popup dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
	}
	
	public void setPopupWidth(int width) {
		popupWindow.setWidth(width);
	}
	
	public void setPopupHeight(int height) {
		popupWindow.setHeight(height);
	}

	/**
	 * 创建弹窗显示的内容
	 * @return
	 */
	protected abstract View createContentView();
	
	/**
	 * 消除弹窗
	 */
	public void dismiss() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	/**
	 * 显示弹窗
	 * @param anchor
	 */
	public void showAsDropDown(View anchor) {
		if (popupWindow != null) {
			popupWindow.showAsDropDown(anchor);
		}
	}
}

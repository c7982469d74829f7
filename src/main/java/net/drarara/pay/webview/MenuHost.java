/*
 * Gives the page code access to the views of the title bar's top-right menu.
 */
package net.drarara.pay.webview;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 页面标题栏右上角菜单的视图，由显示网页的Activity提供
 */
public interface MenuHost {

    ImageView getMenuIcon();

    TextView getMenuTextView();

    ViewGroup getMenuLayout();

    /**
     * The meaning of the flag is up to the implementing activity.
     */
    void onMenuDelete(boolean isDelete);

    /**
     * @param dropdown true：多个菜单项，点击弹出列表；false：单个菜单项
     */
    void setDropdownMode(boolean dropdown);
}

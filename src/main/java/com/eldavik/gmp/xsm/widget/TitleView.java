/*
 * Title bar inflated from widget_title_view. initViews looks up its seven child views by id and
 * keeps them in fields, and the getters hand them out so callers can set icons, texts, listeners
 * and visibility. setTitle changes only the centre text.
 */
package com.eldavik.gmp.xsm.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldavik.gmp.xsm.R;
import com.eldavik.gmp.xsm.commonlib.widget.AbsLinearLayout;

/**
 * 标题栏：左侧返回/关闭按钮，居中标题，右侧菜单（图标或文字）
 */
public class TitleView extends AbsLinearLayout {

    // No initializers: initViews runs from the superclass constructor (see AbsLinearLayout).
    private View mainLayout;
    private LinearLayout leftLayout;
    private ImageView leftImageView;
    private TextView titleTextView;
    private LinearLayout rightLayout;
    private ImageView rightImageView;
    private TextView rightTextView;

    public TitleView(Context context) {
        super(context);
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Runs before this class's constructors return, so the fields set here are ready once
     * construction ends and every getter returns them.
     */
    @Override
    protected void initViews() {
        mainLayout = findView(R.id.title_main_layout);
        leftLayout = findView(R.id.title_left_layout);
        leftImageView = findView(R.id.title_left_image);
        titleTextView = findView(R.id.title_text);
        rightLayout = findView(R.id.title_right_layout);
        rightImageView = findView(R.id.title_right_image);
        rightTextView = findView(R.id.title_right_text);
    }

    /**
     * Every id looked up in initViews must exist in this layout.
     */
    @Override
    protected int getLayoutResId() {
        return R.layout.widget_title_view;
    }

    /**
     * Touches only the centre TextView. The side buttons are changed through their getters.
     */
    public void setTitle(String title) {
        titleTextView.setText(title);
    }

    public View getMainLayout() {
        return mainLayout;
    }

    public LinearLayout getLeftLayout() {
        return leftLayout;
    }

    public ImageView getLeftImageView() {
        return leftImageView;
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public LinearLayout getRightLayout() {
        return rightLayout;
    }

    public ImageView getRightImageView() {
        return rightImageView;
    }

    public TextView getRightTextView() {
        return rightTextView;
    }
}

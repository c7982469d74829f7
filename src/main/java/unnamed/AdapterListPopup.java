/*
 * Shows a BaseAdapter's rows in a drop-down popup. The constructor stores the context and adapter,
 * then the base class's initPopupWindow calls createContentView to build the ListView. Item clicks
 * are forwarded to whichever listener is registered at the moment of the click.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.eldavik.gmp.xsm.R;

public class AdapterListPopup extends BasePopupWindow {

	protected ListView listView;
	protected Context context;
	protected BaseAdapter adapter;
	private AdapterView.OnItemClickListener itemClickListener;

	/**
	 * 构造
	 * @param context
	 * @param adapter
	 */
	public AdapterListPopup(Context context, BaseAdapter adapter) {
		this.context = context;
		this.adapter = adapter;
		
		// Must run after both fields are set, because createContentView reads context and adapter
		// while the popup is being built.
		initPopupWindow();
	}

	/**
	 * 创建弹窗显示的内容
	 * @return 列表
	 */
	@Override
	protected View createContentView() {
		listView = new ListView(context);
		listView.setDividerHeight(0);
		listView.setAdapter(adapter);
		listView.setBackgroundResource(R.drawable.xq_popwindow_bg);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The listener is read on every click, so it may be set or replaced after
				// construction; with none set, clicks do nothing.
				if (itemClickListener != null)
					itemClickListener.onItemClick(parent, view, position, id);
			}
		});
		return listView;
	}

	/**
	 * 列表点击事件设置
	 * @param itemClickListener
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	/**
	 * 获取列表
	 * @return
	 */
	public ListView getListView() {
		return listView;
	}

	/**
	 * 设置列表背景
	 * @param resId
	 */
	public void setListBackground(int resId) {
		listView.setBackgroundResource(resId);
	}

}

/*
 * Shows the titles of a list of WebMenuItem objects in an adapter view, one row per item from the
 * web_menu_item layout. Rows are recycled through a ViewHolder kept as the view tag.
 */
package com.eldavik.gmp.xsm.webview.jsBridge.jsapi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldavik.gmp.xsm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 菜单列表适配器
 * 
 */
public class WebMenuListAdapter extends BaseAdapter {

	private List<WebMenuItem> items;
	private Context context;

	public WebMenuListAdapter(Context context) {
		super();
		this.context = context;
		items = new ArrayList<WebMenuItem>();
	}

	/**
	 * Keeps the given list itself, not a copy, and redraws. The list must not be null, because
	 * getCount calls size().
	 */
	public void setListItem(List<WebMenuItem> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public WebMenuItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so an item's id changes when it moves.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new row is inflated once and tagged with a ViewHolder. A recycled row reuses that tag
		// instead of calling findViewById again.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.web_menu_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.tv = (TextView) convertView.findViewById(R.id.textView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		WebMenuItem item = getItem(position);
		viewHolder.tv.setText(item.getTitle());
		return convertView;
	}

	class ViewHolder {

		public TextView tv;

	}
}

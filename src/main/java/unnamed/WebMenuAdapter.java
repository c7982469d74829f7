/*
 * Feeds a list of web menu items to a ListView, showing each item's title in an inflated row.
 * setItems swaps the list and refreshes the view, and getView reuses recycled rows through a
 * ViewHolder stored in the row's tag.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldavik.gmp.xsm.R;
import com.eldavik.gmp.xsm.webview.jsBridge.jsapi.WebMenuItem;

import java.util.ArrayList;
import java.util.List;

public class WebMenuAdapter extends BaseAdapter {

    private List<WebMenuItem> items;
    private Context context;

    public WebMenuAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    public void setItems(List<WebMenuItem> items) {
        // The caller's list is kept by reference and must not be null, since getCount calls size
        // on it.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public WebMenuItem getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids change when the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.web_menu_item, parent, false);
            holder = new ViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.textView);
            convertView.setTag(holder);
        } else {
            // A recycled row already holds its ViewHolder, so findViewById runs only once per
            // inflated row.
            holder = (ViewHolder) convertView.getTag();
        }

        WebMenuItem menuItem = getItemAt(position);
        holder.titleView.setText(menuItem.getTitle());

        return convertView;
    }

    class ViewHolder {
        public TextView titleView;

        private ViewHolder() {}
    }
}

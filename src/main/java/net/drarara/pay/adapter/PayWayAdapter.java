/*
 * Shows each PayWayBean in the adapter's item list as one payment-method row, reusing row views
 * through a holder kept in the view's tag. getView fills in the name, an optional description and
 * the logo, then tags the selection image with the row position.
 */
package net.drarara.pay.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import net.drarara.pay.lib.R;
import net.drarara.pay.model.PayWayBean;
import net.drarara.pay.utils.image.ImageLoader;

/**
 * 支付方式选择列表 Adapter
 *
 */
public class PayWayAdapter extends BeanListAdapter<PayWayBean>{

    public PayWayAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PayWayViewHolder holder = null;
        // A recycled view is reused only when its id is the row layout's root id. Any other view
        // is inflated fresh, so the tag cast below always finds a PayWayViewHolder.
        if (convertView == null
                || convertView.getId() != R.id.xq_payway_item_ll_listitem ) {

            convertView = LayoutInflater.from(context).inflate(R.layout.xq_select_payway_item, null);
            holder = new PayWayViewHolder();
            holder.icon = (ImageView)convertView.findViewById(R.id.xq_payway_item_iv_paywayicon);
            holder.name = (TextView)convertView.findViewById(R.id.xq_payway_item_tv_paywayname);
            holder.info = (TextView)convertView.findViewById(R.id.xq_payway_item_tv_paywayinfo);
            holder.select = (ImageView)convertView.findViewById(R.id.xq_payway_item_rbtn_selectway);

            holder.info.setVisibility(View.VISIBLE);
            convertView.setTag(holder);
        }
        else{
            holder = (PayWayViewHolder)convertView.getTag();
        }

        // With an empty list nothing is bound and the view is returned as inflated or recycled.
        // Otherwise position is expected to index into items.
        if (items.size() > 0) {

            PayWayBean row = items.get(position);
            holder.icon.setVisibility(View.VISIBLE);
            holder.name.setText(row.getPaywayname());

            // TextUtils.isEmpty treats null and "" alike, so either one hides the description line
            // and frees its space.
            if(TextUtils.isEmpty(row.getPaywaydesc())){
                holder.info.setVisibility(View.GONE);
            }else{
                holder.info.setVisibility(View.VISIBLE);
                holder.info.setText(row.getPaywaydesc());
            }
            System.out.println("type:" + row.getPaywayclass());

            // A null logo clears the previous row's image from a recycled ImageView.
            if(row.getPaywaylogo() != null){
                ImageLoader.getInstance().with(context).load(row.getPaywaylogo(), holder.icon);
            } else {
                holder.icon.setImageDrawable(null);
            }

            // The position stored on the selection image lets code that holds only that view find
            // the row it belongs to.
            holder.select.setTag(Integer.valueOf(position));
        }

        return convertView;
    }

    /**
     * Keeps the four child views found once at inflation, so recycled rows skip findViewById.
     */
    class PayWayViewHolder {
        ImageView icon;
        TextView name;
        TextView info;
        ImageView select;
    }
}

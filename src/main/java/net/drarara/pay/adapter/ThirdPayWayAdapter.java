/*
 * Shows ThirdPayWayRes gateways as selectable rows and looks up layout and view ids by name
 * through ResourceUtil instead of generated R constants. Rows are recycled through a holder in the
 * view tag. A gateway marked disabled is dimmed and its selection image is hidden.
 */
package net.drarara.pay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import net.drarara.pay.model.ThirdPayWayRes;
import net.drarara.pay.utils.ResourceUtil;
import net.drarara.pay.utils.image.ImageLoader;

/**
 * 第三方支付方式选择列表 Adapter
 *
 */
public class ThirdPayWayAdapter extends BeanListAdapter<ThirdPayWayRes>{

    public ThirdPayWayAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PayWayViewHolder holder = null;
        // Only a view whose id equals the id resolved for the row root is reused, because only
        // those views carry this holder in their tag.
        if (convertView == null
                || convertView.getId() != ResourceUtil.getViewId(context, "xq_payway_item_ll_listitem") ) {

            convertView = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "xq_select_payway_item"), null);
            holder = new PayWayViewHolder();
            holder.icon = (ImageView)convertView.findViewById(ResourceUtil.getViewId(context , "xq_payway_item_iv_paywayicon"));
            holder.name = (TextView)convertView.findViewById(ResourceUtil.getViewId(context , "xq_payway_item_tv_paywayname"));
            holder.info = (TextView)convertView.findViewById(ResourceUtil.getViewId(context , "xq_payway_item_tv_paywayinfo"));
            holder.select = (ImageView)convertView.findViewById(ResourceUtil.getViewId(context , "xq_payway_item_rbtn_selectway"));

            holder.info.setVisibility(View.VISIBLE);
            convertView.setTag(holder);
        }
        else{
            holder = (PayWayViewHolder)convertView.getTag();
        }

        if (items.size() > 0) {

            ThirdPayWayRes row = items.get(position);
            holder.icon.setVisibility(View.VISIBLE);
            holder.name.setText(row.getGateway_name());

            // A null or an empty gateway_info hides the description line.
            if(row.getGateway_info() == null || "".equals(row.getGateway_info())){
                holder.info.setVisibility(View.GONE);
            }else{
                holder.info.setVisibility(View.VISIBLE);
                holder.info.setText(row.getGateway_info());
            }
            System.out.println("type:" + row.getGateway_type() + ",disable:" + row.getGateway_disable());
            // Only the exact lowercase string "true" disables a row; "TRUE" or "1" leave it
            // enabled. Both branches set alpha and visibility, so a recycled view is reset. For
            // example, a row drawn disabled at alpha 0.5 goes back to alpha 1 when its view is
            // reused for an enabled gateway.
            if(row.getGateway_disable() != null && "true".equals(row.getGateway_disable())){
                holder.select.setVisibility(View.GONE); // 不可用
                convertView.setAlpha(0.5f);
            }else{
                holder.select.setVisibility(View.VISIBLE);
                convertView.setAlpha(1);
            }

            if(row.getGateway_icon() != null){
                ImageLoader.getInstance().with(context).load(row.getGateway_icon(), holder.icon);
            }

            // Records the row index on the selection image so code that holds only that view can
            // map it back to its gateway.
            holder.select.setTag(Integer.valueOf(position));
        }

        return convertView;
    }

    class PayWayViewHolder {
        ImageView icon;
        TextView name;
        TextView info;
        ImageView select;
    }

}

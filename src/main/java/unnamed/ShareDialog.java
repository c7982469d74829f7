/*
 * Dialog offering five share targets: WeChat, WeChat Moments, Sina Weibo, QQ and Qzone. initView
 * sets this dialog as the click listener for each target's TextView. A click dismisses the dialog,
 * reports a fixed target label to StatisticsTracker, and then calls the matching ShareListener
 * method. The listener is optional and set through setOnShareListener; without it, clicks still
 * dismiss the dialog and are still tracked.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.eldavik.gmp.xsm.R;

public class ShareDialog extends BaseDialog implements View.OnClickListener {
    public interface ShareListener {
        void onWeixinClick();

        void onWeixinCircleClick();

        void onSinaWeiboClick();

        void onQqClick();

        void onQzoneClick();
    }

    private ShareListener listener;

    public ShareDialog(Context context) {
        super(context);
    }

    /**
     * This layout must contain the five view ids that initView looks up.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.dialog_share_2;
    }

    @Override
    protected void initView() {
        TextView tvWeixin = findView(R.id.tvShareToWeixin);
        TextView tvWeixinCircle = findView(R.id.tvShareToWeixinCircle);
        TextView tvSinaWb = findView(R.id.tvShareToSinaWb);
        TextView tvQQ = findView(R.id.tvShareToQQ);
        TextView tvQzone = findView(R.id.tvShareToQzone);

        tvWeixin.setOnClickListener(this);
        tvWeixinCircle.setOnClickListener(this);
        tvSinaWb.setOnClickListener(this);
        tvQQ.setOnClickListener(this);
        tvQzone.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissed before the switch, so the dialog closes even for an unknown id or when no
        // listener is set.
        dismiss();
        switch (v.getId()) {
            case R.id.tvShareToWeixin: {
                // Each target passes a fixed label to trackShare; renaming a label changes what
                // trackShare receives for that target.
                StatisticsTracker.trackShare(getContext(), "WeiXin");
                if (listener != null) {
                    listener.onWeixinClick();
                }
                break;
            }
            case R.id.tvShareToWeixinCircle: {
                StatisticsTracker.trackShare(getContext(), "WeiXinPengYouQuan");
                if (listener != null) {
                    listener.onWeixinCircleClick();
                }
                break;
            }
            case R.id.tvShareToSinaWb: {
                StatisticsTracker.trackShare(getContext(), "SinaWeiBo");
                if (listener != null) {
                    listener.onSinaWeiboClick();
                }
                break;
            }
            case R.id.tvShareToQQ: {
                StatisticsTracker.trackShare(getContext(), "QQFriends");
                if (listener != null) {
                    listener.onQqClick();
                }
                break;
            }
            case R.id.tvShareToQzone: {
                StatisticsTracker.trackShare(getContext(), "QQZone");
                if (listener != null) {
                    listener.onQzoneClick();
                }
                break;
            }
            // Any other id only dismisses the dialog.
            default:
                break;
        }
    }

    public void setOnShareListener(ShareListener listener) {
        this.listener = listener;
    }
}

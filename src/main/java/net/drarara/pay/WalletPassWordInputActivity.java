/*
 * Shows a password entry panel that slides up when the activity opens and slides down with a fade
 * when it closes. When PasswordInputWidget reports complete input, the text is sent as a local
 * broadcast with action "action_password" and extra "data", and the exit animation then finishes
 * the activity. Back from the widget or from the system only plays the exit animation. open starts
 * the activity with no window transition, so only these animations show.
 */
package net.drarara.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import java.util.Calendar;

import net.drarara.pay.lib.R;
import net.drarara.pay.view.PasswordInputWidget;

public class WalletPassWordInputActivity extends Activity{

    private LinearLayout rootLayout;
    private PasswordInputWidget passwordInput; 

    public static final String action_password = "action_password";
    public static final String action_password_data = "action_password_data";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.xq_activity_wallet_input_pwd);
        initViews();
    }

    private void initViews() {
        rootLayout = (LinearLayout)findViewById(R.id.ll_root);
        passwordInput = (PasswordInputWidget)findViewById(R.id.password_input_widget);
        passwordInput.setOnBackListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackClicked();
			}
		});
        passwordInput.setOnInputCompleteListener(new PasswordInputWidget.OnInputCompleteListener() {
			@Override
			public void onInputComplete() {
				Intent intent = new Intent(action_password);
				intent.putExtra("data", passwordInput.getInputContent());
				// The broadcast stays inside this app's process, so only receivers registered with
				// LocalBroadcastManager get the password.
				LocalBroadcastManager.getInstance(WalletPassWordInputActivity.this).sendBroadcast(intent);
				playExitAnimation();
			}
		});
        playEnterAnimation();
    }

    private void onBackClicked() {
        playExitAnimation();
    }

    @Override
    public void onBackPressed() {
        onBackClicked();
    }

    private void playEnterAnimation() {
        // The widget starts one full height of itself below its place (Y goes from 1 to 0 relative
        // to itself) and slides up over 300 ms while the root fades in.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,Animation.RELATIVE_TO_SELF, 0f,Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        translateAnimation.setDuration(300);
        passwordInput.startAnimation(translateAnimation);
        passwordInput.setVisibility(View.VISIBLE);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0f,1f);
        alphaAnimation.setDuration(300);
        rootLayout.startAnimation(alphaAnimation);
    }    

    /**
     * The time playExitAnimation last started, used to ignore repeat calls within 300 ms, the same
     * length as the exit animation.
     */
    private long lastClickTime = 0;

    private void playExitAnimation() {
        // For example, a back press 150 ms after input completes returns here, so the exit is not
        // started twice.
        if(Calendar.getInstance().getTimeInMillis() - lastClickTime < 300) {
            return ;
        }
        lastClickTime = Calendar.getInstance().getTimeInMillis();
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,Animation.RELATIVE_TO_SELF, 0f,Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
        translateAnimation.setDuration(300);
        // setFillAfter keeps both views in their hidden end state until finish takes effect.
        translateAnimation.setFillAfter(true);
        passwordInput.startAnimation(translateAnimation);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1f,0f);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Finishing when the fade ends lets both 300 ms animations play;
                // overridePendingTransition(0,0) turns off the system close animation.
                finish();
                overridePendingTransition(0,0);
            }
        });
        alphaAnimation.setDuration(300);
        alphaAnimation.setFillAfter(true);
        rootLayout.startAnimation(alphaAnimation);
    }

    /**
     * The caller must be an Activity because overridePendingTransition is an Activity method.
     */
    public static void open(Activity activity) {
        activity.startActivity(new Intent(activity, WalletPassWordInputActivity.class));
        activity.overridePendingTransition(0,0);
    }
}

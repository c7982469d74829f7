/*
 * Countdown view whose click anywhere on it calls the JumpListener, if one is set.
 * setTimeEndListener makes the view visible and starts a three-second timer. The timer writes the
 * remaining whole seconds into tvTime on each tick and calls the TimeEndListener when it expires.
 * setGoTo replaces the number with fixed text and hides the seconds label, and cancelTimer stops
 * the timer held in the field.
 */
package com.eldavik.gmp.xsm.commonlib.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.eldavik.gmp.xsm.commonlib.R;

public class CountdownButton extends AbsLinearLayout {

    private CountDownTimer timer;
    private TextView tvTime;
    private TextView tvSeconds;
    private JumpListener jumpListener;


    public CountdownButton(Context context) {
        super(context);
    }

    public CountdownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public int getLayoutResId() {
        return R.layout.widget_countdown_button;
    }

    @Override
    public void initViews() {
        tvTime = findView(R.id.tv_time);
        tvSeconds = findView(R.id.tv_s);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (jumpListener != null){
                    jumpListener.onJump();
                }
            }
        });
    }

    public void setShowTime(long longValue) {
        // Integer division truncates toward zero, so 2999 ms left shows "2" and 999 ms shows "0".
        tvTime.setText("" + longValue/1000);
    }

    public void setGoTo(String skip) {
        tvTime.setText(skip);
        tvSeconds.setVisibility(GONE);
    }

    public void setTimeEndListener(final TimeEndListener timeEndListener) {
        setVisibility(VISIBLE);
        // 3000 ms in total, with a tick about every 1000 ms. Each call replaces the field with a
        // new timer, so cancelTimer reaches only the newest one.
        timer = new CountDownTimer(3000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                setShowTime(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                if (timeEndListener != null) {
                    timeEndListener.onTimeEnd();
                }
            }

        };
        timer.start();
    }

    public void cancelTimer() {
        if (timer != null)
            timer.cancel();
    }


    public interface TimeEndListener {
        void onTimeEnd();
    }

    public void setJumpListener(JumpListener jumpListener) {
        this.jumpListener = jumpListener;
    }

    public interface JumpListener {
        void onJump();
    }

}

package com.mitano.forbes.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

public class CountDownUtil extends CountDownTimer {
    private static int COUNTDOWNINTERVAL = 1 * 1000;

    private TextView countDownTextView;

    private String tip;

    private FinishCallback finishCallback;

    /**
     * time is given in seconds and ticks come once per second. s must be a format string with one
     * integer placeholder.
     */
    public CountDownUtil(TextView t, String s, int time) {
        super(time * 1000, COUNTDOWNINTERVAL);
        countDownTextView = t;
        tip = s;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates, so 2999 ms left is shown as 2.
        long second = millisUntilFinished / 1000;
        countDownTextView.setText(String.format(tip, second));
    }

    @Override
    public void onFinish() {
        if (finishCallback != null)
            finishCallback.finish();
    }

    public void setFinishCallback(FinishCallback finishCallback) {
        this.finishCallback = finishCallback;
    }

    public interface FinishCallback {
        void finish();
    }

}

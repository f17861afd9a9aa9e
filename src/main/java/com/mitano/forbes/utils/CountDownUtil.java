package com.mitano.forbes.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

public class CountDownUtil extends CountDownTimer {
    private static int COUNTDOWNINTERVAL = 1 * 1000;

    private TextView countDownTextView;

    private String tip;

    private FinishCallback finishCallback;

    /**
     * time is given in seconds and ticks come once per second. tip must be a format string with one
     * integer placeholder.
     */
    public CountDownUtil(TextView textView, String tip, int time) {
        super(time * 1000, COUNTDOWNINTERVAL);
        countDownTextView = textView;
        this.tip = tip;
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

/*
 * Shows the remaining seconds on a button while a countdown runs and keeps the button unclickable,
 * then restores the send label and makes it clickable again when the countdown ends.
 */
package com.bravinor.horizontal.main.register;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.Button;

import com.bravinor.horizontal.R;

/**
 * Counts down on a button and keeps it unclickable until the countdown ends.
 */
public class CountDownTimerUtils extends CountDownTimer {
    private Button mTextView;
    private Context context;

    public CountDownTimerUtils(Button textView, long millisInFuture, long CountDownInterval, Context context) {
        super(millisInFuture, CountDownInterval);
        this.mTextView = textView;
        this.context = context;
    }
    @Override
    public void onTick(long millisUntilFinished) {
        // Set on every tick rather than once, so the button stays unclickable for each interval.
        mTextView.setClickable(false);

        // Integer division drops the fraction, so with 59500 ms left the text starts with 59,
        // followed directly by the get_code string.
        mTextView.setText(millisUntilFinished / 1000+ context.getString(R.string.get_code));

    }

    @Override
    public void onFinish() {
        mTextView.setText(context.getString(R.string.send_code));
        mTextView.setClickable(true);
    }
}

package com.talrivik.onlineprep.utils;

import android.os.CountDownTimer;

/**
 * A count-down that can be paused: {@link #pause()} stops it and keeps the time left, and
 * {@link #start()} starts it from the beginning the first time and resumes it after a pause.
 */
public abstract class CountDownTimerPausable {

    private final long countDownInterval;
    private long millisRemaining;
    private CountDownTimer countDownTimer;
    private boolean paused = true;
    private boolean finished;

    public CountDownTimerPausable(long millisInFuture, long countDownInterval) {
        this.millisRemaining = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    /** Starts (or resumes) the count-down; does nothing while it runs or after it finished. */
    public final synchronized CountDownTimerPausable start() {
        if (!paused || finished) {
            return this;
        }
        paused = false;
        countDownTimer = new CountDownTimer(millisRemaining, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                millisRemaining = millisUntilFinished;
                CountDownTimerPausable.this.onTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                millisRemaining = 0;
                finished = true;
                CountDownTimerPausable.this.onFinish();
            }
        }.start();
        return this;
    }

    /** Stops the count-down, keeping the time left for the next {@link #start()}. */
    public final synchronized void pause() {
        if (paused) {
            return;
        }
        paused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}

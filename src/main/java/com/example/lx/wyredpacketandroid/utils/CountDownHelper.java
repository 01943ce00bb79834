/*
 * Runs on-screen countdowns in a TextView and reports their end through CountDownCallback. The
 * three start methods share one timer field, and each cancels the timer it holds before working
 * out a new duration, so a later call stops an earlier countdown. Two of them measure the time
 * elapsed since a millisecond timestamp against a fixed window. The third counts down to a
 * formatted date string. All comparisons go through the yyyy-MM-dd HH:mm:ss pattern, so they have
 * one-second precision.
 */
package com.example.lx.wyredpacketandroid.utils;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Keeps one timer field. Each start cancels the timer it holds and replaces it, so only the
 * latest countdown runs.
 */
public class CountDownHelper {
    private long remainingMillis;
    private CountDownTimer timer;

    public CountDownTimer startCountdown(String orderTime, final TextView textView, final CountDownCallback callback) {
        if (timer != null) {
            timer.cancel();
        }
        // orderTime must be a decimal count of milliseconds; anything else throws
        // NumberFormatException out of this method, after the old timer has already been
        // cancelled.
        long timestamp = new Long(orderTime);
        Date date = new Date(timestamp);

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = format.format(date);

        Date nowDate = new Date();
        SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String nowTime = sfd.format(nowDate);

        SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {
            // Formatting both instants and parsing them back drops the milliseconds, so between is
            // always a whole number of seconds expressed in milliseconds.
            Date begin = dfs.parse(time);
            Date end = dfs.parse(nowTime);
            long between = (end.getTime() - begin.getTime());//得到两者的毫秒数
            // 100 * 60 * 60 is 360000 ms, six minutes. An order 2 minutes old gives 120000 -
            // 360000 = -240000, which starts a 240000 ms countdown. At six minutes or more the
            // value is not negative, so no timer starts and the callback is not called.
            remainingMillis = between - 100 * 60 * 60;
            Logger.log("过去"+time+"现在"+nowTime+"差值"+remainingMillis);
            if (remainingMillis < 0) {
                remainingMillis = Math.abs(remainingMillis);
                timer = new CountDownTimer(remainingMillis, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Example: 3725000 ms gives hour 1, minute 2, second 5. The text shows
                        // only minutes and seconds, unpadded, so 65000 ms reads 00:1:5.
                        long hour = millisUntilFinished / (1000 * 60 * 60);
                        long minute = (millisUntilFinished - hour * 1000 * 60 * 60) / (1000 * 60);
                        long second = (millisUntilFinished - hour * 1000 * 60 * 60 - minute * 1000 * 60) / 1000;
                        textView.setText("00:" + minute + ":" + second);
                    }

                    @Override
                    public void onFinish() {
                        timer.cancel();
                        if (callback != null) {
                            callback.onCountdownFinished();
                        }
                    }
                }.start();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // When no new timer was created, this returns the previous, already cancelled timer, or
        // null if none was ever started.
        return timer;
    }


    /**
     * Same scheme with a 5-minute window. Once the window has passed the view is hidden and the
     * callback runs at once; otherwise the view shows the countdown.
     */
    public void startRemainingCountdown(String orderTime, final TextView textView, final CountDownCallback callback) {
        if (timer != null) {
            timer.cancel();
        }
        long timestamp = new Long(orderTime);
        Date date = new Date(timestamp);

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = format.format(date);

        Date nowDate = new Date();
        SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String nowTime = sfd.format(nowDate);

        SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {
            Date begin = dfs.parse(time);
            Date end = dfs.parse(nowTime);
            long between = (end.getTime() - begin.getTime());//得到两者的毫秒数
            // Example: an order 2 minutes old gives 120000 - 300000 = -180000, a 180000 ms
            // countdown whose first tick reads 3:0 after the prefix. At exactly five minutes the
            // value is 0, so the else branch starts a 0 ms timer. Past five minutes the view is
            // hidden instead.
            remainingMillis = between - 5 * 60 * 1000;
            if (remainingMillis >= 1) {
                textView.setVisibility(View.GONE);
                if (callback != null) {
                    callback.onCountdownFinished();
                }
            } else {
                remainingMillis = Math.abs(remainingMillis);
                textView.setVisibility(View.VISIBLE);
                Logger.log("秒："+remainingMillis);
                timer = new CountDownTimer(remainingMillis, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        long minute = (millisUntilFinished) / (1000 * 60);
                        // Neither part is zero-padded, so 65000 ms reads 1:5.
                        long second = ( millisUntilFinished - minute * 1000 * 60) / 1000;
                        textView.setText("剩余时间" + minute + ":" + second);
                    }

                    @Override
                    public void onFinish() {
                        // start() runs onFinish at once for 0 ms, before timer is assigned
                        cancel();
                        if (callback != null) {
                            callback.onCountdownFinished();
                        }
                    }
                }.start();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts down from now to incomeTime, a yyyy-MM-dd HH:mm:ss string. If that moment is not
     * later than the current second, no timer starts and the callback is not called.
     */
    public void startCountdownTo(String incomeTime, final TextView textView, final CountDownCallback callback) {
        if (timer != null) {
            timer.cancel();
        }

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date dt1 = null, dt2 = null;
        try {
            // Parsing currentTime() instead of reading the clock directly truncates now to whole
            // seconds, matching the precision of incomeTime.
            dt1 = df.parse(currentTime());
            dt2 = df.parse(incomeTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }


        if (dt2.getTime() > dt1.getTime()) {
            remainingMillis = dt2.getTime() - dt1.getTime();
            timer = new CountDownTimer(remainingMillis, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    long hour = millisUntilFinished / (1000 * 60 * 60);
                    long minute = (millisUntilFinished - hour * 1000 * 60 * 60) / (1000 * 60);
                    long second = (millisUntilFinished - hour * 1000 * 60 * 60 - minute * 1000 * 60) / 1000;
                    // Each part is padded to two digits, so 3725000 ms reads 01:02:05.
                    textView.setText(formatTwoDigits(hour) + ":" + formatTwoDigits(minute) + ":" + formatTwoDigits(second));
                }

                @Override
                public void onFinish() {
                    timer.cancel();
                    if (callback != null) {
                        callback.onCountdownFinished();
                    }
                }
            }.start();


        }
    }

    /**
     * Pads values below 10 with one leading zero: 7 gives 07, and 12 stays 12.
     */
    private String formatTwoDigits(long time) {
        if (time < 10) {
            return "0" + time;
        } else {
            return time + "";
        }
    }

    /**
     * Returns true when incomeTime, in yyyy-MM-dd HH:mm:ss, is at or before the current second; an
     * end time equal to now counts as passed.
     */
    public boolean isBeforeNow(String incomeTime) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date dt1 = null, dt2 = null;
        try {
            dt1 = df.parse(currentTime());
            dt2 = df.parse(incomeTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (dt2.getTime() <= dt1.getTime()) {//结束的时间小于当前时间
            return true;
        }
        return false;
    }


    /**
     * Current device time in the default time zone, in the same pattern that every parse call in
     * this class expects.
     */
    public static String currentTime() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        return formatter.format(curDate);
    }

    /**
     * Called once when a countdown ends, or straight away from startRemainingCountdown when its
     * window has already passed.
     */
    public interface CountDownCallback {
        void onCountdownFinished();
    }
}

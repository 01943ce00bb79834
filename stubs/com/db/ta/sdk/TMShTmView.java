/*
 * Stand-in for the TaSDK ad SDK (com.db.ta.sdk), an ad service this machine lacks.
 * The splash ad view: it shows a plain placeholder instead of an ad, counts down the seconds it was given once the
 * ad is loaded, then opens its target class and reports the time-out.
 */
package com.db.ta.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class TMShTmView extends TextView
{
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TMShTmListener listener;
    private Context targetContext;
    private Class<?> targetClass;
    private int seconds;

    private final Runnable tick = new Runnable()
    {
        @Override
        public void run()
        {
            seconds--;
            if (seconds > 0)
            {
                handler.postDelayed(this, 1000);
                return;
            }
            if (targetContext != null && targetClass != null)
            {
                targetContext.startActivity(new Intent(targetContext, targetClass));
                if (targetContext instanceof Activity)
                {
                    ((Activity) targetContext).finish();
                }
            }
            if (listener != null)
            {
                listener.onTimeOut();
            }
        }
    };

    public TMShTmView(Context context)
    {
        this(context, null);
    }

    public TMShTmView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.DKGRAY);
        setText("广告");
        setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (listener != null)
                {
                    listener.onAdClick();
                }
            }
        });
    }

    /** The page to open when the countdown ends, started from context. */
    public void setTargetClass(Context context, Class<?> targetClass)
    {
        targetContext = context;
        this.targetClass = targetClass;
    }

    /** The seconds the ad stays. */
    public void setCountTtime(int seconds)
    {
        this.seconds = seconds;
    }

    public void setAdListener(TMShTmListener listener)
    {
        this.listener = listener;
    }

    /** Shows the placeholder as the ad of that slot and starts the countdown. */
    public void loadAd(int slotId)
    {
        handler.removeCallbacks(tick);
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (listener != null)
                {
                    listener.onReceiveAd();
                    listener.onAdExposure();
                }
                handler.postDelayed(tick, 1000);
            }
        });
    }

    /** Stops the countdown. */
    public void destroy()
    {
        handler.removeCallbacksAndMessages(null);
    }
}

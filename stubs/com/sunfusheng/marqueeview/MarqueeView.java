/*
 * Stand-in for MarqueeView (com.sunfusheng.marqueeview), which the registry does not serve.
 * Shows a list of texts one after another, one line each, flipping every three seconds.
 */
package com.sunfusheng.marqueeview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.List;

public class MarqueeView extends ViewFlipper
{
    public MarqueeView(Context context)
    {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setFlipInterval(3000);
        setInAnimation(context, android.R.anim.fade_in);
        setOutAnimation(context, android.R.anim.fade_out);
    }

    /** Nothing to flip to before the list is set (Robolectric's ViewAnimator divides by the child count). */
    @Override
    public void showNext()
    {
        if (getChildCount() > 0)
        {
            super.showNext();
        }
    }

    public void startWithList(List<String> texts)
    {
        stopFlipping();
        removeAllViews();
        for (String text : texts)
        {
            TextView textView = new TextView(getContext());
            textView.setText(text);
            textView.setSingleLine();
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
            textView.setTextColor(0xFF333333);
            textView.setTextSize(14);
            addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (texts.size() > 1)
        {
            startFlipping();
        }
    }
}

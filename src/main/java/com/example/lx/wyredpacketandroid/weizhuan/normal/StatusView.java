/*
 * TextView with AppCompat support and no added behaviour. Its three constructors pass straight to
 * the superclass, including the attribute-set form that layout inflation uses.
 */
package com.example.lx.wyredpacketandroid.weizhuan.normal;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class StatusView extends AppCompatTextView {

    public StatusView(Context context) {
        super(context);
    }

    public StatusView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public StatusView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which the registry does not serve.
 * The classic header is a line of text that tells the pull state.
 */
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

public class ClassicsHeader extends TextView implements RefreshHeader
{
    public ClassicsHeader(Context context)
    {
        super(context);
        setGravity(Gravity.CENTER);
        // Text only, without the library's arrow, progress image and last-update time.
        setText("下拉可以刷新");
    }

    /** The header's background. */
    public ClassicsHeader setPrimaryColor(int color)
    {
        setBackgroundColor(color);
        return this;
    }

    /** The header's text colour, from a colour resource. */
    public ClassicsHeader setAccentColorId(int colorId)
    {
        setTextColor(ContextCompat.getColor(getContext(), colorId));
        return this;
    }
}

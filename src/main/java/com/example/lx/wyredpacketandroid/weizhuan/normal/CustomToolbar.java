/*
 * Toolbar that inflates its own layout and adds it as a child. It exposes the title, left and
 * right text views, the centre image and the divider line as public fields that callers set
 * directly. Every constructor chains to the three-argument one, so initViews runs exactly once
 * however the view is created.
 */
package com.example.lx.wyredpacketandroid.weizhuan.normal;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lx.wyredpacketandroid.R;

public class CustomToolbar extends Toolbar {
    private View rootView;
    public TextView titleView;
    public TextView leftView;
    public TextView rightView;
    public ImageView centerImage;
    public View lineView;

    public CustomToolbar(@NonNull Context context) {
        this(context, null);
    }

    public CustomToolbar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomToolbar(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflating with a null parent returns the layout's root unattached; addView then places
        // it inside the toolbar.
        rootView = View.inflate(getContext(), R.layout.wz_base_custom_toolbar, null);
        titleView = rootView.findViewById(R.id.toolbar_title);
        leftView = rootView.findViewById(R.id.toolbar_left);
        rightView = rootView.findViewById(R.id.toolbar_right);
        centerImage = rootView.findViewById(R.id.toolbar_center_img);
        lineView = rootView.findViewById(R.id.toolbar_line);
        addView(rootView);
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden divider takes no layout space; the null check
     * covers a layout without that id.
     */
    public void setLineVisible(boolean visible) {
        if (lineView != null) {
            lineView.setVisibility(visible ? VISIBLE : GONE);
        }
    }
}

/*
 * Reports every scroll of the web view to an optional callback after the WebView has handled the
 * change itself.
 */
package com.example.lx.wyredpacketandroid.utils.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class ObservableWebView extends WebView {

    private OnScrollChangedCallback scrollCallback;

    public ObservableWebView(Context context) {
        super(context);
    }

    public ObservableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollCallback != null) {
            // The first argument is the horizontal change. For example, l 30 and oldl 10 give 20.
            // The second argument is the absolute vertical position, not a delta.
            scrollCallback.onScrolled(l - oldl, t);
        }
    }

    public OnScrollChangedCallback getOnScrollChangedCallback() {
        return scrollCallback;
    }

    public void setOnScrollChangedCallback(final OnScrollChangedCallback listener) {
        scrollCallback = listener;
    }

    public interface OnScrollChangedCallback {
        void onScrolled(int dl, int t);
    }

}

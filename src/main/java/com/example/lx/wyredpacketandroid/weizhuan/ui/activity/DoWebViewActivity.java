/*
 * Shows one web page whose address comes from the launching intent's "loadUrl" extra, inside the
 * shared toolbar screen. getLayoutId captures the address, initData closes the screen if it is
 * empty, and initWebView sets up the WebView, puts page titles in the toolbar, drives a progress
 * bar from load events and starts the load. The back key steps through page history before
 * leaving. The lifecycle callbacks pause, resume and finally destroy the WebView, after which the
 * field is null.
 */
package com.example.lx.wyredpacketandroid.weizhuan.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.example.lx.wyredpacketandroid.R;
import com.example.lx.wyredpacketandroid.weizhuan.util.AppUtil;
import com.example.lx.wyredpacketandroid.weizhuan.util.WatchdogLog;
import com.example.lx.wyredpacketandroid.weizhuan.util.WebJsBridge;
import com.example.lx.wyredpacketandroid.weizhuan.normal.base.BaseToolbarActivity;

@SuppressLint("NewApi")
public class DoWebViewActivity extends BaseToolbarActivity {
    private WebView webView;
    private ProgressBar progressBar;
    /**
     * Set only in getLayoutId, so any code that reads it must run after that call; a missing extra
     * leaves it null.
     */
    private String url = "";
    private WebJsBridge jsBridge;


    @Override
    public void initViews() {
    }

    @Override
    public void initData() {
        jsBridge = new WebJsBridge(this);
        webView = findViewById(R.id.web);
        progressBar = findViewById(R.id.loadding_progress);
        WatchdogLog.logMessage("webview加载url:" + url);
        // An empty address closes the screen, and the return skips initWebView, so nothing is
        // configured or loaded.
        if(AppUtil.isEmpty(url)) {
            AppUtil.showToast("加载url为空");
            finish();
            return;
        }
        initWebView();
    }

    private void initWebView() {
        WebSettings webSettings = webView.getSettings();
        //支持JS
        webSettings.setJavaScriptEnabled(true);
        //关闭越界滚动效果
        webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        webSettings.setDefaultTextEncodingName("utf-8");
        //设置自适应屏幕
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        //设置缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        //开启DOM存储
        webSettings.setDomStorageEnabled(true);
        //允许JS自动打开窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //设置缓存有效
        webSettings.setAppCacheEnabled(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        //注入JS
        webView.addJavascriptInterface(jsBridge, "mobile");

        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                toolbar.titleView.setText(""+title);
            }
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Each report shows the bar if it is hidden, then hides it from 90 on. For
                // example, reports of 30, 60 and 95 show the bar at 30 and 60 and hide it at 95.
                if (progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(newProgress);
                if (newProgress >= 90 && progressBar.getVisibility() == View.VISIBLE) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                WatchdogLog.logMessage("web_loadding:"+url);
                // Returning the default keeps navigation inside this WebView; the override only
                // logs the address.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Addresses starting with http, which covers https, load normally. Any other
                // address containing ".qq.com" is also sent to the system as an ACTION_VIEW
                // intent, and returning null leaves loading to the WebView.
                if (url.startsWith("http") || url.startsWith("https")) {
                    return super.shouldInterceptRequest(view, url);
                } else if(url.indexOf(".qq.com") > -1){
                    Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                    startActivity(intent);
                    return null;
                } else {
                    return super.shouldInterceptRequest(view, url);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // A page with a certificate error is never shown; there is no option to continue.
                handler.cancel();//遇到SSL错误时取消加载
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                WatchdogLog.logMessage("web_error_description:"+description);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);  //当开始加载url的时候
                WatchdogLog.logMessage("web_start:"+url);
                if (progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);//当URL加载完成的时候
                WatchdogLog.logMessage("web_finish:"+url);
                if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });

        // Loading starts only after both clients and the bridge are attached, so every event of
        // this first load reaches them.
        webView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both branches consume the key: it goes back while there is history and closes the screen
        // only from the first page.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public int getLayoutId() {
        // The address is read here, so initData depends on this call coming first; otherwise url
        // is still empty and the screen closes.
        url = getIntent().getStringExtra("loadUrl");
        return R.layout.activity_dowebview;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }
        // Clearing the field makes the null checks in onKeyDown, onResume and onPause treat the
        // WebView as gone.
        webView = null;
    }
}

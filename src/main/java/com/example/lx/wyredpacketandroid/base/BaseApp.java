/*
 * Sets up process-wide state when the application starts. A static block installs default
 * SmartRefreshLayout headers and footers. onCreate then starts Bugtags, creates the WeChat API,
 * configures Umeng analytics, initialises TaSDK and builds a Qiniu UploadManager. The resulting
 * objects live in public static fields that the rest of the app reads directly. Among them are the
 * current activity and the list of live activities that BaseActivity maintains.
 * finishAllActivities walks that list and calls finish on each tracked activity.
 */
package com.example.lx.wyredpacketandroid.base;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.StrictMode;
import android.support.multidex.MultiDexApplication;

import com.bugtags.library.Bugtags;
import com.db.ta.sdk.TaSDK;
import com.example.lx.wyredpacketandroid.R;
import com.example.lx.wyredpacketandroid.weizhuan.util.AppInfoUtils;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.ArrayList;

/**
 * 功能介绍：Application 的 父类
 */

public class BaseApp extends MultiDexApplication
{
    
    /**
     * Assigned in onCreate. getInstance returns null until then.
     */
    public static BaseApp instance;
    
    /**
     * Written by BaseActivity in both onCreate and onResume.
     */
    public static Activity currentActivity;
    
    public static IWXAPI wxApi;
    
    public static UploadManager uploadManager;
    
    /**
     * Created at the end of onCreate. BaseActivity adds itself in its onCreate and removes every
     * copy of itself in onDestroy.
     */
    public static ArrayList<Activity> activities;
    
    /**
     * Runs once when the class loads, before onCreate, so these creators are in place before any
     * refresh layout is built.
     */
    static
    {
        //设置全局默认配置
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator()
        {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout)
            {
                // Each new header first sets the layout's primary colours from two colour
                // resources, then the ClassicsHeader is built.
                layout.setPrimaryColorsId(R.color.window_background, R.color.black_33);
                return new ClassicsHeader(context);
            }
        });
        //设置全局默认配置
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator()
        {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout)
            {
                return new ClassicsFooter(context).setDrawableSize(20.0F);
            }
        });
    }
    
    @Override
    public void onCreate()
    {
        super.onCreate();
        // On Android N and later this installs a VM policy built with no options, replacing
        // whatever policy was active.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }
        Bugtags.start("YOUR_BUGTAGS_APP_KEY", this, 0);
        // Must be assigned before initWxApi below, which stores and reads wxApi through instance.
        instance = this;
        
        initWxApi();
        // The channel passed to Umeng is read from the UMENG_CHANNEL meta-data entry.
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", AppInfoUtils.getMetaData(this,
                "UMENG_CHANNEL"), UMConfigure.DEVICE_TYPE_PHONE, null);
        UMConfigure.setLogEnabled(true);
        MobclickAgent.openActivityDurationTrack(true);
        /** ta的模块 */
        TaSDK.init(this);//初始化  参数是Application的Context
        
        initUploadManager();
        activities = new ArrayList<>();
        
    }
    
    public static BaseApp getInstance()
    {
        return instance;
    }
    
    private void initUploadManager()
    {
        // Uploads use 512 KB chunks (524288 bytes) and a 1 MB put threshold (1048576 bytes). The
        // connect timeout is 10 seconds and the response timeout 60 seconds, and the zone comes
        // from BackendUrl.qiniuZone().
        Configuration config = new Configuration.Builder().chunkSize(512 * 1024)
                .putThreshhold(1024 * 1024).connectTimeout(10).responseTimeout(60).zone(com.example.lx.wyredpacketandroid.utils.network.BackendUrl.qiniuZone()).build();
        uploadManager = new UploadManager(config);
    }
    
    public void initWxApi()
    {
        /**
         * 初始化微信
         */
        
        instance.wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        instance.wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }
    
    /**
     * Replaces wxApi with one created and registered for the given app id.
     */
    public void initWxApi(String mm_app_id)
    {
        instance.wxApi = WXAPIFactory.createWXAPI(this, mm_app_id, false);
        instance.wxApi.registerApp(mm_app_id);
    }
    
    public static void finishAllActivities()
    {
        // The list is created in onCreate, so this is usable only after the application has
        // started.
        for (Activity activity : activities)
        {
            activity.finish();
        }
    }
}

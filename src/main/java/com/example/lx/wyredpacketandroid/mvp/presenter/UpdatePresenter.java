/*
 * Drives a PackListener view. requestUserInfo and requestPacks pass through the UserModel, which
 * reports back through onUserInfoSaved and onPacksLoaded, and those results are relayed to the
 * view. checkAppVersion calls CouponApi and hands a non-null AppVersionResp to the view's
 * onAppVersion.
 */
package com.example.lx.wyredpacketandroid.mvp.presenter;

import com.example.lx.wyredpacketandroid.mvp.contract.ContractView;
import com.example.lx.wyredpacketandroid.mvp.model.UserModel;
import com.example.lx.wyredpacketandroid.entity.GetPackEntity;
import com.example.lx.wyredpacketandroid.weizhuan.bean.AppVersionResp;
import com.example.lx.wyredpacketandroid.weizhuan.http.CouponApi;
import com.example.lx.wyredpacketandroid.weizhuan.http.HttpCallbacks;
import com.example.lx.wyredpacketandroid.weizhuan.util.WatchdogLog;

import java.util.Map;

public class UpdatePresenter extends ContractView.BaseUpdatePresenter
{
    
    public UpdatePresenter(ContractView.PackListener view)
    {
        this.model = new UserModel();
        this.view = view;
    }
    
    public void requestUserInfo()
    {
        model.requestUserInfo(this);
    }
    
    @Override
    public void onUserInfoSaved(boolean saved)
    {
        if (saved)
        {
            // A saved profile lets the view continue through onDistanceReady.
            view.onDistanceReady();
        } else
        {
            // When no user info was saved, the view gets an empty message rather than a callback.
            view.showMessage("");
        }
        
    }
    
    public void requestPacks(Map<String, String> requestData)
    {
        model.requestPacks(this, requestData);
    }
    
    @Override
    public void onPacksLoaded(GetPackEntity.DataBean data)
    {
        // The pack data reaches the view unchanged.
        view.onPacksLoaded(data);
    }
    
    public void checkAppVersion()
    {
        
        // This check goes straight through CouponApi, not through the model.
        CouponApi.checkVersion(new HttpCallbacks.VersionCallback()
        {
            @Override
            public void onSuccess(AppVersionResp data)
            {
                // A null response is routed to onError, so it is only logged and the view is not
                // told.
                if (data != null) {
                    view.onAppVersion(data);
                }else{
                    onError("返回数据为空");
                }
            }
            
            @Override
            public void onError(String msg)
            {
                // Failures are logged through WatchdogLog only. The view gets no error callback.
                WatchdogLog.logMessage("版本升级错误:"+msg);
            }
        });
    }
}

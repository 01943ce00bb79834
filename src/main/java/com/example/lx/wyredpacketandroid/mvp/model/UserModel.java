/*
 * Every request goes through ApiClient.postWithParams with a form map and a result class. It
 * answers through a BaseObserver whose onData or onError calls back into the presenter that was
 * passed in. login and requestLogin differ only in the parameter they send, the code or the stored
 * uid, and both share postLogin. The only instance state is the disposable of the latest login, so
 * cancelLogin can stop only a login started on the same instance.
 */
package com.example.lx.wyredpacketandroid.mvp.model;

import com.example.lx.wyredpacketandroid.base.BaseApp;
import com.example.lx.wyredpacketandroid.base.BaseObserver;
import com.example.lx.wyredpacketandroid.entity.GetPackEntity;
import com.example.lx.wyredpacketandroid.entity.UserInfoEntity;
import com.example.lx.wyredpacketandroid.mvp.contract.ContractView;
import com.example.lx.wyredpacketandroid.utils.Logger;
import com.example.lx.wyredpacketandroid.utils.UserPrefs;
import com.example.lx.wyredpacketandroid.utils.network.ApiClient;
import com.example.lx.wyredpacketandroid.weizhuan.config.PreferenceStore;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.disposables.Disposable;

/**
 * 用户登录、用户信息和附近红包的请求。登录和用户信息成功后把用户保存到 UserPrefs，
 * 并把整个 UserInfoEntity 以 JSON 存到 "sp_userinfo_save_"（地图页的公告和新老用户奖励读取它）。
 */
public class UserModel implements ContractView.LoginModel
{
    
    /**
     * 正在进行的登录请求，cancelLogin 取消它
     */
    private Disposable loginRequest;
    
    /**
     * 用微信授权返回的 code 登录
     */
    @Override
    public void login(ContractView.BaseLoginPresenter presenter, String code)
    {
        HashMap<String, String> params = new HashMap<>();
        params.put("code", code);
        postLogin(presenter, params);
    }
    
    /**
     * 已登录的用户用保存的 uid 重新登录
     */
    @Override
    public void requestLogin(ContractView.BaseLoginPresenter presenter)
    {
        HashMap<String, String> params = new HashMap<>();
        // Appending "" turns the stored id into the string the form map needs; if no user was
        // saved, the id sent is whatever UserPrefs returns by default.
        params.put("uid", UserPrefs.getInstance().getUserId() + "");
        postLogin(presenter, params);
    }
    
    private void postLogin(final ContractView.BaseLoginPresenter presenter, Map<String, String> params)
    {
        ApiClient.getInstance().postWithParams("login", params, UserInfoEntity.class, new BaseObserver<UserInfoEntity>()
        {
            @Override
            public void onSubscribe(Disposable d)
            {
                // Keeps the subscription so cancelLogin can dispose it; each new login overwrites
                // the previous one.
                loginRequest = d;
            }
            
            @Override
            protected void onData(UserInfoEntity userInfo)
            {
                // Each outcome ends in exactly one presenter callback: a null body goes to
                // onLoginError, 200 with data to onLoginSuccess, 200 without data to onLoginEmpty,
                // and any other code to onLoginCode.
                if (userInfo == null)
                {
                    presenter.onLoginError();
                } else if ("200".equals(userInfo.getErr_code()))
                {
                    // 成功但没有用户数据时需要重新登录
                    if (userInfo.getData() == null)
                    {
                        presenter.onLoginEmpty();
                    } else
                    {
                        // The user is saved and marked logged in before onLoginSuccess, so
                        // whatever the presenter opens next already sees the new uid.
                        saveUser(userInfo);
                        UserPrefs.getInstance().setLoggedIn(true);
                        presenter.onLoginSuccess();
                    }
                } else
                {
                    presenter.onLoginCode(Integer.parseInt(userInfo.getErr_code()));
                }
            }
            
            @Override
            public void onError(Throwable e)
            {
                Logger.log("登录失败" + e.toString());
                presenter.onLoginError();
            }
        });
    }
    
    @Override
    public void cancelLogin(ContractView.BaseLoginPresenter presenter)
    {
        if (loginRequest != null && !loginRequest.isDisposed())
        {
            // Once disposed, the observer receives no later onData or onError, so the onLoginError
            // below is the only callback this login produces.
            loginRequest.dispose();
        }
        presenter.onLoginError();
    }
    
    /**
     * 获取用户的基本信息（收红包范围、公告、新老用户奖励），保存后回调 true，否则回调 false
     */
    @Override
    public void requestUserInfo(final ContractView.BaseUpdatePresenter presenter)
    {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", UserPrefs.getInstance().getUserId() + "");
        ApiClient.getInstance().postWithParams("userInfo", params, UserInfoEntity.class, new BaseObserver<UserInfoEntity>()
        {
            @Override
            protected void onData(UserInfoEntity userInfo)
            {
                // All three checks must pass before saveUser runs, because saveUser reads
                // getData() without a null check.
                if (userInfo != null && "200".equals(userInfo.getErr_code()) && userInfo.getData() != null)
                {
                    saveUser(userInfo);
                    presenter.onUserInfoSaved(true);
                } else
                {
                    presenter.onUserInfoSaved(false);
                }
            }
            
            @Override
            public void onError(Throwable e)
            {
                Logger.log("获取用户信息失败" + e.toString());
                presenter.onUserInfoSaved(false);
            }
        });
    }
    
    /**
     * 请求当前位置附近的红包，map 含 uid 和 point（"经度,纬度"）
     */
    @Override
    public void requestPacks(final ContractView.BaseUpdatePresenter presenter, Map<String, String> map)
    {
        // map goes to the server untouched; the caller builds uid and point.
        ApiClient.getInstance().postWithParams("getPack", map, GetPackEntity.class, new BaseObserver<GetPackEntity>()
        {
            @Override
            protected void onData(GetPackEntity packs)
            {
                // Only the success case calls back; a failed status or a network error is just
                // logged, and the presenter hears nothing.
                if (packs != null && "200".equals(packs.getErr_code()) && packs.getData() != null)
                {
                    presenter.onPacksLoaded(packs.getData());
                } else if (packs != null)
                {
                    Logger.log("获取红包失败" + packs.getReturn_msg());
                }
            }
            
            @Override
            public void onError(Throwable e)
            {
                Logger.log("获取红包失败" + e.toString());
            }
        });
    }
    
    /**
     * Requires a non-null data object; both callers check this first.
     */
    private void saveUser(UserInfoEntity userInfo)
    {
        UserInfoEntity.DataBean data = userInfo.getData();
        // Each setter returns UserPrefs, which lets the calls chain.
        UserPrefs.getInstance()
                .setUserId(data.getUid())
                .setNickname(data.getNickname())
                .setHeadImg(data.getHeadimgurl())
                .setOpenId(data.getOpenid())
                .setDistance(data.getDistance())
                .setKefu(data.getKefu());
        // The whole response, status fields included, is serialized so that fields with no
        // UserPrefs setter, such as userType, windowInfo and notice, stay available.
        PreferenceStore.create(BaseApp.getInstance()).putString("sp_userinfo_save_", new Gson().toJson(userInfo));
    }
}

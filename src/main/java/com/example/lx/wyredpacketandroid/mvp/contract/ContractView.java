/*
 * Ties the login screen, the map page and the password dialog to one shared LoginModel. A
 * presenter passes itself into each model call, and the model later reports the result through the
 * presenter's abstract callbacks, which in turn drive the view. Login flows through
 * BaseLoginPresenter to LoginView, while user info and the packet list flow through
 * BaseUpdatePresenter to PackListener. Calls are asynchronous, so a view must expect results after
 * the call has returned.
 */
package com.example.lx.wyredpacketandroid.mvp.contract;

import com.example.lx.wyredpacketandroid.base.BaseModel;
import com.example.lx.wyredpacketandroid.base.BasePresenter;
import com.example.lx.wyredpacketandroid.base.BaseView;
import com.example.lx.wyredpacketandroid.entity.GetPackEntity;
import com.example.lx.wyredpacketandroid.weizhuan.bean.AppVersionResp;

import java.util.Map;

/**
 * 登录、用户信息和地图红包的契约。三个 presenter 共用 LoginModel（UserModel），
 * 每个 model 调用的结果通过传入的 presenter 回调。
 */
public interface ContractView
{
    /**
     * 登录界面。没有加载提示或支付结果的界面（开屏页、微信回调页）不必实现对应方法。
     */
    interface LoginView extends BaseView
    {
        default void showLoading()
        {
        }
        
        default void hideLoading()
        {
        }
        
        /**
         * 登录接口返回的非成功状态码
         */
        default void onError(int code)
        {
        }
        
        /**
         * 登录成功
         */
        default void openMainActivity()
        {
        }
        
        default void onPayResult(int result)
        {
        }
    }
    
    /**
     * 地图主页面
     */
    interface PackListener extends BaseView
    {
        /**
         * 用户信息（含收红包范围）已保存
         */
        void onDistanceReady();
        
        void onPacksLoaded(GetPackEntity.DataBean dataBean);
        
        void onAppVersion(AppVersionResp bean);
    }
    
    /**
     * 红包密码输入的结果
     */
    interface PasswordInputCallback
    {
        void onOpenFailed(String message);
    }
    
    /**
     * 每个调用都是异步的，结果稍后通过 presenter 参数回调
     */
    interface LoginModel extends BaseModel
    {
        void login(BaseLoginPresenter presenter, String code);
        
        /**
         * Logs in again with the uid already stored rather than with a fresh WeChat code.
         */
        void requestLogin(BaseLoginPresenter presenter);
        
        /**
         * UserModel's implementation reports onLoginError to the presenter even when no request
         * was running.
         */
        void cancelLogin(BaseLoginPresenter presenter);
        
        void requestUserInfo(BaseUpdatePresenter presenter);
        
        void requestPacks(BaseUpdatePresenter presenter, Map<String, String> map);
    }
    
    abstract class BaseLoginPresenter extends BasePresenter<LoginView, LoginModel>
    {
        public abstract void onLoginSuccess();
        
        public abstract void onLoginError();
        
        /**
         * 服务器没有返回用户数据
         */
        public abstract void onLoginEmpty();
        
        /**
         * Receives err_code parsed as an int when the server answers with a status other than
         * "200".
         */
        public abstract void onLoginCode(int code);
    }
    
    abstract class BaseUpdatePresenter extends BasePresenter<PackListener, LoginModel>
    {
        /**
         * false covers a network error, a non-200 code and a missing data object alike.
         */
        public abstract void onUserInfoSaved(boolean saved);
        
        public abstract void onPacksLoaded(GetPackEntity.DataBean data);
    }
    
    /**
     * PasswordInputCallback 不是 BaseView，所以这里直接持有 view 和 model
     */
    abstract class BaseSettingsPresenter
    {
        protected PasswordInputCallback view;
        protected LoginModel model;
    }
}

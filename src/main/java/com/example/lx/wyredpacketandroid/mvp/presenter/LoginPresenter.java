/*
 * Links the login view to a UserModel. The view calls login, requestLogin or cancelLogin, and each
 * call is forwarded to the model with this presenter as the callback. The model answers through
 * onLoginSuccess, onLoginError, onLoginEmpty or onLoginCode, and each answer becomes a view call.
 */
package com.example.lx.wyredpacketandroid.mvp.presenter;

import com.example.lx.wyredpacketandroid.mvp.contract.ContractView;
import com.example.lx.wyredpacketandroid.mvp.model.UserModel;
import com.example.lx.wyredpacketandroid.utils.Logger;
import com.example.lx.wyredpacketandroid.utils.UserPrefs;
import com.umeng.analytics.MobclickAgent;

/**
 * 登录业务逻辑处理
 */

public class LoginPresenter extends ContractView.BaseLoginPresenter
{
    
    public LoginPresenter(ContractView.LoginView view)
    {
        this.view = view;
        this.model = new UserModel();
    }
    
    public void login(String code)
    {
        Logger.log("发送中" + code);
        model.login(this, code);
    }
    
    @Override
    public void onLoginSuccess()
    {
        
        // Signs the profile in to Umeng under the provider "wxlogin" with the stored user id as a
        // string. Loading is hidden before the main activity opens.
        MobclickAgent.onProfileSignIn("wxlogin", UserPrefs.getInstance().getUserId() + "");
        view.hideLoading();
        view.openMainActivity();
    }
    
    public void requestLogin()
    {
        model.requestLogin(this);
    }
    
    @Override
    public void onLoginError()
    {
        view.hideLoading();
    }
    
    @Override
    public void onLoginEmpty()
    {
        view.showMessage("");
    }
    
    public void cancelLogin()
    {
        model.cancelLogin(this);
    }
    
    @Override
    public void onLoginCode(int code)
    {
        view.onError(code);
    }
}

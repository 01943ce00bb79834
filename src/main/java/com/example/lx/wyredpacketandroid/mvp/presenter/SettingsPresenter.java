/*
 * Binds a PasswordInputCallback view to a new UserModel and adds no methods of its own.
 */
package com.example.lx.wyredpacketandroid.mvp.presenter;

import com.example.lx.wyredpacketandroid.mvp.contract.ContractView;
import com.example.lx.wyredpacketandroid.mvp.model.UserModel;

public class SettingsPresenter extends ContractView.BaseSettingsPresenter
{
    
    public SettingsPresenter(ContractView.PasswordInputCallback view)
    {
        this.view = view;
        this.model = new UserModel();
    }
    
}

/*
 * Fetches the current user's QR code and hands it to the presenter passed in. The request posts
 * the stored user id to "getErweima"; the reply arrives later in the observer's onData.
 */
package com.example.lx.wyredpacketandroid.ui.activity.share.model;

import com.example.lx.wyredpacketandroid.base.BaseObserver;
import com.example.lx.wyredpacketandroid.ui.activity.share.contract.ShareContract;
import com.example.lx.wyredpacketandroid.ui.activity.share.entity.ShareEntity;
import com.example.lx.wyredpacketandroid.utils.UserPrefs;
import com.example.lx.wyredpacketandroid.utils.network.ApiClient;

import java.util.HashMap;

public class ShareModelImpl implements ShareContract.ShareModel {
    @Override
    public void loadQrCode(final ShareContract.SharePresenter presenter) {
        HashMap map=new HashMap<>();
        // Concatenating with "" sends the id as text.
        map.put("uid",UserPrefs.getInstance().getUserId()+"");
        ApiClient.getInstance().postWithParams("getErweima", map, ShareEntity.class, new BaseObserver<ShareEntity>() {
            @Override
            protected void onData(ShareEntity entity) {
                // A null entity ends here, so the presenter and view are not called.
                if(entity!=null){
                    presenter.onQrCodeLoaded(entity.getData().getErweima());
                }
            }
        });
    }
}

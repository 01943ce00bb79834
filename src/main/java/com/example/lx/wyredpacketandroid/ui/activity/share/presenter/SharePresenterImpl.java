/*
 * Links the share view to a new ShareModelImpl: load asks the model for the QR code, and the
 * model's callback onQrCodeLoaded hands the result straight to the view.
 */
package com.example.lx.wyredpacketandroid.ui.activity.share.presenter;

import com.example.lx.wyredpacketandroid.ui.activity.share.contract.ShareContract;
import com.example.lx.wyredpacketandroid.ui.activity.share.model.ShareModelImpl;

public class SharePresenterImpl extends ShareContract.SharePresenter {

    public SharePresenterImpl(ShareContract.ShareView view) {
        this.view = view;
        this.model = new ShareModelImpl();
    }

    public void load() {
        model.loadQrCode(this);
    }

    @Override
    public void onQrCodeLoaded(String qrCode) {
        view.showQrCode(qrCode);
    }
}

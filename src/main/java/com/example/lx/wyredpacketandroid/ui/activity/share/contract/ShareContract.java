/*
 * Defines the share screen's MVP contract: the model loads a QR code and hands it to the
 * presenter's onQrCodeLoaded, which passes the string to the view's showQrCode.
 */
package com.example.lx.wyredpacketandroid.ui.activity.share.contract;

import com.example.lx.wyredpacketandroid.base.BaseModel;
import com.example.lx.wyredpacketandroid.base.BasePresenter;
import com.example.lx.wyredpacketandroid.base.BaseView;

public interface ShareContract {
    interface ShareView extends BaseView{
        void showQrCode(String qrCode);
    }

    interface ShareModel extends BaseModel{
        void loadQrCode(SharePresenter presenter);
    }

    abstract class SharePresenter extends BasePresenter<ShareView,ShareModel>{
        public abstract void onQrCodeLoaded(String qrCode);
    }
}

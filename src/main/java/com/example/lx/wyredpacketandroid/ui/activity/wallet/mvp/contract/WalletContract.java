/*
 * Declares the wallet screens' MVP contract: two views, two presenters and one model that both
 * presenters use. A view holds a presenter, and the presenter asks the model for data. The model
 * then calls back into the presenter's show methods, which pass the results on to the view. The
 * presenters are abstract classes extending BasePresenter, so they carry the view and model fields
 * that their implementations fill in.
 */
package com.example.lx.wyredpacketandroid.ui.activity.wallet.mvp.contract;

import com.example.lx.wyredpacketandroid.base.BaseModel;
import com.example.lx.wyredpacketandroid.base.BasePresenter;
import com.example.lx.wyredpacketandroid.base.BaseView;
import com.example.lx.wyredpacketandroid.ui.activity.wallet.entity.PutForwardEntity;
import com.example.lx.wyredpacketandroid.ui.activity.wallet.entity.UserWalletEntity;

import java.util.Map;

public interface WalletContract {
    public abstract class UserWalletPresenter extends BasePresenter<UserWalletView,WalletModel>{
        public abstract void showUserWallet( UserWalletEntity.DataBean dataBean);
    }
    public abstract class PutForwardPresenter extends BasePresenter<PutForwardView,WalletModel>{
        public abstract void showPutForward(PutForwardEntity.DataBean dataBean);
        public abstract void showRemainStock(double remain);
        public abstract void showMessage(String s);

    }

    public interface UserWalletView extends BaseView{
        void showUserWallet(UserWalletEntity.DataBean dataBean);
    }
    public interface PutForwardView extends BaseView{
        void showPutForward(PutForwardEntity.DataBean dataBean);
        void showRemainStock(double remain);

    }

    public interface WalletModel extends BaseModel{
        void loadPutForward(PutForwardPresenter putForwardPresenter);
        /**
         * The map is sent as the request's parameters as given, and the outcome comes back through
         * showRemainStock or showMessage on the presenter passed in.
         */
        void withdraw(PutForwardPresenter putForwardPresenter, Map<String,String > map);
        void loadUserWallet(UserWalletPresenter userWalletPresenter);


    }
}

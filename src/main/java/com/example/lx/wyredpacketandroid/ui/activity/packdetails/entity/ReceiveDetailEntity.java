/*
 * Maps the receive-list response used by ReceiveDetailsActivity. The wrapper holds an error code,
 * a return message and a data object. The data object's userList has one entry per receiver, each
 * with an avatar URL, a name and an amount.
 */
package com.example.lx.wyredpacketandroid.ui.activity.packdetails.entity;

import java.util.List;

/**
 * 红包领取名单
 */
public class ReceiveDetailEntity {
    private String err_code;
    private String return_msg;
    private DataBean data;

    public String getErr_code() {
        return err_code;
    }

    public String getReturn_msg() {
        return return_msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<UserListBean> userList;

        public List<UserListBean> getUserList() {
            return userList;
        }

        public static class UserListBean {
            private String headimgurl;
            private String name;
            /**
             * The amount is kept as a String, so this class applies no number formatting to it.
             */
            private String money;

            public String getHeadimgurl() {
                return headimgurl;
            }

            public String getName() {
                return name;
            }

            public String getMoney() {
                return money;
            }
        }
    }
}

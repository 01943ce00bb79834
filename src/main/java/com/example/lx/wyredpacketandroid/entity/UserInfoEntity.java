/*
 * Gson target for the login and userInfo responses. UserModel copies uid, nickname, avatar,
 * openid, range and kefu into UserPrefs, and also stores the whole object as JSON under
 * sp_userinfo_save_; that stored JSON is how userType, windowInfo and notice reach the map page.
 */
package com.example.lx.wyredpacketandroid.entity;

/**
 * @Description: 用户信息实体（登录用户、公告与新老用户奖励）
 */
public class UserInfoEntity {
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
        public String userType; //"new"新用户 "old"老用户
        public WindowInfoEntity windowInfo; //奖励弹窗信息
        /**
         * After UserModel saves it to UserPrefs, uid is what later requests send back as the uid
         * parameter.
         */
        private int uid;
        private String nickname;
        private String headimgurl;
        private String openid;
        private int distance; //收红包范围（米）
        private String kefu; //客服二维码图片
        private String notice; //小喇叭公告

        public int getUid() {
            return uid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }

        public String getOpenid() {
            return openid;
        }

        public int getDistance() {
            return distance;
        }

        public String getKefu() {
            return kefu;
        }

        public String getNotice() {
            return notice;
        }
    }
}

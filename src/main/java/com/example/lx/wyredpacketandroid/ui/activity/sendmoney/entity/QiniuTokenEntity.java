/*
 * Response carrying a Qiniu upload token: err_code and return_msg report the outcome, and
 * data.token holds the token string.
 */
package com.example.lx.wyredpacketandroid.ui.activity.sendmoney.entity;

/**
 * 七牛上传凭证
 */
public class QiniuTokenEntity {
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
        private String token;

        public String getToken() {
            return token;
        }
    }
}

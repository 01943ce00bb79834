/*
 * Response for the invite share screen: err_code and return_msg, plus data.erweima, the address of
 * the QR code image to display.
 */
package com.example.lx.wyredpacketandroid.ui.activity.share.entity;

/**
 * 邀请分享的二维码
 */
public class ShareEntity {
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
        private String erweima; //二维码图片地址

        public String getErweima() {
            return erweima;
        }
    }
}

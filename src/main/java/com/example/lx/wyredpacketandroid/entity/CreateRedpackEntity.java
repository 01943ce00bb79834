/*
 * Gson target for the create-red-packet response. err_code and return_msg carry the server status,
 * and data holds the WeChat payment parameters plus the share content shown after a successful
 * post. Fields are read only through getters, so the object is filled only by deserialization.
 */
package com.example.lx.wyredpacketandroid.entity;

import com.example.lx.wyredpacketandroid.weizhuan.bean.ShareBean;
import com.google.gson.annotations.SerializedName;

/**
 * @Description: 发红包结果实体（微信支付参数与分享内容）
 */
public class CreateRedpackEntity {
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
        public ShareBean share; //发布成功后的分享内容
        private String appid;
        private String partnerid;
        private String prepayid;
        /**
         * The JSON key is package, a Java keyword, so the field takes another name and the
         * annotation maps it back.
         */
        @SerializedName("package")
        private String packageX;
        private String noncestr;
        private String timestamp;
        private String sign;

        public String getAppid() {
            return appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getPackageX() {
            return packageX;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getSign() {
            return sign;
        }
    }
}

/*
 * Gson target for signing up to a challenge. data has two members, is_attend and payInfo, and
 * which one matters depends on how the user pays; payInfo repeats the field set of
 * CreateRedpackEntity.DataBean.
 */
package com.example.lx.wyredpacketandroid.ui.activity.battle.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 报名挑战结果（平台支付直接报名，微信支付返回支付参数）
 */
public class AttendActiveEntity {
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
        /**
         * false means no sign-up has happened yet, which is also Gson's default when the key is
         * absent.
         */
        private boolean is_attend;
        /**
         * Gson leaves payInfo null when its key is missing, so a caller checks it before reading
         * the payment fields.
         */
        private PayInfoBean payInfo;

        public boolean isIs_attend() {
            return is_attend;
        }

        public PayInfoBean getPayInfo() {
            return payInfo;
        }

        public static class PayInfoBean {
            private String appid;
            private String partnerid;
            private String prepayid;
            /**
             * package is a Java keyword, so the JSON key is mapped onto packageX.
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
}

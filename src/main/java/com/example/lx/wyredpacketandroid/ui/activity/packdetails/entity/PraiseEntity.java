/*
 * Holds the server's answer to a praise action. It carries an error code, a return message, and
 * data with the resulting praise count, an int that stays 0 if unset.
 */
package com.example.lx.wyredpacketandroid.ui.activity.packdetails.entity;

/**
 * 点赞结果
 */
public class PraiseEntity {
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
        private int praiseNum;

        public int getPraiseNum() {
            return praiseNum;
        }
    }
}

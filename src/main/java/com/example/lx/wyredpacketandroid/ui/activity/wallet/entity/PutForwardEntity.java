/*
 * Response for the withdrawal page: data carries how many withdrawals have been made, the number
 * of shares that can be withdrawn and the amount per share.
 */
package com.example.lx.wyredpacketandroid.ui.activity.wallet.entity;

/**
 * 提现页信息
 */
public class PutForwardEntity {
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
         * Public and without a getter, unlike the fields around it, so it is read directly as a
         * field.
         */
        public int tixianCount; //已提现次数
        private double stockNum; //可提现股数
        private double stock; //每股金额

        public double getStockNum() {
            return stockNum;
        }

        public double getStock() {
            return stock;
        }
    }
}

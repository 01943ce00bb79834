/*
 * Result of a withdrawal request: the usual err_code and return_msg, and in data the number of
 * shares left afterwards, as a double.
 */
package com.example.lx.wyredpacketandroid.ui.activity.wallet.entity;

/**
 * 提现结果
 */
public class TiXianEntity {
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
        private double remain_stock; //剩余股数

        public double getRemain_stock() {
            return remain_stock;
        }
    }
}

/*
 * Gson target whose data carries only the platform balance as a double, which reads as 0.0 when
 * the key is absent.
 */
package com.example.lx.wyredpacketandroid.ui.activity.battle.entity;

/**
 * 报名挑战前的余额
 */
public class PayInfoEntity {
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
        private double remain_money; //平台余额

        public double getRemain_money() {
            return remain_money;
        }
    }
}

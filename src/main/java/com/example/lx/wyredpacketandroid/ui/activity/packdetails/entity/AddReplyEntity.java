/*
 * Holds the server's answer to posting a message or a reply. It carries an error code, a return
 * message, and a data object whose msg holds the result text.
 */
package com.example.lx.wyredpacketandroid.ui.activity.packdetails.entity;

/**
 * 留言、回复结果
 */
public class AddReplyEntity {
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
        private String msg;

        public String getMsg() {
            return msg;
        }
    }
}

/*
 * Maps the response behind ReplyDetailActivity. The data object describes the leave-message itself
 * by its author's avatar, name, text and time, and its list holds the replies with the same four
 * fields. showSLReply puts the data fields in the header and the list into the recycler.
 */
package com.example.lx.wyredpacketandroid.ui.activity.packdetails.entity;

import java.util.List;

/**
 * 一条留言及其回复
 */
public class SLReplyEntity {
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
        private String headimgurl;
        private String name;
        private String content;
        /**
         * created_at is a String that showSLReply sets straight into the time view with no
         * parsing.
         */
        private String created_at;
        /**
         * This can be null, and showSLReply checks for that before copying it.
         */
        private List<ListBean> list; //回复

        public String getHeadimgurl() {
            return headimgurl;
        }

        public String getName() {
            return name;
        }

        public String getContent() {
            return content;
        }

        public String getCreated_at() {
            return created_at;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String headimgurl;
            private String name;
            private String content;
            private String created_at;

            public String getHeadimgurl() {
                return headimgurl;
            }

            public String getName() {
                return name;
            }

            public String getContent() {
                return content;
            }

            public String getCreated_at() {
                return created_at;
            }
        }
    }
}

/*
 * Gson target for the latest-messages list. Unlike the other entities, data is a JSON array, read
 * here as a list of entries, each with a message id, packet id, author name, content and time.
 */
package com.example.lx.wyredpacketandroid.ui.activity.news.entity;

import java.util.List;

/**
 * 最新消息列表
 */
public class NewsEntity {
    private String err_code;
    private String return_msg;
    private List<DataBean> data;

    public String getErr_code() {
        return err_code;
    }

    public String getReturn_msg() {
        return return_msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String param_id; //留言id
        private String pack_id;
        private String name;
        private String content;
        /**
         * created_at is shown as received, since NewsAdapter puts it straight into the time view.
         */
        private String created_at;

        public String getParam_id() {
            return param_id;
        }

        public String getPack_id() {
            return pack_id;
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

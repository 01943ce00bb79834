/*
 * Response for record type 1, which is also the default type: data.list is one page of rows
 * holding money and created_at as strings. RecordActivity appends it to its type-1 list.
 */
package com.example.lx.wyredpacketandroid.ui.activity.record.entity;

import java.util.List;

/**
 * 记录（log type 1，一般项）
 */
public class RecordOneEntity {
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
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            /**
             * Kept as a string, so any number formatting is up to the code that shows it.
             */
            private String money;
            private String created_at;

            public String getMoney() {
                return money;
            }

            public String getCreated_at() {
                return created_at;
            }
        }
    }
}

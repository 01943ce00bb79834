/*
 * Response for record type 3: data.list holds one page of rows with stock and created_at as
 * strings. RecordActivity appends it to its type-3 list, and an empty or missing list ends paging
 * for that type.
 */
package com.example.lx.wyredpacketandroid.ui.activity.record.entity;

import java.util.List;

/**
 * 记录（log type 3）
 */
public class RecordThreeEntity {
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
            private String stock;
            private String created_at;

            public String getStock() {
                return stock;
            }

            public String getCreated_at() {
                return created_at;
            }
        }
    }
}

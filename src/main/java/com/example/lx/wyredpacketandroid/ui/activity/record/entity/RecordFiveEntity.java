/*
 * Response for record type 5: err_code and return_msg, plus data, whose list is one page of rows
 * with money, status, remark and creation time. RecordActivity appends data.list to its type-5
 * list, and a null data, a null list or an empty page turns load-more off.
 */
package com.example.lx.wyredpacketandroid.ui.activity.record.entity;

import java.util.List;

/**
 * 记录（log type 5，提现项）
 */
public class RecordFiveEntity {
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
             * A double here, while type 1 keeps its money as a string.
             */
            private double money;
            private int status; //0、1、2 审核状态，2为未通过
            private String remark;
            private String created_at;

            public double getMoney() {
                return money;
            }

            public int getStatus() {
                return status;
            }

            public String getRemark() {
                return remark;
            }

            public String getCreated_at() {
                return created_at;
            }
        }
    }
}

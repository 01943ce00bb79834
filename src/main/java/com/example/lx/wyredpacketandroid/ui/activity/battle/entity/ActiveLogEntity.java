/*
 * Gson target for the challenge record page. data holds totals for money put in, income, times
 * joined and times won. It also holds a per-period sign-in list with a success flag for each
 * period, and a list of text rows for the challenge history.
 */
package com.example.lx.wyredpacketandroid.ui.activity.battle.entity;

import java.util.List;

/**
 * 挑战记录与签到
 */
public class ActiveLogEntity {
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
        private String money; //投入
        private String income; //收益
        private int times; //参与次数
        private int successTimes; //成功次数
        /**
         * list and dataList are separate arrays: list feeds the sign-in marks and dataList the
         * record rows, and either can be null if its key is absent.
         */
        private List<ListBean> list; //签到
        private List<DataListBean> dataList; //挑战记录

        public String getMoney() {
            return money;
        }

        public String getIncome() {
            return income;
        }

        public int getTimes() {
            return times;
        }

        public int getSuccessTimes() {
            return successTimes;
        }

        public List<ListBean> getList() {
            return list;
        }

        public List<DataListBean> getDataList() {
            return dataList;
        }

        public static class ListBean {
            private String num;
            private boolean status; //是否挑战成功

            public String getNum() {
                return num;
            }

            public boolean isStatus() {
                return status;
            }
        }

        public static class DataListBean {
            private String title;
            private String middle;
            /**
             * status here is a string, unlike the boolean status in ListBean.
             */
            private String status;

            public String getTitle() {
                return title;
            }

            public String getMiddle() {
                return middle;
            }

            public String getStatus() {
                return status;
            }
        }
    }
}

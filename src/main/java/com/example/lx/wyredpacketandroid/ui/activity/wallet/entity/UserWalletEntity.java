/*
 * Response for the wallet screen: share price, share counts and the user's holding, all strings,
 * plus chart data. data.list is not a list but one object holding two lists, key for axis labels
 * and values for the plotted points.
 */
package com.example.lx.wyredpacketandroid.ui.activity.wallet.entity;

import java.util.List;

/**
 * 我的钱包（股价、股数与股价走势）
 */
public class UserWalletEntity {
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
        private String stockprice;
        private String stocknums;
        private String userStock;
        private ListBean list; //走势图数据

        public String getStockprice() {
            return stockprice;
        }

        public String getStocknums() {
            return stocknums;
        }

        public String getUserStock() {
            return userStock;
        }

        public ListBean getList() {
            return list;
        }

        public static class ListBean {
            private List<String> key; //横轴标签
            /**
             * Boxed Doubles, so individual entries can be null where plain doubles could not.
             */
            private List<Double> values;

            public List<String> getKey() {
                return key;
            }

            public List<Double> getValues() {
                return values;
            }
        }
    }
}

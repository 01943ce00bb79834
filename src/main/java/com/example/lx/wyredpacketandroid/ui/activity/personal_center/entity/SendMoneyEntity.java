/*
 * Maps one page of the packs the user has sent, as fetched by the sendList request in
 * MoneyDynamicModel. The rows match CollectMoneyEntity's rows except that they have no money
 * field. Each row has its own view, message and praise statistics. MoneySendFragment appends these
 * rows page by page.
 */
package com.example.lx.wyredpacketandroid.ui.activity.personal_center.entity;

import java.util.List;

/**
 * 我发出的红包
 */
public class SendMoneyEntity {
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

        /**
         * This row type is separate from CollectMoneyEntity's ListBean even though the fields
         * overlap. MoneyListFragment takes the row type as its type parameter T, so either row
         * class fits.
         */
        public static class ListBean {
            private int id;
            private int type; //1、4金额红包 2普通红包 其他为统计红包
            private String packImg;
            private String packName;
            private String content;
            private List<String> image;
            private StatisticsBean statistics;

            public int getId() {
                return id;
            }

            public int getType() {
                return type;
            }

            public String getPackImg() {
                return packImg;
            }

            public String getPackName() {
                return packName;
            }

            public String getContent() {
                return content;
            }

            public List<String> getImage() {
                return image;
            }

            public StatisticsBean getStatistics() {
                return statistics;
            }

            /**
             * The counts are ints and read 0 when absent.
             */
            public static class StatisticsBean {
                private int viewNum;
                private int messageNum;
                private int praiseNum;

                public int getViewNum() {
                    return viewNum;
                }

                public int getMessageNum() {
                    return messageNum;
                }

                public int getPraiseNum() {
                    return praiseNum;
                }
            }
        }
    }
}

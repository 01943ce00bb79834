/*
 * Serializable model of a reward record response: a status code and message, plus a data block
 * with a total amount and a list of individual records, each carrying an amount, a creation time
 * and a title. The nested classes are non-static inner classes, so each record instance is tied to
 * an enclosing data instance, which in turn is tied to an outer entity. Every value, amounts and
 * times included, stays a string; nothing is parsed or checked here.
 */
package com.example.lx.wyredpacketandroid.entity;

import java.io.Serializable;
import java.util.List;

/**
 * @Description: 打赏记录实体
 */
public class RewardsRecordEntity implements Serializable{
    public String err_code;
    public String return_msg;
    public RewardRecordData data;

    public class RewardRecordData implements Serializable{
        public String totalMoney;
       public List<RewardRecordDataList> list;

        public class RewardRecordDataList implements Serializable{
            public String money;
            public String created_at;

            @Override
            public String toString() {
                return "RewardRecordDataList{" +
                        "money='" + money + '\'' +
                        ", created_at='" + created_at + '\'' +
                        ", title='" + title + '\'' +
                        '}';
            }

            /**
             * Declared after toString but still a field of every record, and toString prints it.
             */
            public String title;
        }

        public String getTotalMoney() {
            return totalMoney;
        }

        public void setTotalMoney(String totalMoney) {
            this.totalMoney = totalMoney;
        }

        public List<RewardRecordDataList> getList() {
            return list;
        }

        public void setList(List<RewardRecordDataList> list) {
            this.list = list;
        }

        @Override
        public String toString() {
            return "RewardRecordData{" +
                    "totalMoney='" + totalMoney + '\'' +
                    ", list=" + list +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "RewardsRecordEntity{" +
                "err_code='" + err_code + '\'' +
                ", return_msg='" + return_msg + '\'' +
                ", data=" + data +
                '}';
    }
}

/*
 * Gson target for the map red-packet list returned by getPack; UserModel hands data to the
 * presenter only when err_code is "200" and data is non-null. data carries the pickup range, the
 * user's stock and the last pickup time, alongside a list of packets that each have an id, type,
 * secret flag, owner and logo.
 */
package com.example.lx.wyredpacketandroid.entity;

import java.util.List;

/**
 * @Description: 地图红包列表实体
 */
public class GetPackEntity {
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
        private double distance; //收红包范围（米）
        private String userStock; //用户红包股
        /**
         * Kept as a string of milliseconds, so a caller comparing times must parse it first.
         */
        private String last_get_pack_time; //上次领取时间（毫秒）
        private List<ListBean> list;

        public double getDistance() {
            return distance;
        }

        public String getUserStock() {
            return userStock;
        }

        public String getLast_get_pack_time() {
            return last_get_pack_time;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private int id;
            private int type; //1、4普通 2、3祝福 5高价
            private boolean secret; //是否加密
            private String owner;
            private String logo;
            private String created_at; //创建时间（毫秒）

            public int getId() {
                return id;
            }

            /**
             * The only setter here, so id is the one list field that code can change after
             * parsing.
             */
            public void setId(int id) {
                this.id = id;
            }

            public int getType() {
                return type;
            }

            public boolean isSecret() {
                return secret;
            }

            public String getOwner() {
                return owner;
            }

            public String getLogo() {
                return logo;
            }

            public String getCreated_at() {
                return created_at;
            }
        }
    }
}

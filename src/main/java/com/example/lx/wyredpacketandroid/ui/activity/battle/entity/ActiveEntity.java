/*
 * Gson target for the battle page: data splits into three periods plus an optional result popup.
 * today describes the running challenge with its deposit, head count, packets still to grab and
 * end time. tomorrow carries the next period with its own id, and yesterday gives success and
 * failure counts and a ranking list. showInfo carries the outcome of a finished challenge and is
 * shown only when is_show is 1.
 */
package com.example.lx.wyredpacketandroid.ui.activity.battle.entity;

import java.util.List;

/**
 * 抢红包大作战：今日、明日、昨日的挑战
 */
public class ActiveEntity {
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

    /**
     * Any of the four members can be null when the server leaves that key out, since Gson leaves
     * missing objects unset.
     */
    public static class DataBean {
        private ShowInfoBean showInfo; //挑战结果弹窗
        private TodayBean today;
        private TomorrowBean tomorrow;
        private YesterdayBean yesterday;

        public ShowInfoBean getShowInfo() {
            return showInfo;
        }

        public TodayBean getToday() {
            return today;
        }

        public TomorrowBean getTomorrow() {
            return tomorrow;
        }

        public YesterdayBean getYesterday() {
            return yesterday;
        }

        public static class ShowInfoBean {
            private int is_show; //1显示弹窗
            private int status; //2挑战成功 3挑战失败
            private String active_num; //期数
            private String money; //保证金
            private String inc_money; //奖金

            public int getIs_show() {
                return is_show;
            }

            public int getStatus() {
                return status;
            }

            public String getActive_num() {
                return active_num;
            }

            public String getMoney() {
                return money;
            }

            public String getInc_money() {
                return inc_money;
            }
        }

        /**
         * status here uses the same 2 and 3 for success and failure as ShowInfoBean, with 1 added
         * for a challenge still running.
         */
        public static class TodayBean {
            private String num; //期数
            private String money;
            private int total_people;
            private int remain_num; //还需抢的红包数
            private int status; //1进行中 2成功 3失败
            /**
             * end_time is a formatted string rather than milliseconds, unlike the times in
             * GetPackEntity, so a countdown must parse it with that pattern first.
             */
            private String end_time; //yyyy-MM-dd HH:mm:ss
            private boolean is_attend;
            private List<String> user_header;

            public String getNum() {
                return num;
            }

            public String getMoney() {
                return money;
            }

            public int getTotal_people() {
                return total_people;
            }

            public int getRemain_num() {
                return remain_num;
            }

            public int getStatus() {
                return status;
            }

            public String getEnd_time() {
                return end_time;
            }

            public boolean isIs_attend() {
                return is_attend;
            }

            public List<String> getUser_header() {
                return user_header;
            }
        }

        /**
         * Unlike TodayBean, this period has an id but no status, remain_num or end_time.
         */
        public static class TomorrowBean {
            private int id;
            private String num;
            private String money;
            private int total_people;
            private boolean is_attend;
            private List<String> user_header;

            public int getId() {
                return id;
            }

            public String getNum() {
                return num;
            }

            public String getMoney() {
                return money;
            }

            public int getTotal_people() {
                return total_people;
            }

            public boolean isIs_attend() {
                return is_attend;
            }

            public List<String> getUser_header() {
                return user_header;
            }
        }

        /**
         * success_num and fail_num are ints, while the period number num stays a string, as it
         * does in TodayBean and TomorrowBean.
         */
        public static class YesterdayBean {
            private String num;
            private int success_num;
            private int fail_num;
            private List<YesterdayRankItem> list; //榜单

            public String getNum() {
                return num;
            }

            public int getSuccess_num() {
                return success_num;
            }

            public int getFail_num() {
                return fail_num;
            }

            public List<YesterdayRankItem> getList() {
                return list;
            }

            public static class YesterdayRankItem {
                private String icon;
                private String name;
                private String money;

                public String getIcon() {
                    return icon;
                }

                public String getName() {
                    return name;
                }

                public String getMoney() {
                    return money;
                }
            }
        }
    }
}

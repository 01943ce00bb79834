/*
 * Gson target for opening a red packet, which doubles as its detail page. data holds the packet's
 * content, images and link; the poster's name, area and amount; counters for praises, messages and
 * takers; and the avatars of the latest takers. Flags say whether the current user owns it, has
 * taken it or has praised it. jumpType and window are public fields read directly, the rest go
 * through getters, and only pid has a setter.
 */
package com.example.lx.wyredpacketandroid.entity;

import java.util.List;

/**
 * @Description: 开红包（红包详情）实体
 */
public class OpenPackEntity {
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
        public boolean jumpType; //关闭广告后是否跳转详情
        public String window; //非空时弹出高价红包结果
        private int pid;
        private String pack_id;
        /**
         * Unlike the int type in GetPackEntity's list, type arrives here as a string, so
         * comparisons must use string values such as "1".
         */
        private String type; //"1"-"4"
        private int submitType;
        private String content;
        private List<String> image;
        private String url;
        private String packImg;
        private String packName;
        private String packArea;
        private String packMoney;
        private String gushu; //红包股
        private int praiseNum;
        private int messageCount;
        private int totalUserNum;
        private List<String> lastUserHeader;
        private boolean is_owner;
        private boolean is_get;
        private boolean is_praise;
        /**
         * share holds the content shared from the detail page; its type sits in this same package,
         * since no import names it.
         */
        private DetailShareContent share;

        public int getPid() {
            return pid;
        }

        public void setPid(int pid) {
            this.pid = pid;
        }

        public String getPack_id() {
            return pack_id;
        }

        public String getType() {
            return type;
        }

        public int getSubmitType() {
            return submitType;
        }

        public String getContent() {
            return content;
        }

        public List<String> getImage() {
            return image;
        }

        public String getUrl() {
            return url;
        }

        public String getPackImg() {
            return packImg;
        }

        public String getPackName() {
            return packName;
        }

        public String getPackArea() {
            return packArea;
        }

        public String getPackMoney() {
            return packMoney;
        }

        public String getGushu() {
            return gushu;
        }

        public int getPraiseNum() {
            return praiseNum;
        }

        public int getMessageCount() {
            return messageCount;
        }

        public int getTotalUserNum() {
            return totalUserNum;
        }

        public List<String> getLastUserHeader() {
            return lastUserHeader;
        }

        /**
         * The getter names add an is prefix to field names that already start with is_, because
         * the JSON keys are used as field names.
         */
        public boolean isIs_owner() {
            return is_owner;
        }

        public boolean isIs_get() {
            return is_get;
        }

        public boolean isIs_praise() {
            return is_praise;
        }

        public DetailShareContent getShare() {
            return share;
        }
    }
}

/*
 * Maps the leave-message list shown on a red pack's detail page. A wrapper with an error code and
 * a return message holds a data object with a message count and a list of messages. Each message
 * carries its author, text and time, plus a summary of its replies. That summary lets a row show
 * the newest reply and how many there are without loading the thread.
 */
package com.example.lx.wyredpacketandroid.ui.activity.packdetails.entity;

import java.util.List;

/**
 * 红包详情的留言列表
 */
public class MessageListEntity {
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
        /**
         * Because this is an int field, it stays 0 when unset rather than null; the String fields
         * below stay null instead.
         */
        private int messageCount;
        private List<ListBean> list;

        public int getMessageCount() {
            return messageCount;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String id;
            private String headimgurl;
            private String name;
            private String content;
            private String created_at;
            private ReturnMessageBean returnMessage; //最新一条回复

            public String getId() {
                return id;
            }

            public String getHeadimgurl() {
                return headimgurl;
            }

            public String getName() {
                return name;
            }

            public String getContent() {
                return content;
            }

            public String getCreated_at() {
                return created_at;
            }

            public ReturnMessageBean getReturnMessage() {
                return returnMessage;
            }

            public static class ReturnMessageBean {
                private int returnMessageCount; //回复条数
                private String name;
                private String content;

                public int getReturnMessageCount() {
                    return returnMessageCount;
                }

                public String getName() {
                    return name;
                }

                public String getContent() {
                    return content;
                }
            }
        }
    }
}

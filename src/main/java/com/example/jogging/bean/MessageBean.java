/*
 * Read-only response envelope whose data is a list of notifications, each with a title, content
 * and add_time. add_time is kept as a string, so any date handling is left to the caller.
 */
package com.example.jogging.bean;

import java.util.List;

/**
 * 消息通知
 */
public class MessageBean {
    private int code;
    private String msg;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        private String add_time;
        private String content;

        public String getTitle() {
            return title;
        }

        public String getAdd_time() {
            return add_time;
        }

        public String getContent() {
            return content;
        }
    }
}

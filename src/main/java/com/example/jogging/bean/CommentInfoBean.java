/*
 * Read-only response envelope whose DataBean gives one person's avatar, username and mobile for
 * display. All three are strings and stay null when absent.
 */
package com.example.jogging.bean;

/**
 * 评价页的骑手信息
 */
public class CommentInfoBean {
    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String avatar;
        private String username;
        private String mobile;

        public String getAvatar() {
            return avatar;
        }

        public String getUsername() {
            return username;
        }

        public String getMobile() {
            return mobile;
        }
    }
}

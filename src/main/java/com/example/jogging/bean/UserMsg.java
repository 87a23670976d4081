/*
 * User profile response. ClientHomepageActivity shows nickname and avatar from it and keeps money.
 */
package com.example.jogging.bean;

/**
 * 个人资料
 */
public class UserMsg {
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
        private String nickname;
        /**
         * id is a string here, as it is in RiderProfile.
         */
        private String id;
        private String mobile;
        private String avatar;
        /**
         * The balance is text. ClientHomepageActivity hands it to the wallet screen unchanged, as
         * the money extra, without parsing it.
         */
        private String money;

        public String getNickname() {
            return nickname;
        }

        public String getId() {
            return id;
        }

        public String getMobile() {
            return mobile;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getMoney() {
            return money;
        }
    }
}

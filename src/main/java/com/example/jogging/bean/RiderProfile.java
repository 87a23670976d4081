/*
 * Rider profile response: code and msg, then a DataBean with identity, contact, bond and status
 * fields. QiShouPersonalCenterActivity reads only username and avatar from it.
 */
package com.example.jogging.bean;

/**
 * 骑手个人资料
 */
public class RiderProfile {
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
        /**
         * bond_money is a double, so an absent key reads as 0.0. That is the same fallback
         * QiShouMarginActivity uses for its args_bond_money extra.
         */
        private double bond_money;
        private String username;
        private String id;
        private String login_address;
        private String avatar;
        private String mobile;
        /**
         * Both statuses are ints that default to 0 when missing. id, by contrast, is text rather
         * than a number.
         */
        private int bond_status;
        private int status;
        private String remove_time;

        public double getBond_money() {
            return bond_money;
        }

        public String getUsername() {
            return username;
        }

        public String getId() {
            return id;
        }

        public String getLogin_address() {
            return login_address;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getMobile() {
            return mobile;
        }

        public int getBond_status() {
            return bond_status;
        }

        public int getStatus() {
            return status;
        }

        public String getRemove_time() {
            return remove_time;
        }
    }
}

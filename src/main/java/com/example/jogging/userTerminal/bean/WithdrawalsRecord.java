/*
 * Holds a reply listing withdrawals, each DataBean carrying an amount, a time and a numeric
 * status, all read through getters only.
 */
package com.example.jogging.userTerminal.bean;

import java.util.List;

/**
 * 提现记录
 */
public class WithdrawalsRecord {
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
        private String money;
        private String add_time;
        /**
         * The status is a bare int with no named constants here, so callers compare raw numbers.
         */
        private int status;

        public String getMoney() {
            return money;
        }

        public String getAdd_time() {
            return add_time;
        }

        public int getStatus() {
            return status;
        }
    }
}

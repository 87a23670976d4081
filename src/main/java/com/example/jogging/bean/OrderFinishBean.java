/*
 * Read-only response envelope whose DataBean carries day and month totals as doubles and a list of
 * MoneyHistory entries. The list stays null when the payload omits it.
 */
package com.example.jogging.bean;

import java.util.List;

/**
 * 骑手收入统计
 */
public class OrderFinishBean {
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
        private double day;
        private double month;
        private List<MoneyHistory> list;

        public double getDay() {
            return day;
        }

        public double getMonth() {
            return month;
        }

        public List<MoneyHistory> getList() {
            return list;
        }
    }
}

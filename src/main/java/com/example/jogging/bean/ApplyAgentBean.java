/*
 * Read-only response envelope with a status code, a message and a nested payload holding a single
 * double amount. There are no setters, so callers can only read it.
 */
package com.example.jogging.bean;

/**
 * 骑手资料提交结果，带应缴保证金
 */
public class ApplyAgentBean {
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
        private double money;

        public double getMoney() {
            return money;
        }
    }
}

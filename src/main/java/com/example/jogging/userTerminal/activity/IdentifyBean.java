/*
 * Read-only holder for a response made of an integer code, a message and a nested data object
 * whose one integer field, identify, is exposed through getIdentify.
 */
package com.example.jogging.userTerminal.activity;

/**
 * 骑手审核状态
 */
public class IdentifyBean {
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
        private int identify;

        public int getIdentify() {
            return identify;
        }
    }
}

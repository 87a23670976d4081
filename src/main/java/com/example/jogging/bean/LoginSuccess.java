/*
 * Read-only login response envelope whose nested DataBean carries a session token string and an
 * int identity. Both are exposed through getters only.
 */
package com.example.jogging.bean;

/**
 * 登录结果
 */
public class LoginSuccess {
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
        private String token;
        private int identity;

        public String getToken() {
            return token;
        }

        public int getIdentity() {
            return identity;
        }
    }
}

/*
 * Read-only response envelope whose DataBean holds three contact numbers as strings: areaPhone,
 * headPhone and customerPhone. Each stays null if the payload omits it.
 */
package com.example.jogging.bean;

/**
 * 联系电话
 */
public class ComplaintPhoneBean {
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
        private String areaPhone;
        private String headPhone;
        private String customerPhone;

        public String getAreaPhone() {
            return areaPhone;
        }

        public String getHeadPhone() {
            return headPhone;
        }

        public String getCustomerPhone() {
            return customerPhone;
        }
    }
}

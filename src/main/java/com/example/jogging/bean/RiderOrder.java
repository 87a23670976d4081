/*
 * Response for a rider's order screen, where data carries three lists side by side: the orders in
 * xorder, and the filter choices in xfast and xvillage. Each kind of list item is its own nested
 * class. The order fields have getters only, while the two filter classes also have setters. Any
 * list stays null when its key is missing from the response.
 */
package com.example.jogging.bean;

import java.util.List;

/**
 * 骑手的订单：订单列表，以及可筛选的快递公司与小区
 */
public class RiderOrder {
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
         * The three lists are independent; no field shown here links an order to its xfast or
         * xvillage entry.
         */
        private List<XorderBean> xorder;
        private List<XfastBean> xfast;
        private List<Xvillage> xvillage;

        public List<XorderBean> getXorder() {
            return xorder;
        }

        public List<XfastBean> getXfast() {
            return xfast;
        }

        public List<Xvillage> getXvillage() {
            return xvillage;
        }

        /**
         * One order row. id, type and is_fast are ints, so missing keys read as 0 rather than
         * null.
         */
        public static class XorderBean {
            private int id;
            private int type;
            private int is_fast;
            /**
             * Weight and money are doubles here, unlike the string good_kg in OrderPlaced, so they
             * need formatting before display.
             */
            private double good_kg;
            private double money;
            private String pick_volume;
            private String send_name;
            private String send_mobile;
            private String address;
            private String get_name;
            private String get_mobile;
            private String get_address;

            public int getId() {
                return id;
            }

            public int getType() {
                return type;
            }

            public int getIs_fast() {
                return is_fast;
            }

            public double getGood_kg() {
                return good_kg;
            }

            public double getMoney() {
                return money;
            }

            public String getPick_volume() {
                return pick_volume;
            }

            public String getSend_name() {
                return send_name;
            }

            public String getSend_mobile() {
                return send_mobile;
            }

            public String getAddress() {
                return address;
            }

            public String getGet_name() {
                return get_name;
            }

            public String getGet_mobile() {
                return get_mobile;
            }

            public String getGet_address() {
                return get_address;
            }
        }

        /**
         * Courier filter option. Unlike the order fields, name and fmail_id have setters, so
         * entries can also be built or edited in code.
         */
        public static class XfastBean {
            private String name;
            private int fmail_id;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getFmail_id() {
                return fmail_id;
            }

            public void setFmail_id(int fmail_id) {
                this.fmail_id = fmail_id;
            }
        }

        /**
         * Filter option that holds only a country_name string, which is also settable.
         */
        public static class Xvillage {
            private String country_name;

            public String getCountry_name() {
                return country_name;
            }

            public void setCountry_name(String country_name) {
                this.country_name = country_name;
            }
        }
    }
}

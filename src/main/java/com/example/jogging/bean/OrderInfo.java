/*
 * Mutable send order that gathers sender and receiver addresses, express company, goods, a fast
 * flag, a coupon, a thank-you fee, remarks and an amount, and crosses screens as a Parcelable.
 * calculatSendMoney derives the price from the thank-you fee, the coupon and the sender address's
 * fees. The separate money field holds only what setMoney or the parcel put there. Every nested
 * type is itself Parcelable, and the outer write and read order must match exactly.
 */
package com.example.jogging.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 寄件订单，在寄件页与支付页之间传递
 */
public class OrderInfo implements Parcelable {
    private AddressBean sendAddressInfo;
    private AddressBean toAddressInfo;
    private OrderExpressInfo expressInfo;
    private OrderInfo.GoodsInfo goodsInfo;
    /**
     * Decides whether the sender address's fastMoney is added to the price.
     */
    private boolean fast;
    private OrderCouponInfo couponInfo;
    /**
     * Starting point of the price; the coupon amount is taken off this before any fees are added.
     */
    private double thankMoney;
    private String remarks;
    /**
     * Stored amount, independent of calculatSendMoney; it changes only through setMoney or when
     * read from a parcel.
     */
    private double money;

    public OrderInfo() {
    }

    /**
     * 运费：感谢费减优惠券，加寄件人所在地区的跑腿费，加急时再加加急费，最低为 0
     */
    public double calculatSendMoney() {
        // Example: thank 5 and coupon 3 give 2; with running 8 and fast 4 and fast set, line below
        // makes 2 + 8 + 4 = 14. With no coupon, the subtraction is 0.
        double money = thankMoney - (couponInfo == null ? 0 : couponInfo.getV_money());
        // Without a sender address, fees are skipped and only the thank-you fee minus the coupon
        // counts.
        if (null != sendAddressInfo) {
            money += sendAddressInfo.getRunningMoney() + (fast ? sendAddressInfo.getFastMoney() : 0);
        }
        // Clamps negatives: thank 0, a coupon of 10 and no sender give −10, which is returned as
        // 0.
        return Math.max(money, 0);
    }

    public AddressBean getSendAddressInfo() {
        return sendAddressInfo;
    }

    public void setSendAddressInfo(AddressBean sendAddressInfo) {
        this.sendAddressInfo = sendAddressInfo;
    }

    public AddressBean getToAddressInfo() {
        return toAddressInfo;
    }

    public void setToAddressInfo(AddressBean toAddressInfo) {
        this.toAddressInfo = toAddressInfo;
    }

    public OrderExpressInfo getExpressInfo() {
        return expressInfo;
    }

    public void setExpressInfo(OrderExpressInfo expressInfo) {
        this.expressInfo = expressInfo;
    }

    public OrderInfo.GoodsInfo getGoodsInfo() {
        return goodsInfo;
    }

    public void setGoodsInfo(OrderInfo.GoodsInfo goodsInfo) {
        this.goodsInfo = goodsInfo;
    }

    public boolean isFast() {
        return fast;
    }

    public void setFast(boolean fast) {
        this.fast = fast;
    }

    public OrderCouponInfo getCouponInfo() {
        return couponInfo;
    }

    public void setCouponInfo(OrderCouponInfo couponInfo) {
        this.couponInfo = couponInfo;
    }

    public double getThankMoney() {
        return thankMoney;
    }

    public void setThankMoney(double thankMoney) {
        this.thankMoney = thankMoney;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records each child's class name with its contents; a null child is
        // written as null and read back as null.
        dest.writeParcelable(this.sendAddressInfo, flags);
        dest.writeParcelable(this.toAddressInfo, flags);
        dest.writeParcelable(this.expressInfo, flags);
        dest.writeParcelable(this.goodsInfo, flags);
        // The boolean is stored as one byte, 1 or 0, and read back as true for any nonzero value.
        dest.writeByte(this.fast ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.couponInfo, flags);
        dest.writeDouble(this.thankMoney);
        dest.writeString(this.remarks);
        dest.writeDouble(this.money);
    }

    protected OrderInfo(Parcel in) {
        // Reads in exactly the write order; each child is given its own class's loader so the
        // recorded class name can be resolved.
        this.sendAddressInfo = in.readParcelable(AddressBean.class.getClassLoader());
        this.toAddressInfo = in.readParcelable(AddressBean.class.getClassLoader());
        this.expressInfo = in.readParcelable(OrderExpressInfo.class.getClassLoader());
        this.goodsInfo = in.readParcelable(OrderInfo.GoodsInfo.class.getClassLoader());
        this.fast = in.readByte() != 0;
        this.couponInfo = in.readParcelable(OrderCouponInfo.class.getClassLoader());
        this.thankMoney = in.readDouble();
        this.remarks = in.readString();
        this.money = in.readDouble();
    }

    public static final Creator<OrderInfo> CREATOR = new Creator<OrderInfo>() {
        @Override
        public OrderInfo createFromParcel(Parcel source) {
            return new OrderInfo(source);
        }

        @Override
        public OrderInfo[] newArray(int size) {
            return new OrderInfo[size];
        }
    };

    /**
     * 物品信息：长宽高(cm)、重量(kg)、体积
     */
    public static class GoodsInfo implements Parcelable {
        /**
         * length, width and height have setters only; volume is stored separately and is not
         * computed from them here.
         */
        private double length;
        private double width;
        private double height;
        /**
         * weight and volume are the only goods values with getters.
         */
        private double weight;
        private double volume;

        public GoodsInfo() {
        }

        public void setLength(double length) {
            this.length = length;
        }

        public void setWidth(double width) {
            this.width = width;
        }

        public void setHeight(double height) {
            this.height = height;
        }

        public double getWeight() {
            return weight;
        }

        public void setWeight(double weight) {
            this.weight = weight;
        }

        public double getVolume() {
            return volume;
        }

        public void setVolume(double volume) {
            this.volume = volume;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Five doubles in a fixed order; GoodsInfo(Parcel) must read the same five in the same
            // order.
            dest.writeDouble(this.length);
            dest.writeDouble(this.width);
            dest.writeDouble(this.height);
            dest.writeDouble(this.weight);
            dest.writeDouble(this.volume);
        }

        protected GoodsInfo(Parcel in) {
            this.length = in.readDouble();
            this.width = in.readDouble();
            this.height = in.readDouble();
            this.weight = in.readDouble();
            this.volume = in.readDouble();
        }

        public static final Creator<GoodsInfo> CREATOR = new Creator<GoodsInfo>() {
            @Override
            public GoodsInfo createFromParcel(Parcel source) {
                return new GoodsInfo(source);
            }

            @Override
            public GoodsInfo[] newArray(int size) {
                return new GoodsInfo[size];
            }
        };
    }

}

/*
 * Carries the data for one order being placed and works out its payable amount. calculatPickMoney
 * combines thankMoney, the coupon deduction, charges from sendAddressInfo and the goods money into
 * one total that is never negative. The object and its nested PickInfo and GoodsInfo pass between
 * Android components as Parcelables. Each writes its fields in one fixed order, and its Parcel
 * constructor reads them back in that same order. Setters store values unchecked, and unset
 * references stay null, which calculatPickMoney tolerates for the coupon, address and goods parts.
 */
package com.example.jogging.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ReceiveOrderInfo implements Parcelable {

    /**
     * Starts from thankMoney minus the coupon's v_money, adds the address running money, adds its
     * fast money only when fast is set, adds the goods money, then clamps at zero. Example:
     * thankMoney 2, coupon 5, running 3, fast money 2 with fast true and goods 1 give 2 − 5 + 3 +
     * 2 + 1 = 3. With a coupon of 10 instead, the sum is −2 and the result is 0.
     */
    public double calculatPickMoney() {
        // A null coupon deducts nothing.
        double money = thankMoney - (couponInfo == null ? 0 : couponInfo.getV_money()) + 0;
        if (null != sendAddressInfo) {
            money += sendAddressInfo.getRunningMoney() + (fast ? sendAddressInfo.getFastMoney() : 0);

        }
        // goodsInfo.money is read straight from the nested class's private field, which Java
        // allows inside the enclosing class; a null goodsInfo adds nothing.
        if (goodsInfo != null) {
            money += goodsInfo.money;
        }

        // The clamp keeps a large coupon from producing a negative amount; the value is otherwise
        // returned unrounded.
        return Math.max(money, 0);
    }


    private PickInfo pickInfo;
    private AddressBean sendAddressInfo;
    private GoodsInfo goodsInfo;
    private boolean deliveryStatus;
    /**
     * Decides whether the address's fast money is added in calculatPickMoney.
     */
    private boolean fast;
    private String remarks;
    private OrderCouponInfo couponInfo;
    /**
     * Base amount from which calculatPickMoney subtracts the coupon.
     */
    private double thankMoney;

    public PickInfo getPickInfo() {
        return pickInfo;
    }

    public void setPickInfo(PickInfo pickInfo) {
        this.pickInfo = pickInfo;
    }

    public AddressBean getSendAddressInfo() {
        return sendAddressInfo;
    }

    public void setSendAddressInfo(AddressBean sendAddressInfo) {
        this.sendAddressInfo = sendAddressInfo;
    }

    public GoodsInfo getGoodsInfo() {
        return goodsInfo;
    }

    public void setGoodsInfo(GoodsInfo goodsInfo) {
        this.goodsInfo = goodsInfo;
    }

    public boolean isDeliveryStatus() {
        return deliveryStatus;
    }

    public void setDeliveryStatus(boolean deliveryStatus) {
        this.deliveryStatus = deliveryStatus;
    }

    public boolean isFast() {
        return fast;
    }

    public void setFast(boolean fast) {
        this.fast = fast;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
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

    public ReceiveOrderInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.pickInfo, flags);
        dest.writeParcelable(this.sendAddressInfo, flags);
        dest.writeParcelable(this.goodsInfo, flags);
        dest.writeByte(this.deliveryStatus ? (byte) 1 : (byte) 0);
        dest.writeByte(this.fast ? (byte) 1 : (byte) 0);
        dest.writeString(this.remarks);
        dest.writeParcelable(this.couponInfo, flags);
        dest.writeDouble(this.thankMoney);
    }

    /**
     * Null nested objects survive the round trip, because writeParcelable writes a null marker
     * that readParcelable turns back into null. Each read uses the loader of its own class so the
     * nested CREATOR can be found.
     */
    protected ReceiveOrderInfo(Parcel in) {
        this.pickInfo = in.readParcelable(PickInfo.class.getClassLoader());
        this.sendAddressInfo = in.readParcelable(AddressBean.class.getClassLoader());
        this.goodsInfo = in.readParcelable(GoodsInfo.class.getClassLoader());
        // Any non-zero byte reads as true, matching the 1 written for true.
        this.deliveryStatus = in.readByte() != 0;
        this.fast = in.readByte() != 0;
        this.remarks = in.readString();
        this.couponInfo = in.readParcelable(OrderCouponInfo.class.getClassLoader());
        this.thankMoney = in.readDouble();
    }

    public static final Creator<ReceiveOrderInfo> CREATOR = new Creator<ReceiveOrderInfo>() {
        @Override
        public ReceiveOrderInfo createFromParcel(Parcel source) {
            return new ReceiveOrderInfo(source);
        }

        @Override
        public ReceiveOrderInfo[] newArray(int size) {
            return new ReceiveOrderInfo[size];
        }
    };


    /**
     * Nested Parcelable holding expressInfo plus the pickNumber and pickImage strings; its write
     * and read orders match in the same way as the outer class.
     */
    public static class PickInfo  implements Parcelable{
        private OrderExpressInfo expressInfo;
        private String pickNumber;
        private String pickImage;

        public OrderExpressInfo getExpressInfo() {
            return expressInfo;
        }

        public void setExpressInfo(OrderExpressInfo expressInfo) {
            this.expressInfo = expressInfo;
        }

        public String getPickNumber() {
            return pickNumber;
        }

        public void setPickNumber(String pickNumber) {
            this.pickNumber = pickNumber;
        }

        public String getPickImage() {
            return pickImage;
        }

        public void setPickImage(String pickImage) {
            this.pickImage = pickImage;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(this.expressInfo, flags);
            dest.writeString(this.pickNumber);
            dest.writeString(this.pickImage);
        }

        public PickInfo() {
        }

        protected PickInfo(Parcel in) {
            this.expressInfo = in.readParcelable(OrderExpressInfo.class.getClassLoader());
            this.pickNumber = in.readString();
            this.pickImage = in.readString();
        }

        public static final Creator<PickInfo> CREATOR = new Creator<PickInfo>() {
            @Override
            public PickInfo createFromParcel(Parcel source) {
                return new PickInfo(source);
            }

            @Override
            public PickInfo[] newArray(int size) {
                return new PickInfo[size];
            }
        };
    }

    public static class GoodsInfo implements Parcelable {
        private double weight;
        private double volume;
        private int type;
        private double money;

        /**
         * Constants for the type field; setType stores any int without checking it against them.
         */
        public static final int TYPE_SMALL = 1;
        public static final int TYPE_BIG = 2;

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

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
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
            dest.writeDouble(this.weight);
            dest.writeDouble(this.volume);
            dest.writeInt(this.type);
            dest.writeDouble(this.money);
        }

        public GoodsInfo() {
        }

        /**
         * Reads weight, volume, type and money in the order writeToParcel writes them. All four
         * are primitives, so there is no null case, and values never set arrive as 0.
         */
        protected GoodsInfo(Parcel in) {
            this.weight = in.readDouble();
            this.volume = in.readDouble();
            this.type = in.readInt();
            this.money = in.readDouble();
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

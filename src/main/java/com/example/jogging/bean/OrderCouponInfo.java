/*
 * Parcelable coupon with an id, a title, an amount and start and end times, so a chosen coupon can
 * travel inside an OrderInfo between screens. writeToParcel and the Parcel constructor share the
 * order int, string, double, long, long, and both must change together.
 */
package com.example.jogging.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 优惠券
 */
public class OrderCouponInfo implements Parcelable {
    private int voucher_id;
    private String v_title;
    /**
     * Amount subtracted from the thank-you fee in OrderInfo.calculatSendMoney before the area fees
     * are added.
     */
    private double v_money;
    /**
     * starttime and endtime are raw longs; this class fixes no unit for them.
     */
    private long starttime;
    private long endtime;

    /**
     * Empty constructor; with the id and amount setters it builds a coupon locally that has no
     * title and zero times.
     */
    public OrderCouponInfo() {
    }

    public int getVoucher_id() {
        return voucher_id;
    }

    public void setVoucher_id(int voucher_id) {
        this.voucher_id = voucher_id;
    }

    public String getV_title() {
        return v_title;
    }

    public double getV_money() {
        return v_money;
    }

    public void setV_money(double v_money) {
        this.v_money = v_money;
    }

    public long getStarttime() {
        return starttime;
    }

    public long getEndtime() {
        return endtime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor field for field.
        dest.writeInt(this.voucher_id);
        dest.writeString(this.v_title);
        dest.writeDouble(this.v_money);
        dest.writeLong(this.starttime);
        dest.writeLong(this.endtime);
    }

    protected OrderCouponInfo(Parcel in) {
        this.voucher_id = in.readInt();
        this.v_title = in.readString();
        this.v_money = in.readDouble();
        this.starttime = in.readLong();
        this.endtime = in.readLong();
    }

    public static final Creator<OrderCouponInfo> CREATOR = new Creator<OrderCouponInfo>() {
        @Override
        public OrderCouponInfo createFromParcel(Parcel source) {
            return new OrderCouponInfo(source);
        }

        @Override
        public OrderCouponInfo[] newArray(int size) {
            return new OrderCouponInfo[size];
        }
    };
}

/*
 * Parcelable express company made of an id and a name, carried inside OrderInfo. The parcel holds
 * the int and then the string, and the Parcel constructor reads them back in that order.
 */
package com.example.jogging.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 快递公司
 */
public class OrderExpressInfo implements Parcelable {
    private int id;
    private String name;

    /**
     * Empty constructor used with the setters to build an entry locally before it is placed in an
     * order.
     */
    public OrderExpressInfo() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
    }

    protected OrderExpressInfo(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
    }

    public static final Creator<OrderExpressInfo> CREATOR = new Creator<OrderExpressInfo>() {
        @Override
        public OrderExpressInfo createFromParcel(Parcel source) {
            return new OrderExpressInfo(source);
        }

        @Override
        public OrderExpressInfo[] newArray(int size) {
            return new OrderExpressInfo[size];
        }
    };
}

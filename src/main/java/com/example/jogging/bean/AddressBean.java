/*
 * Parcelable address record holding names, region codes, coordinates and two per-area fees, passed
 * between screens inside bundles. writeToParcel and the Parcel constructor must list the fields in
 * the same order with the same types, and CREATOR rebuilds instances from that stream. The running
 * and fast fees of a sender address are what OrderInfo.calculatSendMoney adds to a send order's
 * price.
 */
package com.example.jogging.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 地址：寄件人、收件人、收货地址，以及地址选择页返回的地区
 */
public class AddressBean implements Parcelable {
    private int id;
    private String name;
    private String address;
    private String areaCode;
    private String townCode;
    private String townName;
    private String countryName;
    private String adName;
    private String cityName;
    private String cityCode;
    private String postCode;
    private double latitude;
    private double longitude;
    /**
     * Extra fee added to a send order only when that order is marked fast.
     */
    private double fastMoney;
    /**
     * Base fee added to every send order priced with this address as the sender.
     */
    private double runningMoney;

    /**
     * Empty constructor for building an address field by field with the setters before parcelling
     * it.
     */
    public AddressBean() {
    }

    // 显示用的完整地址
    public String getFormatAddress() {
        // Returns the address field unchanged; the class has no other getter for it, so this is
        // its only read path.
        return address;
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

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getTownCode() {
        return townCode;
    }

    public void setTownCode(String townCode) {
        this.townCode = townCode;
    }

    public String getTownName() {
        return townName;
    }

    public void setTownName(String townName) {
        this.townName = townName;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getAdName() {
        return adName;
    }

    public void setAdName(String adName) {
        this.adName = adName;
    }

    /**
     * cityName, cityCode and postCode have setters but no getters here; their values still travel
     * through the parcel.
     */
    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getFastMoney() {
        return fastMoney;
    }

    public void setFastMoney(double fastMoney) {
        this.fastMoney = fastMoney;
    }

    public double getRunningMoney() {
        return runningMoney;
    }

    public void setRunningMoney(double runningMoney) {
        this.runningMoney = runningMoney;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so this returns 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is one int, ten strings, then four doubles. A new field must be added at the same
        // position here and in the Parcel constructor, or every later field is read shifted.
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.address);
        dest.writeString(this.areaCode);
        dest.writeString(this.townCode);
        dest.writeString(this.townName);
        dest.writeString(this.countryName);
        dest.writeString(this.adName);
        dest.writeString(this.cityName);
        dest.writeString(this.cityCode);
        dest.writeString(this.postCode);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeDouble(this.fastMoney);
        dest.writeDouble(this.runningMoney);
    }

    protected AddressBean(Parcel in) {
        // Reads in exactly the write order; a string written as null comes back as null.
        this.id = in.readInt();
        this.name = in.readString();
        this.address = in.readString();
        this.areaCode = in.readString();
        this.townCode = in.readString();
        this.townName = in.readString();
        this.countryName = in.readString();
        this.adName = in.readString();
        this.cityName = in.readString();
        this.cityCode = in.readString();
        this.postCode = in.readString();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.fastMoney = in.readDouble();
        this.runningMoney = in.readDouble();
    }

    /**
     * Static CREATOR that Parcel and Bundle use to rebuild single instances and arrays.
     */
    public static final Creator<AddressBean> CREATOR = new Creator<AddressBean>() {
        @Override
        public AddressBean createFromParcel(Parcel source) {
            return new AddressBean(source);
        }

        @Override
        public AddressBean[] newArray(int size) {
            return new AddressBean[size];
        }
    };
}

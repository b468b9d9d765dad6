/*
 * A delivery address record. Besides the plain accessors, replace copies another instance's fields
 * into this object in place, so every holder of this object sees the new values without the object
 * being swapped.
 */
package com.zalbenia.zhaozhubao.bean;

import java.io.Serializable;

/**
 * One delivery address. Serializable, because screens pass it and lists of it in intents.
 * address holds province, city, district and street separated by single spaces. status 1 marks
 * the default address.
 */
public class AddressBean implements Serializable {

    private String id;
    private String receiveName;//收货人
    private String mobilePhone;
    private String address;
    /**
     * An int, so an address sent without status reads as 0.
     */
    private int status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getReceiveName() {
        return receiveName;
    }

    public void setReceiveName(String receiveName) {
        this.receiveName = receiveName;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Takes over every field of the edited copy, so the entry already in a list shows the edit.
     */
    public void replace(AddressBean other) {
        // The id is copied too, so afterwards this object stands for other's record. other must
        // not be null.
        this.id = other.id;
        this.receiveName = other.receiveName;
        this.mobilePhone = other.mobilePhone;
        this.address = other.address;
        this.status = other.status;
    }
}

/*
 * Holds one order-list row: stone attributes and prices kept as strings, plus an int quantity, and
 * is Serializable so a row can be passed around whole. Setters store values exactly as given. The
 * getters for location, Kodian, clarity, polish, fluorescence, milk color, modify time and each
 * color_ field replace a null or empty value with "--" and write that placeholder back into the
 * field, so the first read changes the object's state. getPrice runs the stored text through
 * StringUtils.toPlainNumber on every call. The other getters return the stored value unchanged,
 * null included.
 */
package com.zalbenia.zhaozhubao.bean;

import com.zalbenia.zhaozhubao.util.StringUtils;

import java.io.Serializable;

/**
 * No field is transient, so a "--" written back by an earlier getter call is carried along when
 * the object is serialized.
 */
public class OrderListBean implements Serializable {

    private String sid;
    private String color;
    /**
     * Kept as text; nothing in this class parses or validates it as a number.
     */
    private String carat_weight;
    private String shape;
    private String price;
    private String fluorescence_intensity;
    private String tone;
    private String cut_code;
    private String clarity;
    private String polish;
    private String symmetry;
    /**
     * The capital-K field is reached through getKodian/setKodian; the setter's lowercase parameter
     * is assigned to this field.
     */
    private String Kodian;
    private String strength;
    private String milk_color;
    private String partial_color;
    private String modify_time;
    private String location;
    /**
     * A primitive, so a row whose quantity was never set reads as 0 rather than null.
     */
    private int number;//数量
    private String dollar_price;
    private String cert_type;
    private String cert_no;
    private String category_id;

    /**
     * This second group of attribute fields is independent of the plain ones above, and every
     * getter in it falls back to "--".
     */
    private String color_shape;
    private String color_certType;
    private String color_color;
    private String color_clarity;
    private String color_cutCode;
    private String color_symmetry;
    private String color_polish;
    private String color_fluorescenceIntensity;

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getLocation() {
        // "".equals(location) is null-safe and catches the empty string, and the null test catches
        // the rest; either way the placeholder is stored, not just returned.
        if("".equals(location) || location==null ){
            location="--";
        }
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getKodian() {
        // Example: after setKodian(""), the first getKodian() stores and returns "--", later calls
        // return "--" from the field, and only a new setKodian call replaces it.
        if("".equals(Kodian) || Kodian==null){
            Kodian="--";
        }
        return Kodian;
    }

    public void setKodian(String kodian) {
        Kodian = kodian;
    }

    public String getPrice() {
        // The raw price stays in the field and only the returned copy is converted, so
        // setPrice(getPrice()) stores the converted text in place of the original.
        return StringUtils.toPlainNumber(price);
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getShape() {
        return shape;
    }

    public void setShape(String shape) {
        this.shape = shape;
    }

    /**
     * No "--" fallback here, so an unset cut code comes back as null and an empty one as "".
     */
    public String getCut_code() {
        return cut_code;
    }

    public void setCut_code(String cut_code) {
        this.cut_code = cut_code;
    }

    public String getClarity() {
        if("".equals(clarity) || clarity==null){
            clarity="--";
        }
        return clarity;
    }

    public void setClarity(String clarity) {
        this.clarity = clarity;
    }

    public String getPolish() {
        if("".equals(polish) || polish==null){
            polish="--";
        }
        return polish;
    }

    public void setPolish(String polish) {
        this.polish = polish;
    }

    /**
     * Returned as stored, with no placeholder for null or empty, unlike clarity and polish.
     */
    public String getSymmetry() {
        return symmetry;
    }

    public void setSymmetry(String symmetry) {
        this.symmetry = symmetry;
    }

    public String getFluorescence_intensity() {
        if("".equals(fluorescence_intensity) || fluorescence_intensity==null){
            fluorescence_intensity="--";
        }
        return fluorescence_intensity;
    }

    public void setFluorescence_intensity(String fluorescence_intensity) {
        this.fluorescence_intensity = fluorescence_intensity;
    }

    public String getMilk_color() {
        if("".equals(milk_color) || milk_color==null){
            milk_color="--";
        }
        return milk_color;
    }

    public void setMilk_color(String milk_color) {
        this.milk_color = milk_color;
    }

    public String getPartial_color() {
        return partial_color;
    }

    public void setPartial_color(String partial_color) {
        this.partial_color = partial_color;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getStrength() {
        return strength;
    }

    public void setStrength(String strength) {
        this.strength = strength;
    }


    public String getTone() {
        return tone;
    }

    public void setTone(String tone) {
        this.tone = tone;
    }

    /**
     * Returns 0 until setNumber is called.
     */
    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }
    public String getCarat_weight() {
        return carat_weight;
    }

    public void setCarat_weight(String carat_weight) {
        this.carat_weight = carat_weight;
    }

    public String getModify_time() {
        // The date text is not parsed; any non-empty string, well-formed or not, is returned
        // unchanged.
        if("".equals(modify_time) || modify_time==null){
            modify_time="--";
        }
        return modify_time;
    }

    public void setModify_time(String modify_time) {
        this.modify_time = modify_time;
    }

    /**
     * Unlike getPrice, this price is returned without going through StringUtils.toPlainNumber.
     */
    public String getDollar_price() {
        return dollar_price;
    }

    public void setDollar_price(String dollar_price) {
        this.dollar_price = dollar_price;
    }

    public String getCert_no() {
        return cert_no;
    }

    public void setCert_no(String cert_no) {
        this.cert_no = cert_no;
    }

    public String getCert_type() {
        return cert_type;
    }

    public void setCert_type(String cert_type) {
        this.cert_type = cert_type;
    }

    public String getColor_shape() {
        // The same null-or-empty check as the plain fields; once "--" is stored, the field is no
        // longer null or empty, so later calls skip the assignment.
        if("".equals(color_shape) || color_shape==null){
            color_shape="--";
        }
        return color_shape;
    }

    public void setColor_shape(String color_shape) {
        this.color_shape = color_shape;
    }

    public String getColor_certType() {
        if("".equals(color_certType) || color_certType==null){
            color_certType="--";
        }
        return color_certType;
    }

    public void setColor_certType(String color_certType) {
        this.color_certType = color_certType;
    }

    public String getColor_color() {
        if("".equals(color_color) || color_color==null){
            color_color="--";
        }
        return color_color;
    }

    public void setColor_color(String color_color) {
        this.color_color = color_color;
    }

    public String getColor_clarity() {
        if("".equals(color_clarity) || color_clarity==null){
            color_clarity="--";
        }
        return color_clarity;
    }

    public void setColor_clarity(String color_clarity) {
        this.color_clarity = color_clarity;
    }

    public String getColor_cutCode() {
        if("".equals(color_cutCode) || color_cutCode==null){
            color_cutCode="--";
        }
        return color_cutCode;
    }

    public void setColor_cutCode(String color_cutCode) {
        this.color_cutCode = color_cutCode;
    }

    public String getColor_symmetry() {
        if("".equals(color_symmetry) || color_symmetry==null){
            color_symmetry="--";
        }
        return color_symmetry;
    }

    public void setColor_symmetry(String color_symmetry) {
        this.color_symmetry = color_symmetry;
    }

    public String getColor_polish() {
        if("".equals(color_polish) || color_polish==null){
            color_polish="--";
        }
        return color_polish;
    }

    public void setColor_polish(String color_polish) {
        this.color_polish = color_polish;
    }

    public String getColor_fluorescenceIntensity() {
        if("".equals(color_fluorescenceIntensity) || color_fluorescenceIntensity==null){
            color_fluorescenceIntensity="--";
        }
        return color_fluorescenceIntensity;
    }

    public void setColor_fluorescenceIntensity(String color_fluorescenceIntensity) {
        this.color_fluorescenceIntensity = color_fluorescenceIntensity;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }
}

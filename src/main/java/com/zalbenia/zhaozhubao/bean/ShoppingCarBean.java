/*
 * Holds one shopping-cart entry: two keys, stone attributes and a price as strings, plus a check
 * flag and numeric rap, counts and exchange-rate values. Setters store values unchanged. Most text
 * getters, including cut code and symmetry, put "--" in place of a null or empty value and keep it
 * in the field, so reading an entry can alter it. getPrice converts the stored text through
 * StringUtils.toPlainNumber on each call. The numeric fields and the check flag start at 0 or
 * false until their setters run.
 */
package com.zalbenia.zhaozhubao.bean;

import com.zalbenia.zhaozhubao.util.StringUtils;

import java.io.Serializable;

public class ShoppingCarBean implements Serializable {

    private String id;//购物车主键
    private String odid;//商品主键

    private String modify_time;//截止日期
    private String cert_no;//证书号
    private String carat_weight;//克拉
    private String location;//地点
    private String price;//价格
    private String shape;//形状
    private String cut_code;//切工
    private String clarity;//净度
    private String color;//颜色
    private String polish;//抛光
    private String symmetry;//对称
    private String fluorescence_intensity;//荧光
    /**
     * Read and written through getKoudian/setKoudian, which are named differently from
     * OrderListBean's getKodian/setKodian for the matching field.
     */
    private String Kodian;//库点
    private String cert_type;//证书类型
    /**
     * Returned exactly as set, with no "--" fallback.
     */
    private String category_id;

    private String milk_color;
    private String partial_color;
    private String tone;
    private String strength;

    /**
     * A primitive int, so it reads as 0 when never set.
     */
    private int cd_count;
    /**
     * These two are static, so each instance shares the same two values (0 and 1), and they are
     * not part of an entry's serialized state.
     */
    public static int DELETE_OFF = 0;
    public static int DELETE_ON = 1;
    /**
     * Package-private and false by default; it is read through isCheck() and written through
     * setIsCheck.
     */
    boolean isCheck;

    /**
     * A float keeps about seven significant digits: a value of 16777217 is held as 16777216.
     */
    private float rap;//标准价格
    private long counts;//张数
    /**
     * Stored as given; nothing in this class multiplies or divides by it.
     */
    private float exchangeRate;//当前汇率




    //颜色证书
    private String color_shape;
    private String color_certType;
    private String color_color;
    private String color_clarity;
    private String color_cutCode;
    private String color_symmetry;
    private String color_polish;
    private String color_fluorescenceIntensity;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOdid() {
        return odid;
    }

    public void setOdid(String odid) {
        this.odid = odid;
    }

    public int getCd_count() {
        return cd_count;
    }

    public void setCd_count(int cd_count) {
        this.cd_count = cd_count;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getModify_time() {
        // The placeholder is assigned to the field, so once it has been read, the entry holds "--"
        // rather than null or "".
        if ("".equals(modify_time) || modify_time == null) {
            modify_time = "--";
        }
        return modify_time;
    }

    public void setModify_time(String modify_time) {
        this.modify_time = modify_time;
    }

    public String getCert_no() {
        return cert_no;
    }

    public void setCert_no(String cert_no) {
        this.cert_no = cert_no;
    }

    public String getCarat_weight() {
        return carat_weight;
    }

    public void setCarat_weight(String carat_weight) {
        this.carat_weight = carat_weight;
    }

    public String getLocation() {
        if ("".equals(location) || location == null) {
            location = "--";
        }
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getPrice() {
        // The field keeps the raw text and each call converts again, so repeated reads do not
        // compound the conversion.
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

    public String getCut_code() {
        // This getter falls back to "--", unlike the cut-code getter in OrderListBean, which
        // returns the stored value as it is.
        if("".equals(cut_code) || cut_code==null){
            cut_code="--";
        }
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

    public String getSymmetry() {
        // Same write-back rule: an empty symmetry becomes "--" in the field on the first read.
        if("".equals(symmetry) || symmetry==null){
            symmetry="--";
        }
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

    /**
     * The field behind this accessor is Kodian; null or "" is replaced by "--" and kept.
     */
    public String getKoudian() {
        if("".equals(Kodian) || Kodian==null){
            Kodian="--";
        }
        return Kodian;
    }

    public void setKoudian(String koudian) {
        Kodian = koudian;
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
        // No placeholder: an unset partial color comes back as null.
        return partial_color;
    }

    public void setPartial_color(String partial_color) {
        this.partial_color = partial_color;
    }

    public String getTone() {
        return tone;
    }

    public void setTone(String tone) {
        this.tone = tone;
    }

    public String getStrength() {
        return strength;
    }

    public void setStrength(String strength) {
        this.strength = strength;
    }

    public String getCert_type() {
        return cert_type;
    }

    public void setCert_type(String cert_type) {
        this.cert_type = cert_type;
    }

    public boolean isCheck() {
        // The getter takes the name isCheck() and the setter setIsCheck, so the pair does not
        // follow the setCheck pattern.
        return isCheck;
    }

    public void setIsCheck(boolean check) {
        isCheck = check;
    }

    public float getRap() {
        return rap;
    }

    public void setRap(float rap) {
        this.rap = rap;
    }

    public long getCounts() {
        return counts;
    }

    public void setCounts(long counts) {
        this.counts = counts;
    }

    public float getExchangeRate() {
        return exchangeRate;
    }

    public void setExchangeRate(float exchangeRate) {
        this.exchangeRate = exchangeRate;
    }


    public String getColor_shape() {
        // Each getter in this group follows the same null-or-empty check and write-back of "--" as
        // the plain attribute getters.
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

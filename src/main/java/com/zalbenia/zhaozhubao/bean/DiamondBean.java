/*
 * One diamond row as the list request returns it, read-only apart from the isLook flag. Each row
 * carries both the plain grading fields and their color_ twins, and the screen picks one set to
 * show. Every measure, including carat weight, price and modify time, is kept as the server's
 * string, so sorting or arithmetic on them needs parsing first.
 */
package com.zalbenia.zhaozhubao.bean;

/**
 * One row of the diamond list. The color_* fields describe a coloured diamond and are shown
 * instead of the plain grading fields for any category other than the white one. skuCount is
 * the total number of matching diamonds, sent with every row.
 */
public class DiamondBean {

    private String sid;//钻石 sku ID
    private String category_id;
    private String shape;//形状
    /**
     * Kept as text, so "1.0" and "1.00" are different strings even though they are the same
     * weight.
     */
    private String caratWeight;//克拉
    private String certType;//证书类型
    private String certNo;//证书号
    private String color;//颜色
    private String clarity;//净度
    private String cutCode;//切工
    private String polish;//抛光
    private String symmetry;//对称
    private String fluorescenceIntensity;//荧光
    /**
     * These four descriptors have no color_ twin, so each row carries only one value for each of
     * them.
     */
    private String milk_color;
    private String partial_color;
    private String tone;
    private String strength;
    private String location;//地点
    private String modifyTime;//截止日期
    /**
     * Price is text, so parse it before summing or comparing. As strings, "900" sorts after
     * "1200".
     */
    private String price;//价格
    private String Kodian;//库点
    private String color_shape;
    private String color_certType;
    private String color_color;
    private String color_clarity;
    private String color_cutCode;
    private String color_symmetry;
    private String color_polish;
    private String color_fluorescenceIntensity;
    /**
     * The same total comes with each row, so any row, for example the first of a page, gives it.
     * It reads 0 if the key is missing.
     */
    private int skuCount;

    /**
     * Set on the phone once the row has been opened. The accessors are isLook() and
     * setIsLook(), as in ShoppingCarBean.
     */
    boolean isLook;

    public String getSid() {
        return sid;
    }

    public String getCategory_id() {
        return category_id;
    }

    public String getShape() {
        return shape;
    }

    public String getCaratWeight() {
        return caratWeight;
    }

    public String getCertType() {
        return certType;
    }

    public String getCertNo() {
        return certNo;
    }

    public String getColor() {
        return color;
    }

    public String getClarity() {
        return clarity;
    }

    public String getCutCode() {
        return cutCode;
    }

    public String getPolish() {
        return polish;
    }

    public String getSymmetry() {
        return symmetry;
    }

    public String getFluorescenceIntensity() {
        return fluorescenceIntensity;
    }

    public String getMilk_color() {
        return milk_color;
    }

    public String getPartial_color() {
        return partial_color;
    }

    public String getTone() {
        return tone;
    }

    public String getStrength() {
        return strength;
    }

    public String getLocation() {
        return location;
    }

    public String getModifyTime() {
        return modifyTime;
    }

    public String getPrice() {
        return price;
    }

    public String getKodian() {
        return Kodian;
    }

    public String getColor_shape() {
        return color_shape;
    }

    public String getColor_certType() {
        return color_certType;
    }

    public String getColor_color() {
        return color_color;
    }

    public String getColor_clarity() {
        return color_clarity;
    }

    public String getColor_cutCode() {
        return color_cutCode;
    }

    public String getColor_symmetry() {
        return color_symmetry;
    }

    public String getColor_polish() {
        return color_polish;
    }

    public String getColor_fluorescenceIntensity() {
        return color_fluorescenceIntensity;
    }

    public int getSkuCount() {
        return skuCount;
    }

    public boolean isLook() {
        return isLook;
    }

    /**
     * The only setter in the class. Everything else stays as parsed.
     */
    public void setIsLook(boolean look) {
        isLook = look;
    }
}

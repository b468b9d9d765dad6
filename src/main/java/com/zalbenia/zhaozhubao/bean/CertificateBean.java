/*
 * One row of the saved certificate list, used both as parsed data and as the list's working state.
 * The server fields have getters only, so they stay as received. createTimeChange and the three
 * flags have setters, so the list can change them on the same object, and the flags start as
 * false.
 */
package com.zalbenia.zhaozhubao.bean;

/**
 * One saved certificate query. createTimeChange and the three flags are set on the phone only:
 * the day label shown for create_time, and the list's edit and selection state.
 */
public class CertificateBean {

    private String id;
    private String cer_no;//证书号
    private String cert_type;//证书类型
    private String weight;
    private String color;
    private String clarity;
    private String create_time;
    private String file_url;

    /**
     * Null until setCreateTimeChange is called.
     */
    private String createTimeChange;
    /**
     * As in ShoppingCarBean, the accessors of these flags are isX() and setIsX().
     */
    boolean isCheck;
    /**
     * Package-private like isCheck, so code in this package can also read or set it directly.
     */
    boolean isDayCheck;
    boolean isEditTag;

    public String getId() {
        return id;
    }

    public String getCer_no() {
        return cer_no;
    }

    public String getCert_type() {
        return cert_type;
    }

    public String getWeight() {
        return weight;
    }

    public String getColor() {
        return color;
    }

    public String getClarity() {
        return clarity;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getFile_url() {
        return file_url;
    }

    public String getCreateTimeChange() {
        return createTimeChange;
    }

    public void setCreateTimeChange(String createTimeChange) {
        this.createTimeChange = createTimeChange;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setIsCheck(boolean check) {
        isCheck = check;
    }

    public boolean isDayCheck() {
        return isDayCheck;
    }

    public void setIsDayCheck(boolean dayCheck) {
        isDayCheck = dayCheck;
    }

    public boolean isEditTag() {
        return isEditTag;
    }

    public void setIsEditTag(boolean editTag) {
        isEditTag = editTag;
    }
}

/*
 * Holds the account profile shown to the user. The five text fields can be read and written, while
 * real_status and three_status have getters only. Those two therefore come only from the parsed
 * reply.
 */
package com.zalbenia.zhaozhubao.bean;

/**
 * The designer profile shown on the account screen. real_status and three_status are the
 * name and certificate verification states.
 */
public class AccountBean {

    private String company;
    private String chinese_name;
    private String specialty_material;
    private String company_address;
    private String image_url;
    /**
     * Both status codes are ints, so a missing key and an explicit 0 cannot be told apart.
     */
    private int real_status;
    private int three_status;

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getChinese_name() {
        return chinese_name;
    }

    public void setChinese_name(String chinese_name) {
        this.chinese_name = chinese_name;
    }

    public String getSpecialty_material() {
        return specialty_material;
    }

    public void setSpecialty_material(String specialty_material) {
        this.specialty_material = specialty_material;
    }

    public String getCompany_address() {
        return company_address;
    }

    public void setCompany_address(String company_address) {
        this.company_address = company_address;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public int getReal_status() {
        return real_status;
    }

    public int getThree_status() {
        return three_status;
    }
}

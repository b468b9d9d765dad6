/*
 * One business type the user can choose. id can be set but not read back, and name and selectState
 * can be read and written, so entries can be built and toggled on the phone.
 */
package com.zalbenia.zhaozhubao.bean;

/**
 * One business type offered while completing the profile. selectState is 1 when chosen, 0
 * when not; unset reads as 0.
 */
public class CompleteInfoBean {

    private String id;
    private String name;
    private int selectState;

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSelectState() {
        return selectState;
    }

    /**
     * Any int is accepted, and keeping it to 1 or 0 is up to the caller.
     */
    public void setSelectState(int selectState) {
        this.selectState = selectState;
    }
}

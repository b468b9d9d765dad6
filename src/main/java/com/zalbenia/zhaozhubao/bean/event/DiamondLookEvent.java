/*
 * Event object that carries the list position the user chose to view, fixed when the event is
 * built.
 */
package com.zalbenia.zhaozhubao.bean.event;

public class DiamondLookEvent {

    private int mPosition;//点击查看的位置
    public DiamondLookEvent(int position){
        this.mPosition=position;
    }

    public int getmPosition() {
        return mPosition;
    }
}

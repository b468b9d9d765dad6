/*
 * Holds two lists for one diamond detail: image items as DiamondBannerBean and commodity items as
 * DiamondDetailBean. Both fields are null until their setters store the list passed in.
 */
package com.zalbenia.zhaozhubao.bean;

import java.util.ArrayList;

/**
 * 钻石详情解析实体
 */
public class DiamondDetailParseBean {
	private ArrayList<DiamondBannerBean> img_Item;

	public ArrayList<DiamondBannerBean> getImg_Item() {
		return img_Item;
	}

	public void setImg_Item(ArrayList<DiamondBannerBean> img_Item) {
		this.img_Item = img_Item;
	}
	private ArrayList<DiamondDetailBean> commodityItem;

	public ArrayList<DiamondDetailBean> getCommodityItem() {
		return commodityItem;
	}
	public void setCommodityItem(ArrayList<DiamondDetailBean> commodityItem) {
		this.commodityItem = commodityItem;
	}
}

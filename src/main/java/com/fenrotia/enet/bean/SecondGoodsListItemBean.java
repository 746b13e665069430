/*
 * Read-only row of a second-hand goods list. An instance built with the no-argument constructor
 * and never filled has zero id and price, null name and picture, and an empty time.
 */
package com.fenrotia.enet.bean;

/**
 * 二手商品列表的一项：id, name, picture, price, time（发布时间，毫秒数的字符串）。
 * 字段名与服务器返回的JSON键一致，按字段名映射。
 */
public class SecondGoodsListItemBean {
	private long id;
	private String name;
	private String picture;
	private double price;
	// 空白行（LastReleaseBookActivity）用"" 显示为空
	private String time = "";

	public SecondGoodsListItemBean() {
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPicture() {
		return picture;
	}

	public double getPrice() {
		return price;
	}

	public String getTime() {
		return time;
	}
}

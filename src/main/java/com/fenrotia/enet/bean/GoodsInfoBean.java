/*
 * Read-only holder for one goods detail reply: the nested Goods carries the item's own fields and
 * pictures holds the stored picture names. Both classes expose getters only, so their values are
 * set by the same name-based JSON mapping the class comment describes.
 */
package com.fenrotia.enet.bean;

import java.util.List;

/**
 * 商品详情：goods（商品本身）和 pictures（图片名列表），字段名与服务器返回的JSON键一致。
 */
public class GoodsInfoBean {
	private Goods goods;
	private List<String> pictures;

	public GoodsInfoBean() {
	}

	public Goods getGoods() {
		return goods;
	}

	public List<String> getPictures() {
		return pictures;
	}

	/**
	 * 商品本身；uid 为发布者。
	 */
	public static class Goods {
		private String name;
		/**
		 * A price of 0 makes the detail screen show the wish text 换心愿 and the remark instead of a
		 * price.
		 */
		private double price;
		/**
		 * Condition code: the detail screen names 10 as 全新 and 1 to 9 as 一成新 to 九成新.
		 */
		private int rolex;
		private String description;
		private String contack;
		private String phoneNum;
		private String remark;
		private String uid;

		public Goods() {
		}

		public String getName() {
			return name;
		}

		public double getPrice() {
			return price;
		}

		public int getRolex() {
			return rolex;
		}

		public String getDescription() {
			return description;
		}

		public String getContack() {
			return contack;
		}

		public String getPhoneNum() {
			return phoneNum;
		}

		public String getRemark() {
			return remark;
		}

		public String getUid() {
			return uid;
		}
	}
}

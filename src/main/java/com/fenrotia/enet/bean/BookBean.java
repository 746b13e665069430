/*
 * Holds one book in a batch release, read and written field by field by the edit screen. Price and
 * contact number are kept as text like the other fields, so nothing is parsed here. imageUrl
 * starts empty and grows only through setImageUrl. getImageUrl returns the list itself, so changes
 * a caller makes to it show in the bean.
 */
package com.fenrotia.enet.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 批量发布的一本书。category 和 rolex 存中文名称（如"教材辅导"、"九成新"）。
 */
public class BookBean {
	private String title;
	private String author;
	private String publisher;
	private String summary;
	private String price;
	private String contactName;
	private String contactNum;
	private String category;
	private String rolex;
	private String publishTime;
	private String remark;
	/**
	 * Never null: set here and afterwards only appended to.
	 */
	private List<String> imageUrl = new ArrayList<String>();

	public BookBean() {
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getPublisher() {
		return publisher;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getContactNum() {
		return contactNum;
	}

	public void setContactNum(String contactNum) {
		this.contactNum = contactNum;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getRolex() {
		return rolex;
	}

	public void setRolex(String rolex) {
		this.rolex = rolex;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public List<String> getImageUrl() {
		return imageUrl;
	}

	/**
	 * 追加一张图片（不是替换）。
	 */
	public void setImageUrl(String url) {
		// Adding the same url twice stores it twice; a null url is added as well.
		imageUrl.add(url);
	}
}

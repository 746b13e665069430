/*
 * Holds a user's profile as the server returns it. Setters exist only for name, photo, sex,
 * college, major, schoolTime and education, so only these can be changed after loading; username,
 * the counts, campus, phone number and publicInfo stay read-only.
 */
package com.fenrotia.enet.bean;

/**
 * 用户信息，字段名与服务器返回的JSON键一致，按字段名映射。
 */
public class UserInfoBean {
	private String username;
	private String name;
	private String photo;
	/**
	 * Kept as text even though it is a count.
	 */
	private String collectionNum;
	private String point;
	/**
	 * Boxed, so it can be null when no campus is set; a caller must check it before unboxing.
	 */
	private Long campusId;
	/**
	 * Primitive, so it reads 0 when never set and cannot tell an unset value apart from 0.
	 */
	private int sex;
	private String college;
	private String major;
	private String schoolTime;
	/**
	 * Boxed like campusId, so it may be null and unboxing it without a check would throw.
	 */
	private Integer education;
	private String phonenum;
	private String publicInfo;

	public UserInfoBean() {
	}

	public String getUsername() {
		return username;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getCollectionNum() {
		return collectionNum;
	}

	public String getPoint() {
		return point;
	}

	public Long getCampusId() {
		return campusId;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getCollege() {
		return college;
	}

	public void setCollege(String college) {
		this.college = college;
	}

	public String getMajor() {
		return major;
	}

	public void setMajor(String major) {
		this.major = major;
	}

	public String getSchoolTime() {
		return schoolTime;
	}

	public void setSchoolTime(String schoolTime) {
		this.schoolTime = schoolTime;
	}

	public Integer getEducation() {
		return education;
	}

	public void setEducation(Integer education) {
		this.education = education;
	}

	public String getPhonenum() {
		return phonenum;
	}

	public String getPublicInfo() {
		return publicInfo;
	}
}

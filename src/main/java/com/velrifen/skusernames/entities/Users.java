/*
 * Holds one user's profile as an immutable value: the constructor takes all twelve fields in a
 * fixed order, and each getter returns one of them unchanged. UNPreferences and the activity build
 * and read these objects.
 */
package com.velrifen.skusernames.entities;

/**
 * A user's profile as the web service gives it.
 */
public class Users {

	/**
	 * 0 marks a profile that the web service has not stored yet, so the activity posts it as a new
	 * user.
	 */
	private int id;
	private String username;
	private String comment;
	private boolean isMale;
	private boolean hasAvatar;
	private String avatarUrl;
	/**
	 * A count, unlike the flag popular; in the tests it reaches 4 after four get-featured calls.
	 */
	private int popularity;
	private String popularPurchasedDate;
	private int age;
	private int appId;
	private String countryCode;
	private boolean popular;

	/**
	 * Several neighbouring parameters share a type (three booleans, several ints and strings), so
	 * swapping two of them still compiles.
	 */
	public Users(int id, String username, String comment, boolean isMale, boolean hasAvatar,
			String avatarUrl, int popularity, String popularPurchasedDate,
			int age, int appId, String countryCode, boolean popular) {
		this.id = id;
		this.username = username;
		this.comment = comment;
		this.isMale = isMale;
		this.hasAvatar = hasAvatar;
		this.avatarUrl = avatarUrl;
		this.popularity = popularity;
		this.popularPurchasedDate = popularPurchasedDate;
		this.age = age;
		this.appId = appId;
		this.countryCode = countryCode;
		this.popular = popular;
	}

	public int getId() {
		return id;
	}

	public String getUsername() {
		return username;
	}

	public String getComment() {
		return comment;
	}

	public boolean isMale() {
		return isMale;
	}

	public boolean hasAvatar() {
		return hasAvatar;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public int getPopularity() {
		return popularity;
	}

	public String getPopularPurchasedDate() {
		return popularPurchasedDate;
	}

	public int getAge() {
		return age;
	}

	public int getAppId() {
		return appId;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public boolean isPopular() {
		return popular;
	}
}

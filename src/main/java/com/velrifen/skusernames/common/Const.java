package com.velrifen.skusernames.common;

public class Const {

	/** The web service's address; the system property skusernames.server points it elsewhere. */
	public static final String SERVER_URL = System.getProperty("skusernames.server", "http://usernames.example");

	/** The web service's JSON keys of a user, and the form field of the avatar file. */
	public enum UserFields {

		USERID("userid"),
		USERNAME("username"),
		COMMENT("comment"),
		IS_MALE("ismale"),
		HAS_AVATAR("hasavatar"),
		AVATAR_URL("avatarurl"),
		POPULARITY("popularity"),
		POPULAR_PURCHASED_DATE("popularpurchaseddate"),
		AGE("age"),
		APP_ID("appid"),
		COUNTRY_CODE("countrycode"),
		POPULAR("popular"),
		AVATAR("avatar");

		public final String name;
		UserFields(String name) {
			this.name = name;
		}
	}

	/** The keys of the web service's answer envelope. */
	public enum ResponseFields {

		ERRORCODE("errorcode"),
		RESPONSESTRING("responsestring"),
		RESULT("result");

		public final String name;
		ResponseFields(String name) {
			this.name = name;
		}
	}
}

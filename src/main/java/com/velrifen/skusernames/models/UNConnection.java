/*
 * Contract for a configurable HTTP request: callers set the URL, method and parameters, then call
 * doConnect for a parsed map or doConnectReturnString for the raw body. The int constants are type
 * codes that UNConnectionFactory switches on, and WebService lists the endpoint URLs.
 */
package com.velrifen.skusernames.models;

import com.velrifen.skusernames.common.Const;

import java.util.Map;

public interface UNConnection {

	public static final int LOCAL_CONNECTION = 32;
	public static final int REMOTE_CONNECTION = 64;
	public static final int UPLOAD_CONNECTION = 96;

	public enum WebService{

		/**
		 * Every URL already carries a query string, which is why addRequestData appends GET
		 * parameters starting with an ampersand.
		 */
		GET_USERS(Const.SERVER_URL + "/username/ws_newversion.php?function=getusers"),
		SET_POPULAR(Const.SERVER_URL + "/username/ws_newversion.php?function=popular"),
		DELETE_USER(Const.SERVER_URL + "/username/ws_newversion.php?function=deleteUser"),
		REPORT_USER(Const.SERVER_URL + "/username/ws_newversion.php?function=report"),
		POST_USER(Const.SERVER_URL + "/username/ws_newversion.php?function=postuser");

		public final String url;
		WebService(String url) {
			this.url = url;
		}
	}

	public enum Method {
		GET,
		POST
	}

	public void addRequestMethod(String requestURL);
	public void addRequestData(Map<String, String> jsonRequestData);
	public void addMethod(Method m);
	public void setParameter(Map<String, String> requestParam);
	public Map<String, Object> doConnect();
	public String doConnectReturnString();
}

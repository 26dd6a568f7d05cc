/*
 * Carries out the user operations as HTTP POSTs to the web-service URLs, building a new connection
 * for each call, and turns JSON replies into Users objects. Each method sets up its connection in
 * the same order: target URL, then form parameters, then method. postUser uses the upload
 * connection instead, so that files can be attached. Parse failures never reach the caller:
 * getUsers returns a shorter or empty list and postUser returns null. A single shared instance is
 * reached through sharedManager.
 */
package com.velrifen.skusernames.models;

import android.util.Log;

import com.velrifen.skusernames.common.Const.UserFields;
import com.velrifen.skusernames.entities.Users;
import com.velrifen.skusernames.models.UNConnection.Method;
import com.velrifen.skusernames.models.UNConnection.WebService;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RemoteModelManager extends AbstractModelManager {

	private static RemoteModelManager instance = null;
	private int errorCode;
	private String responseMessage;

	/**
	 * Creates the single instance on first use. The method is synchronized so that two threads
	 * calling at once cannot each build one.
	 */
	public static synchronized RemoteModelManager sharedManager()
	{
		if (instance == null) {
			instance = new RemoteModelManager();
		}
		return instance;
	}

	public int getErrorCode(){
		return this.errorCode;
	}

	public String getResponseMessage(){
		return this.responseMessage;
	}

	@Override
	public ArrayList<Users> getUsers(Map<String, String> map) {
		ArrayList<Users> listResult = new ArrayList<Users>();

		UNConnectionFactory cf = new UNConnectionFactory(UNConnection.REMOTE_CONNECTION);
		UNConnection con = cf.createConnection();
		// The URL goes first because addRequestMethod writes it onto the POST request the
		// constructor already made. The later addMethod(POST) therefore leaves that request and
		// its body unchanged.
		con.addRequestMethod(WebService.GET_USERS.url);
		con.setParameter(map);
		con.addMethod(Method.POST);
		String responseObj = con.doConnectReturnString();
		Log.e("###########", responseObj);
		JSONArray arrayObj;
		try {
			// A reply that is not a JSON array, such as an empty string or an object, throws here
			// and yields an empty list.
			arrayObj = new JSONArray(responseObj);
			if(arrayObj.length() > 0){
				for(int i=0; i<arrayObj.length(); i++){
					JSONObject data = arrayObj.getJSONObject(i);
					if(data != null){
						// Each element is parsed on its own. A missing or mistyped field throws,
						// drops only that user and moves on, so three elements with one bad entry
						// give a list of two.
						try {
							int userID = data.getInt(UserFields.USERID.name);
							String username = data.getString(UserFields.USERNAME.name);
							String comment = data.getString(UserFields.COMMENT.name);
							boolean isMale = data.getBoolean(UserFields.IS_MALE.name);
							boolean hasAvatar = data.getBoolean(UserFields.HAS_AVATAR.name);
							String avatarUrl = data.getString(UserFields.AVATAR_URL.name);
							int popularity = data.getInt(UserFields.POPULARITY.name);
							String popularPurchasedDate = data.getString(UserFields.POPULAR_PURCHASED_DATE.name);
							int age = data.getInt(UserFields.AGE.name);
							int appId = data.getInt(UserFields.APP_ID.name);
							boolean popular = data.getBoolean(UserFields.POPULAR.name);
							String countryCode = data.getString(UserFields.COUNTRY_CODE.name);
							
							// The constructor takes countryCode before popular, which is not the
							// order the fields were read in.
							Users u = new Users(userID, username, comment, isMale, hasAvatar, 
									avatarUrl, popularity, popularPurchasedDate, 
									age, appId, countryCode, popular);
							listResult.add(u);
							
						} catch (Exception e) { }
					}
				}
			}
		} catch (Exception e) { }
		
		return listResult;
	}

	@Override
	public void setPopular(Map<String, String> map) {

		UNConnectionFactory cf = new UNConnectionFactory(UNConnection.REMOTE_CONNECTION);
		UNConnection con = cf.createConnection();
		con.addRequestMethod(WebService.SET_POPULAR.url);
		con.setParameter(map);
		con.addMethod(Method.POST);
		// The reply is read and discarded, so the caller cannot tell success from failure.
		con.doConnectReturnString();
	}

	@Override
	public void deleteUser(Map<String, String> map) {
		
		UNConnectionFactory cf = new UNConnectionFactory(UNConnection.REMOTE_CONNECTION);
		UNConnection con = cf.createConnection();
		con.addRequestMethod(WebService.DELETE_USER.url);
		con.setParameter(map);
		con.addMethod(Method.POST);
		con.doConnectReturnString();
	}

	@Override
	public void reportUser(Map<String, String> map) {

		UNConnectionFactory cf = new UNConnectionFactory(UNConnection.REMOTE_CONNECTION);
		UNConnection con = cf.createConnection();
		con.addRequestMethod(WebService.REPORT_USER.url);
		con.setParameter(map);
		con.addMethod(Method.POST);
		con.doConnectReturnString();
	}

	@Override
	public Users postUser(Map<String, String> map, Map<String, String> files) {

		Users newUser = null;
		// The factory returns UNUploadFileConnection for UPLOAD_CONNECTION, so this cast holds.
		UNUploadFileConnection con = (UNUploadFileConnection)new UNConnectionFactory(UNConnection.UPLOAD_CONNECTION).createConnection();
		con.addRequestMethod(WebService.POST_USER.url);
		con.addMethod(Method.POST);
		// With files, the fields travel alongside them through addFileData. Without files, they
		// are sent as plain form parameters.
		if(files != null)
			con.addFileData(files, map);
		else
			con.setParameter(map);
		String response = con.doConnectReturnString();
		// A null reply, a reply that is not a JSON object, or any missing field leaves newUser
		// null.
		if(response != null){
			try {
				JSONObject data = new JSONObject(response);
				if(data != null){
					int userID = data.getInt(UserFields.USERID.name);
					String username = data.getString(UserFields.USERNAME.name);
					String comment = data.getString(UserFields.COMMENT.name);
					boolean isMale = data.getBoolean(UserFields.IS_MALE.name);
					boolean hasAvatar = data.getBoolean(UserFields.HAS_AVATAR.name);
					int age = data.getInt(UserFields.AGE.name);
					String avatarUrl = data.getString(UserFields.AVATAR_URL.name);
					int popularity = data.getInt(UserFields.POPULARITY.name);
					String popularPurchasedDate = data.getString(UserFields.POPULAR_PURCHASED_DATE.name);
					int appId = data.getInt(UserFields.APP_ID.name);
					String countryCode = data.getString(UserFields.COUNTRY_CODE.name); 
					boolean popular = data.getBoolean(UserFields.POPULAR.name);
					
					newUser = new Users(userID, username, comment, isMale,
							hasAvatar, avatarUrl, popularity, popularPurchasedDate, 
							age, appId, countryCode, popular);
				}
			} catch (Exception e) { }

		} 
		return newUser;
	}	
}

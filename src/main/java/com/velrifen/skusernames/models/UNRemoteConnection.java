/*
 * Sends one HTTP request through the Apache HttpClient as either GET or POST, and returns the
 * reply raw or parsed as a JSON envelope. Callers set the URL with addRequestMethod and the body
 * or query with setParameter or addRequestData, then call a doConnect method. The method field
 * selects which of the two request objects is executed. IO and protocol errors are caught, so
 * these calls return an empty string or null instead of throwing.
 */
package com.velrifen.skusernames.models;

import android.net.Uri;
import android.util.Log;

import com.velrifen.skusernames.common.Const;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.json.JSONTokener;

public class UNRemoteConnection implements UNConnection{

	protected HttpClient mHttpClient;
	protected HttpPost mHttpPost;
	protected HttpGet mHttpGet;
	protected URI requestURI;
	protected Method method = Method.POST;
	
	/**
	 * Field initialisers run before this body, so method is always POST here and only the POST
	 * request is created.
	 */
	public UNRemoteConnection(){
		mHttpClient = new DefaultHttpClient();
		if(method == Method.GET)
			mHttpGet = new HttpGet();
		else
			mHttpPost = new HttpPost();
	}
	
    /**
     * With GET, only mHttpGet exists, and it receives its URL only when addRequestData builds the
     * query string.
     */
    public UNRemoteConnection(Method requestMethod){
		mHttpClient = new DefaultHttpClient();
		method = requestMethod;
		if(requestMethod == Method.GET)
			mHttpGet = new HttpGet();
		else
			mHttpPost = new HttpPost();
	}
    
	/**
	 * Expects a JSON object holding the error-code and response-string fields plus an optional
	 * result field, and returns them in a map keyed by those field names. It returns null if the
	 * request fails or the body is not a JSON object. It returns an empty map if either required
	 * field is missing.
	 */
	@Override
	public Map<String, Object> doConnect() {
        Map<String, Object> result = null;
		JSONObject json = null;
		String str = "";
        HttpResponse response;
		HttpEntity entity = null;
		
        try{
        	String ResponseMsg = "";
    		int ErrorCode = 1;
        	
        	if(method == Method.GET)
        		response = mHttpClient.execute(mHttpGet);
        	else
        		response = mHttpClient.execute(mHttpPost);
            response.getAllHeaders();
            entity = response.getEntity();
            
            str = EntityUtils.toString(entity);
            
            if(entity != null){
            Log.d("Response", str);
            // JSON Response Read Complete.
            try{
                json = new JSONObject(str);
                // fetch the data from json object and store it into hash map for class objects

                if(json != null){

                	result = new HashMap<String, Object>();
                	ErrorCode = json.getInt(Const.ResponseFields.ERRORCODE.name);
                	ResponseMsg = json.getString(Const.ResponseFields.RESPONSESTRING.name);
                	
                	result.put(Const.ResponseFields.ERRORCODE.name, ErrorCode);
                	result.put(Const.ResponseFields.RESPONSESTRING.name, ResponseMsg);
                	
                	if(json.has(Const.ResponseFields.RESULT.name) ){
                		// The result field is read as text and tokenized again, so it comes back
                		// as whatever it holds: a JSONObject, a JSONArray, a string or a number.
                		Object mainResultObj = new JSONTokener(json.getString(Const.ResponseFields.RESULT.name)).nextValue();
                		result.put(Const.ResponseFields.RESULT.name, mainResultObj);
                	}
                }
            }catch(Throwable e){
            }
        }
        }catch (ClientProtocolException e) {
   
        }catch (IOException e) {
            e.printStackTrace();
        }
        return result;
	}
	
	/**
	 * Returns the reply body as text, or an empty string when the request throws.
	 */
	public String doConnectReturnString(){
		String str = "";
        HttpResponse response;
		HttpEntity entity = null;
        try {
            
        	if(method == Method.GET)
        		response = mHttpClient.execute(mHttpGet);
        	else
        		response = mHttpClient.execute(mHttpPost);
            response.getAllHeaders();
            entity = response.getEntity();
            
            str = EntityUtils.toString(entity);
            
            if(entity != null){
            Log.d("Response", str);
            }
            } catch (ClientProtocolException e) {
   
			} catch (IOException e) {
				e.printStackTrace();
			}
        return str;	
	}

	/**
	 * Switching the method creates the matching request only if it does not exist yet, so an
	 * existing POST request keeps its URI and body.
	 */
	public void addMethod(Method m){
		method = m;
		if(m == Method.GET && mHttpGet == null)
			mHttpGet = new HttpGet();
		else if(m == Method.POST && mHttpPost == null)
			mHttpPost = new HttpPost(requestURI);
	}

	@Override
	public void addRequestMethod(String requestString) {
		 Log.d(this.getClass().toString(), requestString);
		 requestURI = URI.create(requestString);
		 // Only the POST request gets the URL here.
		 if(method == Method.POST)
		 mHttpPost.setURI(requestURI);
	}
	
	@Override
	public void addRequestData(Map<String, String> params) {

		// Without a URL, the exception is only logged and execution continues.
		if(requestURI == null){
			try {
				throw new Exception("Please add RequestMethod!");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Example: the URL ...?function=getusers with {age:"20", name:"a b"} becomes
		// ...?function=getusers&age=20&name=a%20b, with pairs in the map's iteration order and no
		// ampersand after the last pair. An empty map appends only the ampersand.
		if(method == Method.GET){
			StringBuilder sb = new StringBuilder();
			sb.append("&");
			
			int i = 0;
			Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
			while(it.hasNext()){
				Map.Entry<String, String> entry = it.next();
				
				if(i != params.size()-1)
					sb.append(entry.getKey()+"="+Uri.encode(entry.getValue())+"&");
				else
					sb.append(entry.getKey()+"="+Uri.encode(entry.getValue()));
				i++;
			}
			
			String s = sb.toString();
			Log.e("Connection", s);
			mHttpGet.setURI(URI.create(requestURI.toString()+s));
			
		} else {
			// POST sends the map as a UTF-8 JSON body instead of form fields, replacing any entity
			// that setParameter set, and the reverse also holds.
			JSONObject json = new JSONObject(params);
			Log.e("Params", json.toString());
			try {
				StringEntity params_en = new StringEntity(json.toString(), "UTF8");
				mHttpPost.setEntity(params_en);
			} catch (UnsupportedCharsetException e) {
				e.printStackTrace();
			}			
		}
	}

	/**
	 * Encodes the map as a form-urlencoded body on the POST request, replacing any earlier body,
	 * whatever the current method is.
	 */
	@Override
	public void setParameter(Map<String, String> requestParam) {
		
		List<NameValuePair> params = new ArrayList<NameValuePair>(requestParam.size());
		Iterator<Map.Entry<String, String>> it = requestParam.entrySet().iterator();
		while(it.hasNext()){
			Map.Entry<String, String> entry = it.next();
			params.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
		Log.e("Params", requestParam.toString());
		try {
			mHttpPost.setEntity(new UrlEncodedFormEntity(params));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}	
	}
}

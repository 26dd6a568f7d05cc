/*
 * Builds a connection for the type code given at construction: REMOTE_CONNECTION gives
 * UNRemoteConnection and UPLOAD_CONNECTION gives UNUploadFileConnection. A code of 0 throws
 * IllegalArgumentException, and any other code, LOCAL_CONNECTION included, returns null.
 */
package com.velrifen.skusernames.models;

public class UNConnectionFactory {

	private int mConnectionType;
	
	public UNConnectionFactory(int connectionConst){
		this.mConnectionType = connectionConst;
	}
	
	/**
	 * The method argument is used only for remote connections. Upload connections are built
	 * without it.
	 */
	public UNConnection createConnection(UNConnection.Method requestMethod) {
		UNConnection con = null;
		switch (mConnectionType) {
		case 0:
		{
			throw new IllegalArgumentException();
		}
		case UNConnection.REMOTE_CONNECTION:
		{
			con = new UNRemoteConnection(requestMethod);
			break;
		}
		case UNConnection.UPLOAD_CONNECTION:
		{
			con = new UNUploadFileConnection();
			break;
		}
		default: { break; }
		}
		return con;
	}
	
	public UNConnection createConnection() {
		UNConnection con = null;
		switch (mConnectionType) {
		case 0:
		{
			throw new IllegalArgumentException();
		}
		case UNConnection.REMOTE_CONNECTION:
		{
			con = new UNRemoteConnection();
			break;
		}
		case UNConnection.UPLOAD_CONNECTION:
		{
			con = new UNUploadFileConnection();
			break;
		}
		default: { break; }
		}
		return con;
	}
}

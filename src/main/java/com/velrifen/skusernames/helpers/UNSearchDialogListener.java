/*
 * Callback type that passes four search criteria strings to an implementing class.
 */
package com.velrifen.skusernames.helpers;

public interface UNSearchDialogListener {

	public void onSearch(String username,String gender, String appID,String countryCode);
}

/*
 * Callbacks for creating a user from string fields, picking a country and capturing into a view.
 */
package com.velrifen.skusernames.helpers;

import android.view.View;

public interface UNAddUserDialogListener {

	public void onCreateUser(String username,String comment,String gender,
			String age, String appID, String countryCode);
	public void pickCountry();
	public void onCapture(View view);
}

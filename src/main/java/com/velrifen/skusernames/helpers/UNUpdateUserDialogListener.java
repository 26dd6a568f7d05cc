/*
 * Callbacks for updating or deleting a user, picking a country, capturing into a view and making a
 * feature request.
 */
package com.velrifen.skusernames.helpers;

import android.view.View;

public interface UNUpdateUserDialogListener {

	public void onUpdateUser(String username,String age,String country,
			String comment, String avatar, String isMale);
	public void onDeleteUser();
	public void pickCountry();
	public void onCapture(View view);
	public void onGetFeature();
}

package com.velrifen.skusernames.helpers;

import android.view.View;

public interface UNUpdateUserDialogListener {

	public void onUpdateUser(String username,String comment,String gender,
			String age, String appID, String countryCode);
	public void onDeleteUser();
	public void pickCountry();
	public void onCapture(View view);
	public void onGetFeature();
}

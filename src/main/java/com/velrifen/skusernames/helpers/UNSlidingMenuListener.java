/*
 * Callback type declaring five parameterless actions that any implementing class must provide.
 */
package com.velrifen.skusernames.helpers;

public interface UNSlidingMenuListener {

	public void onSearch();
	public void onGetFeatured();
	public void onFeatured();
	public void onFeaturedMale();
	public void onFeaturedFemale();
}

/*
 * A single callback that receives the id of a user to report.
 */
package com.velrifen.skusernames.helpers;

public interface UNDetailDialogListener {

	public void onReport(String userId);
}

/*
 * Callbacks for UNOfflineTaskUtils: onTaskDoing gets one untyped argument off the UI thread, and
 * the completions run on it.
 */
package com.velrifen.skusernames.helpers;

import android.view.View;

public interface UNOfflineAsyncTaskListener {

	public Object onTaskDoing(Object params);
	public void  onTaskCompleted(Object result);
	public void onTaskCompletedWithView(Object result,View pView);
}

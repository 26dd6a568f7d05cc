/*
 * Work and completion callbacks for UNTaskUtils: onTaskDoing runs off the UI thread, and the
 * completion methods run on it.
 */
package com.velrifen.skusernames.helpers;

import android.view.View;

import java.util.Map;

public interface UNAsyncTaskListener {

	public Object onTaskDoing(Map<String, String> params);
	public void   onTaskCompleted(Object result);
	public void onTaskCompletedWithView(Object result,View pView);
}

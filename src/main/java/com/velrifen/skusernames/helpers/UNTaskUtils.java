/*
 * Runs one listener-supplied job on a background thread, handing the first parameter map to
 * onTaskDoing, then delivers the result on the UI thread. onPostExecute calls
 * onTaskCompletedWithView when a view was given at construction, otherwise onTaskCompleted, and
 * then closes the loading dialog if one was shown. A watchdog armed in onPreExecute cancels a task
 * still running after TIMEOUT, closes the dialog and shows a toast. The context must be an
 * Activity, because the watchdog casts it.
 */
package com.velrifen.skusernames.helpers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.velrifen.skusernames.R;

import java.util.Map;

public class UNTaskUtils extends AsyncTask<Map<String, String>, Void, Object>{

	public static final long TIMEOUT = 600000;  
	private UNAsyncTaskListener mListener;
	private boolean mShowProgressDialog;
	private View mView = null;
	private Context context;
	private Dialog progressDialog;

	public UNTaskUtils(Context pContext, UNAsyncTaskListener listener){
		this.context = pContext;
		this.mListener = listener;
	}

	public UNTaskUtils(Context pContext, UNAsyncTaskListener listener,View v){
		this.context = pContext;
		this.mListener = listener;
		this.mView = v;
	}

	/**
	 * This must be set before execute(), because onPreExecute reads it once. When it is false no
	 * dialog exists, and the dismiss calls do nothing.
	 */
	public void setShowProgressDialog(boolean isShow){
		this.mShowProgressDialog = isShow;
	}
	
	/**
	 * Replacing the listener before the task runs changes who receives both the work call and the
	 * result.
	 */
	public void setListener(UNAsyncTaskListener listener){
		this.mListener = listener;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if(mShowProgressDialog){
			progressDialog = new Dialog(context);
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent); 
			progressDialog.setContentView(R.layout.dialog_loading);
			progressDialog.setCancelable(false);
			progressDialog.show();			
		}
		setTimeout(TIMEOUT);
	}

	@Override
	protected void onPostExecute(Object result) {
		if(mView  != null){
			mListener.onTaskCompletedWithView(result,mView);
		} else {
			mListener.onTaskCompleted(result);
		}
		super.onPostExecute(result);
		if(progressDialog != null && progressDialog.isShowing()){
			progressDialog.dismiss();
		}
	}

	@Override
	protected Object doInBackground(final Map<String, String>... params) {		
		// execute() must be given at least one map, or params[0] throws. Any further maps are
		// ignored.
		return mListener.onTaskDoing(params[0]);
	}

	public void dismissProgressBar(){
		if(progressDialog != null && progressDialog.isShowing()){
			progressDialog.dismiss();
		}
	}

	/**
	 * The Handler binds to the UI thread's looper because onPreExecute calls this method. The
	 * delayed check stays posted after completion, but it acts only while the status is still
	 * RUNNING.
	 */
	public void setTimeout(final long timeInMilliseconds){
		final Handler handler = new Handler();

		final Runnable runnable = new Runnable() {  
			@Override  
			public void run() {  
				if(UNTaskUtils.this.getStatus() == Status.RUNNING){  
					// After cancel(true), onPostExecute is not called, so the dismissal and the
					// toast are done here.
					UNTaskUtils.this.cancel(true);  
					((Activity)context).runOnUiThread(new Runnable() {

						@Override
						public void run() {
							dismissProgressBar();
							Toast.makeText(context, context.getResources().getString(R.string.connection_timeout_message), Toast.LENGTH_LONG).show();
						}
					});  
				}  
			}  
		};  

		handler.postDelayed(runnable, timeInMilliseconds);  
	}  
}

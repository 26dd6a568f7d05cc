/*
 * Hosts the users list and the profile dialog, and turns the callbacks of the profile and detail
 * dialogs into web service calls. Each call goes through runTask. There the RemoteModelManager
 * request runs in onTaskDoing, and onTaskCompleted then updates UNSession, dismisses the profile
 * dialog and reloads the list. The open profile dialog is kept in mUpdateUserDialog under the tag
 * "update_user", so the country picker's and the camera's results, which come back through
 * onActivityResult, can be handed to it. The camera writes to the file from getAvatarFile, and the
 * capture result passes that same path on to the dialog.
 */
package com.velrifen.skusernames;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Toast;

import com.velrifen.skusernames.common.Const.UserFields;
import com.velrifen.skusernames.entities.Users;
import com.velrifen.skusernames.fragments.UpdateUserDialogFragment;
import com.velrifen.skusernames.fragments.UsersFragment;
import com.velrifen.skusernames.helpers.UNAsyncTaskListener;
import com.velrifen.skusernames.helpers.UNDetailDialogListener;
import com.velrifen.skusernames.helpers.UNTaskUtils;
import com.velrifen.skusernames.helpers.UNUpdateUserDialogListener;
import com.velrifen.skusernames.models.RemoteModelManager;
import com.velrifen.skusernames.models.UNSession;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Start screen: the users list, and the own profile dialog behind the "My profile" button. It
 * listens to both dialogs and makes their web service calls.
 */
public class MainFragmentActivity extends FragmentActivity implements UNUpdateUserDialogListener,
		UNDetailDialogListener {

	/**
	 * Request codes that let onActivityResult tell the picker's answer from the camera's; the two
	 * only need to differ.
	 */
	private static final int REQUEST_PICK_COUNTRY = 1;
	private static final int REQUEST_CAPTURE = 2;

	/**
	 * Kept so that task callbacks can reload the list after a profile change.
	 */
	private UsersFragment mUsersFragment;
	/**
	 * Set each time the dialog is shown, and found again by its tag after recreation. Country,
	 * photo and dismiss calls all go to it.
	 */
	private UpdateUserDialogFragment mUpdateUserDialog;

	/** Lifecycle callbacks. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Recreated by the system, the activity gets back the list and any open profile dialog.
		FragmentManager fm = getSupportFragmentManager();
		// The list is looked up by its container id, and a new one is added only on a first start,
		// so a restored fragment is not added twice.
		mUsersFragment = (UsersFragment) fm.findFragmentById(R.id.fl_users);
		if (mUsersFragment == null) {
			mUsersFragment = new UsersFragment();
			fm.beginTransaction().add(R.id.fl_users, mUsersFragment).commit();
		}
		// The restored dialog still points at the old activity instance, so setDialogListener
		// points it at this one.
		mUpdateUserDialog = (UpdateUserDialogFragment) fm.findFragmentByTag("update_user");
		if (mUpdateUserDialog != null) {
			mUpdateUserDialog.setDialogListener(this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or capture changes nothing, and the picker branch never reads extras
		// from an absent data intent.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == REQUEST_PICK_COUNTRY) {
			// The picker returns the code and the name as extras, for example "de" and "Germany".
			mUpdateUserDialog.setCountry(data.getStringExtra("countryCode"), data.getStringExtra("countryName"), this);
		} else if (requestCode == REQUEST_CAPTURE) {
			// The data intent's contents are not read here; the photo is taken from the same file
			// that onCapture passed to the camera as EXTRA_OUTPUT.
			mUpdateUserDialog.setBitmapCaptured(Uri.fromFile(getAvatarFile()));
		}
	}

	/** The layout's "My profile" button. */
	public void onProfileClick(View view) {
		// A new dialog is made on each click, and the tag lets onCreate find it after recreation.
		mUpdateUserDialog = UpdateUserDialogFragment.newInstance();
		mUpdateUserDialog.setDialogListener(this);
		mUpdateUserDialog.show(getSupportFragmentManager(), "update_user");
	}

	/** Detail dialog listener. */
	@Override
	public void onReport(String userId) {
		// Only the reported user's id is sent, and the call's result is ignored. The toast appears
		// once the task completes.
		runTask(getUserParams(userId), new UNAsyncTaskListener() {
			@Override
			public Object onTaskDoing(Map<String, String> params) {
				RemoteModelManager.sharedManager().reportUser(params);
				return null;
			}

			@Override
			public void onTaskCompleted(Object result) {
				Toast.makeText(MainFragmentActivity.this, R.string.report_sent, Toast.LENGTH_LONG).show();
			}

			@Override
			public void onTaskCompletedWithView(Object result, View pView) { /* Empty */ }
		});
	}

	/** Update dialog listener. */
	@Override
	public void onUpdateUser(String username, String age, String country, String comment, String avatar, String isMale) {
		// Without a saved user this is the empty user with id 0 that UNPreferences builds.
		Users user = UNSession.getInstance().getCurrentUser();
		// A user with id 0 has no profile at the web service yet, which then creates one.
		Map<String, String> userParams = (user.getId() != 0) ? getUserParams("" + user.getId()) : new HashMap<String, String>();
		userParams.put(UserFields.USERNAME.name, username);
		userParams.put(UserFields.AGE.name, age);
		userParams.put(UserFields.COUNTRY_CODE.name, country);
		userParams.put(UserFields.COMMENT.name, comment);
		userParams.put(UserFields.IS_MALE.name, isMale);
		final Map<String, String> files = new HashMap<String, String>();
		// An empty path means no new photo, and then postUser gets null for the files instead of
		// an empty map.
		if (!avatar.isEmpty()) {
			files.put(UserFields.AVATAR.name, avatar);
		}
		runTask(userParams, new UNAsyncTaskListener() {
			@Override
			public Object onTaskDoing(Map<String, String> params) {
				// files is final so that the anonymous listener can read it on the task's thread.
				return RemoteModelManager.sharedManager().postUser(params, files.isEmpty() ? null : files);
			}

			@Override
			public void onTaskCompleted(Object result) {
				// A null result counts as failure: the dialog stays open and the session is left
				// unchanged.
				if (result == null) {
					Toast.makeText(MainFragmentActivity.this, R.string.update_failed, Toast.LENGTH_LONG).show();
					return;
				}
				// Saving the returned user stores the server's id for a new profile, so the next
				// update sends that id instead of creating another user.
				UNSession.getInstance().setCurrentUser((Users) result);
				mUpdateUserDialog.dismiss();
				mUsersFragment.loadUsers();
			}

			@Override
			public void onTaskCompletedWithView(Object result, View pView) { /* Empty */ }
		});
	}

	@Override
	public void onDeleteUser() {
		runTask(getCurrentUserParams(), new UNAsyncTaskListener() {
			@Override
			public Object onTaskDoing(Map<String, String> params) {
				RemoteModelManager.sharedManager().deleteUser(params);
				return null;
			}

			@Override
			public void onTaskCompleted(Object result) {
				// The local session is dropped only after the call returns, and the list is then
				// reloaded without the deleted user.
				UNSession.getInstance().deleteUser();
				mUpdateUserDialog.dismiss();
				mUsersFragment.loadUsers();
			}

			@Override
			public void onTaskCompletedWithView(Object result, View pView) { /* Empty */ }
		});
	}

	@Override
	public void pickCountry() {
		// The picker's answer comes back through onActivityResult with REQUEST_PICK_COUNTRY.
		startActivityForResult(new Intent(this, PickCountryFragmentActivity.class), REQUEST_PICK_COUNTRY);
	}

	@Override
	public void onCapture(View view) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT set, the camera app writes the full photo to this file instead of
		// returning a thumbnail.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getAvatarFile()));
		startActivityForResult(intent, REQUEST_CAPTURE);
	}

	@Override
	public void onGetFeature() {
		runTask(getCurrentUserParams(), new UNAsyncTaskListener() {
			@Override
			public Object onTaskDoing(Map<String, String> params) {
				RemoteModelManager.sharedManager().setPopular(params);
				return null;
			}

			@Override
			public void onTaskCompleted(Object result) {
				// The flag is saved locally only after the web service call has run, and the list
				// is then reloaded to show the change.
				UNSession.getInstance().saveGetFeatured(true);
				mUsersFragment.loadUsers();
			}

			@Override
			public void onTaskCompletedWithView(Object result, View pView) { /* Empty */ }
		});
	}

	/** The camera writes the avatar photo here, and Update uploads it from here. */
	private File getAvatarFile() {
		// The file lives in the app's external files folder under a fixed name, so each capture
		// overwrites the one before.
		return new File(getExternalFilesDir(null), "avatar.jpg");
	}

	/**
	 * Maps USERID to the id as text, for example {"userid": "7"}.
	 */
	private Map<String, String> getUserParams(String userId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(UserFields.USERID.name, userId);
		return params;
	}

	private Map<String, String> getCurrentUserParams() {
		// With no saved user, this sends "0".
		return getUserParams("" + UNSession.getInstance().getCurrentUser().getId());
	}

	/** Runs a web service call off the UI thread behind the loading dialog. */
	private void runTask(Map<String, String> params, UNAsyncTaskListener listener) {
		UNTaskUtils task = new UNTaskUtils(this, listener);
		task.setShowProgressDialog(true);
		task.execute(params);
	}
}

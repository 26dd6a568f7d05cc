/*
 * Loads the full user list from the web service when the activity is created and shows it through
 * UsersListAdapter. The adapter and the task callback share one ArrayList, which the callback
 * refills in place. A row tap opens UserDetailDialogFragment with that row's user and this
 * fragment's image loader and options.
 */
package com.velrifen.skusernames.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velrifen.skusernames.R;
import com.velrifen.skusernames.adapters.UsersListAdapter;
import com.velrifen.skusernames.entities.Users;
import com.velrifen.skusernames.helpers.UNAsyncTaskListener;
import com.velrifen.skusernames.helpers.UNDetailDialogListener;
import com.velrifen.skusernames.helpers.UNTaskUtils;
import com.velrifen.skusernames.models.RemoteModelManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The users list from the web service; a tap on a row opens that user's detail dialog, whose
 * listener is the activity.
 */
public class UsersFragment extends ListFragment {

    /**
     * This single list is handed to the adapter and never replaced, only cleared and refilled, so
     * the adapter always sees the current users.
     */
    private ArrayList<Users> mUsersArrayList = new ArrayList<Users>();
    private UsersListAdapter mUsersListAdapter;
    private ImageLoader mImageLoader;
    private DisplayImageOptions mDisplayImageOptions;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mImageLoader = ImageLoader.getInstance();
        // The same options are shared with the adapter and each detail dialog, so every image
        // shows shape_default while loading, when the URI is empty, or on failure.
        mDisplayImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.shape_default)
                .showImageForEmptyUri(R.drawable.shape_default)
                .showImageOnFail(R.drawable.shape_default).cacheInMemory(true)
                .cacheOnDisc(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        mUsersListAdapter = new UsersListAdapter(getActivity(), mUsersArrayList, mImageLoader, mDisplayImageOptions);
        setListAdapter(mUsersListAdapter);
        // Runs after the adapter is set, so the completion callback always has an adapter to
        // notify.
        loadUsers();
    }

    /**
     * Reloads the list from the web service behind the loading dialog.
     */
    public void loadUsers() {
        UNTaskUtils task = new UNTaskUtils(getActivity(), new UNAsyncTaskListener() {
            @Override
            public Object onTaskDoing(Map<String, String> params) {
                // Passes the task's params map, which loadUsers leaves empty, straight to the
                // remote manager.
                return RemoteModelManager.sharedManager().getUsers(params);
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onTaskCompleted(Object result) {
                // The old rows are replaced rather than added to, and the result is cast to
                // ArrayList<Users> with no type check.
                mUsersArrayList.clear();
                mUsersArrayList.addAll((ArrayList<Users>) result);
                mUsersListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onTaskCompletedWithView(Object result, View pView) { /* Empty */ }
        });
        task.setShowProgressDialog(true);
        task.execute(new HashMap<String, String>());
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The hosting activity must implement UNDetailDialogListener, otherwise this cast throws.
        UserDetailDialogFragment dialog = UserDetailDialogFragment.newInstance((UNDetailDialogListener) getActivity());
        dialog.setData(mUsersArrayList.get(position));
        // This meets the dialog's rule that data and image loader are set before it is shown.
        dialog.setImageLoader(mImageLoader, mDisplayImageOptions);
        dialog.show(getFragmentManager(), "user_detail");
    }
}

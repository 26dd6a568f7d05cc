/*
 * Holds app-wide session state. At startup the Application stores its context and configures the
 * shared image loader. getInstance lazily builds a UNSession whose UNPreferences wraps that
 * context. The current user is cached in a static field and loaded from or saved to preferences on
 * demand, while the search and featured settings pass straight through to preferences.
 */
package com.velrifen.skusernames.models;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.velrifen.skusernames.common.UNPreferences;
import com.velrifen.skusernames.entities.Users;

public class UNSession extends Application {
    private static Context mContext = null;
    private static UNSession instance = null;
    public UNPreferences mUNPreferences;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        // Runs once at startup, so ImageLoader.getInstance() is configured before any image is
        // requested.
        initImageLoader(mContext);
    }

    public static void initImageLoader(Context context) {
        // Loader threads run two steps below normal priority and the disc cache is capped at 50 MB
        // with MD5 file names; LIFO loads the newest request first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .discCacheSize(50 * 1024 * 1024) // 50 MB
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        ImageLoader.getInstance().init(config);
    }

    public static UNSession getInstance() {
        // Builds a separate object, not the Android-created one; it only gets preferences if
        // onCreate has already set mContext, otherwise mUNPreferences stays null.
        return (instance == null) ? instance = new UNSession() : instance;
    }

    public UNSession() {
        if (mContext != null)
            mUNPreferences = new UNPreferences(mContext);
    }

    /**
     * Static, so every UNSession instance shares one cached user.
     */
    private static Users mCurrentUser = null;

    public boolean hasSession() {
        // Checks only the in-memory cache, so a stored user counts only after getCurrentUser or
        // setCurrentUser has filled it.
        return (mCurrentUser != null) ? true : false;
    }

    public Users getCurrentUser() {
        if (mCurrentUser == null)
            mCurrentUser = mUNPreferences.getSharedUser();
        return mCurrentUser;
    }

    public void deleteUser() {
        // Preferences are cleared only when a user is cached in memory.
        if (mCurrentUser != null)
            mUNPreferences.clearUserSharedPrefereces();
        mCurrentUser = null;
    }

    public void setCurrentUser(Users user) {
        mCurrentUser = user;
        mUNPreferences.saveUserPreferences(user);
    }

    public void saveSearchResult(int n) {
        mUNPreferences.saveSearchResult(n);
    }

    public int getSearchResult() {
        return mUNPreferences.getSearchResult();
    }

    public void saveGetFeatured(boolean n) {
        mUNPreferences.saveGetFeatured(n);
    }

    public boolean isGetFeatured() {
        return mUNPreferences.isGetFeatured();
    }
}

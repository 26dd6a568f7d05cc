/*
 * Stores the current user's profile in a private SharedPreferences file, one key per field, named
 * after the web service's JSON keys, and reads it back as a Users object. A user is written and
 * removed as a whole, and defaults fill any absent key, so an empty store reads as a user with id
 * 0 and empty strings. The search-result count and the get-featured flag live in the same file but
 * outside the user's keys, so clearing the user leaves them in place.
 */
package com.velrifen.skusernames.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.velrifen.skusernames.common.Const.UserFields;
import com.velrifen.skusernames.entities.Users;

/**
 * The session's SharedPreferences: the current user under the web service's keys, the
 * search-result count and the get-featured flag.
 */
public class UNPreferences {

    /**
     * These key names must not match any UserFields name, because clearing the user removes keys
     * by those names.
     */
    private static final String PREFERENCES_NAME = "skusernames";
    private static final String SEARCH_RESULT = "searchresult";
    private static final String GET_FEATURED = "getfeatured";

    private SharedPreferences mSharedPreferences;

    public UNPreferences(Context context) {
        // MODE_PRIVATE limits the file to this app.
        mSharedPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The saved user; with none saved, a user with empty fields and id 0.
     */
    public Users getSharedUser() {
        SharedPreferences p = mSharedPreferences;
        // The arguments must follow the Users constructor's order. Each default (0, false or an
        // empty string) stands in for a key that was never saved.
        return new Users(p.getInt(UserFields.USERID.name, 0),
                p.getString(UserFields.USERNAME.name, ""),
                p.getString(UserFields.COMMENT.name, ""),
                p.getBoolean(UserFields.IS_MALE.name, false),
                p.getBoolean(UserFields.HAS_AVATAR.name, false),
                p.getString(UserFields.AVATAR_URL.name, ""),
                p.getInt(UserFields.POPULARITY.name, 0),
                p.getString(UserFields.POPULAR_PURCHASED_DATE.name, ""),
                p.getInt(UserFields.AGE.name, 0),
                p.getInt(UserFields.APP_ID.name, 0),
                p.getString(UserFields.COUNTRY_CODE.name, ""),
                p.getBoolean(UserFields.POPULAR.name, false));
    }

    public void saveUserPreferences(Users user) {
        // commit writes synchronously, so a read right after this returns the new values.
        mSharedPreferences.edit()
                .putInt(UserFields.USERID.name, user.getId())
                .putString(UserFields.USERNAME.name, user.getUsername())
                .putString(UserFields.COMMENT.name, user.getComment())
                .putBoolean(UserFields.IS_MALE.name, user.isMale())
                .putBoolean(UserFields.HAS_AVATAR.name, user.hasAvatar())
                .putString(UserFields.AVATAR_URL.name, user.getAvatarUrl())
                .putInt(UserFields.POPULARITY.name, user.getPopularity())
                .putString(UserFields.POPULAR_PURCHASED_DATE.name, user.getPopularPurchasedDate())
                .putInt(UserFields.AGE.name, user.getAge())
                .putInt(UserFields.APP_ID.name, user.getAppId())
                .putString(UserFields.COUNTRY_CODE.name, user.getCountryCode())
                .putBoolean(UserFields.POPULAR.name, user.isPopular())
                .commit();
    }

    /**
     * Removes the user's keys; the search-result count and the get-featured flag stay.
     */
    public void clearUserSharedPrefereces() {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // Removes one key per UserFields constant, including AVATAR, which saveUserPreferences
        // never writes.
        for (UserFields field : UserFields.values()) {
            editor.remove(field.name);
        }
        editor.commit();
    }

    public void saveSearchResult(int n) {
        mSharedPreferences.edit().putInt(SEARCH_RESULT, n).commit();
    }

    public int getSearchResult() {
        // Returns 0 until a count has been saved.
        return mSharedPreferences.getInt(SEARCH_RESULT, 0);
    }

    public void saveGetFeatured(boolean n) {
        mSharedPreferences.edit().putBoolean(GET_FEATURED, n).commit();
    }

    public boolean isGetFeatured() {
        return mSharedPreferences.getBoolean(GET_FEATURED, false);
    }
}

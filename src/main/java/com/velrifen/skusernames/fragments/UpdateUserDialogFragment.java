/*
 * Shows the session's current user in an editable profile dialog and hands every action to a
 * UNUpdateUserDialogListener. onCreateView inflates the layout, wires the clickable views to this
 * class and then fills them through setUserData. The chosen country and sex live in view tags: the
 * country button's tag holds the country code, and each sex button's tag holds 0 or 1. The update
 * click reads these tags back along with the trimmed text fields. The host pushes a picked photo
 * or country in through setBitmapCaptured and setCountry, which touch the views and so need
 * onCreateView to have run.
 */
package com.velrifen.skusernames.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velrifen.skusernames.R;
import com.velrifen.skusernames.common.Common;
import com.velrifen.skusernames.components.CircleImageView;
import com.velrifen.skusernames.components.UNButton;
import com.velrifen.skusernames.components.UNEditText;
import com.velrifen.skusernames.entities.Users;
import com.velrifen.skusernames.helpers.UNUpdateUserDialogListener;
import com.velrifen.skusernames.models.UNSession;

/**
 * Create dialog update user info
 */
public class UpdateUserDialogFragment extends DialogFragment implements View.OnClickListener {

    private UNEditText usernameEditText;
    private UNEditText userAgeEditText;
    private UNEditText userCommentEditText;
    private UNButton pickCountryButton;
    private CircleImageView captureButton;
    private UNButton updateUserButton;
    private UNButton switchMaleButton;
    private UNButton switchFemaleButton;
    private UNButton mGetFeatureButton;

    private ImageLoader mImageLoader;
    private DisplayImageOptions mDisplayImageOptions;

    private UNButton mButtonDelete;

    private UNUpdateUserDialogListener mDialogListener;

    // picked avatar uri
    private Uri avatarUri;

    Users mUser;

    /**
     * Uses a title-less dialog in the MyDialog style; the listener is not set here and has to be
     * added with setDialogListener.
     */
    public static UpdateUserDialogFragment newInstance() {
        UpdateUserDialogFragment fragment = new UpdateUserDialogFragment();
        fragment.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MyDialog);
        return fragment;
    }

    /**
     * Every click except the two sex buttons calls this listener without a null check, so it must
     * be set before the dialog can be tapped.
     */
    public void setDialogListener(UNUpdateUserDialogListener dialogListener) {
        this.mDialogListener = dialogListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_update_profile, container, false);

        // username edit text
        usernameEditText = (UNEditText)v.findViewById(R.id.edt_username);

        // user age edit text
        userAgeEditText = (UNEditText)v.findViewById(R.id.edt_age);

        // user comment edit text
        userCommentEditText = (UNEditText)v.findViewById(R.id.edt_comment);

        // pick country button
        pickCountryButton = (UNButton)v.findViewById(R.id.btn_country);

        // pick avatar button
        captureButton = (CircleImageView)v.findViewById(R.id.ibtn_take_picture);
        captureButton.setOnClickListener(this);

        // update user button
        updateUserButton = (UNButton)v.findViewById(R.id.btn_update);
        updateUserButton.setOnClickListener(this);

        // sex
        // switch button male
        switchMaleButton = (UNButton)v.findViewById(R.id.btn_switch_male);
        // A tag of 0 means off and 1 means on; both start at 0, and setUserData then turns exactly
        // one of them to 1.
        switchMaleButton.setTag(Integer.valueOf(0));
        switchMaleButton.setOnClickListener(this);

        // switch button female
        switchFemaleButton = (UNButton)v.findViewById(R.id.btn_switch_female);
        switchFemaleButton.setTag(Integer.valueOf(0));
        switchFemaleButton.setOnClickListener(this);

        pickCountryButton.setOnClickListener(this);

        mButtonDelete = (UNButton)v.findViewById(R.id.btn_delete);
        mButtonDelete.setOnClickListener(this);

        // get feature
        mGetFeatureButton = (UNButton)v.findViewById(R.id.btn_get_feature);
        mGetFeatureButton.setOnClickListener(this);

        // Runs last because it writes into every view field assigned above.
        setUserData();

        return v;
    }

    /**
     * Update pick country button
     * 
     * @param countryCode
     */
    public void updatePickCountryButton(String countryCode) {

        // Stays empty when no entry in the countries array matches the code, so the button then
        // shows no name.
        String countryName = "";

        // get country name
        String[] arrayStringCountries = getResources().getStringArray(R.array.countries);
        if (arrayStringCountries.length > 0) {
            for (int i = 0; i < arrayStringCountries.length; i++) {
                // Each entry is split on underscores and matches only when it has exactly two
                // parts; for code "JP", an entry "JP_Japan" gives "Japan", while an entry with a
                // second underscore splits into three parts and is skipped.
                String[] separated = arrayStringCountries[i].split("_");
                if (separated.length == 2 && separated[0].equals(countryCode)) {
                    countryName = separated[1];
                    break;
                }

            }
        }

        pickCountryButton.setText(countryName);
        // get bitmap from assets folder
        Bitmap bitmap = Common.getBitmapFromAsset("flags/" + countryCode
                + ".png", getActivity());
        Drawable leftDrawable = new BitmapDrawable(getActivity().getResources(), bitmap);
        // The flag from assets/flags/<code>.png becomes the left drawable at its intrinsic size;
        // the code is then stored as the tag that the update click sends.
        pickCountryButton.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
        // setTag button
        pickCountryButton.setTag(countryCode);
    }

    /**
     * Set data to view
     */
    public void setUserData() {
        // get data form sessions
        Users user = UNSession.getInstance().getCurrentUser();
        // Age and comment are concatenated with an empty string so that values such as age 25 are
        // shown as the text "25".
        usernameEditText.setText(user.getUsername());
        userAgeEditText.setText(user.getAge() + "");
        userCommentEditText.setText(user.getComment() + "");
        updatePickCountryButton(user.getCountryCode());

        // initial image loader
        mImageLoader = ImageLoader.getInstance();
        // initial image options
        mDisplayImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.shape_default)
                .showImageForEmptyUri(R.drawable.shape_default)
                .showImageOnFail(R.drawable.shape_default).cacheInMemory(true)
                .cacheOnDisc(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // The avatar is loaded only when the URL is not empty; while loading or on failure, the
        // options show shape_default.
        if (!user.getAvatarUrl().equals("")) {
            // load image avatar
            mImageLoader.displayImage(user.getAvatarUrl(), captureButton, mDisplayImageOptions);
        }

        // set sex of user
        if (user.isMale()) {
            // update device sex view
            switchFemaleButton.setBackgroundResource(R.drawable.border_button);
            // The sex buttons are set to match the user: the chosen one gets tag 1 and the "on"
            // border (pink for female), and the other is reset to 0 with the plain border.
            switchFemaleButton.setTag(Integer.valueOf(0));
            switchMaleButton.setTag(Integer.valueOf(1));
            switchMaleButton.setBackgroundResource(R.drawable.border_button_on);
        } else {
            // update device sex view
            switchMaleButton.setBackgroundResource(R.drawable.border_button);
            switchMaleButton.setTag(Integer.valueOf(0));
            switchFemaleButton.setTag(Integer.valueOf(1));
            switchFemaleButton.setBackgroundResource(R.drawable.border_button_pink_on);
        }
    }

    /**
     * Update pick avatar button
     * 
     * @param uri
     */
    public void setBitmapCaptured(Uri uri) {
        // update image captured
        captureButton.setImageResource(R.drawable.selector_button_take_photo);
        // The URI is kept so the update click can send its path, and the button then shows the
        // picked image in place of the selector.
        avatarUri = uri;
        captureButton.setImageURI(uri);
    }

    /**
     * Update country button in case user was change
     * 
     * @param countryCode
     * @param countryName
     * @param context
     */
    public void setCountry(String countryCode, String countryName,
            Context context) {
        // update country button
        pickCountryButton.setText(" " + countryName);
        // Unlike updatePickCountryButton, this prefixes the name with a space and reads the flag
        // through the given context instead of the activity.
        Bitmap bitmap = getBitmapFromAsset("flags/"
                + countryCode + ".png", context);
        Drawable leftDrawable = new BitmapDrawable(context.getResources(),
                bitmap);
        pickCountryButton.setCompoundDrawablesWithIntrinsicBounds(leftDrawable,
                null, null, null);
        // The update click reads this tag, so after a pick the new code is the one sent.
        pickCountryButton.setTag(countryCode);
    }

    /**
     * Get bitmap from assets folder
     * 
     * @param strName
     * @param context
     */
    private Bitmap getBitmapFromAsset(String strName, Context context) {
        return Common.getBitmapFromAsset(strName, context);
    }

    @Override
    public void onClick(View v) {
        // The capture and country cases only notify the listener, so the avatar and country views
        // change only when setBitmapCaptured or setCountry is called.
        switch (v.getId()) {
            case R.id.ibtn_take_picture:
                mDialogListener.onCapture(v);
                break;
            case R.id.btn_country:
                mDialogListener.pickCountry();
                break;
            case R.id.btn_switch_male:
                // set background for switch sex button
                switchFemaleButton.setBackgroundResource(R.drawable.border_button);
                switchFemaleButton.setTag(Integer.valueOf(0));
                v.setTag(Integer.valueOf(1));
                v.setBackgroundResource(R.drawable.border_button_on);

                break;
            case R.id.btn_switch_female:
                // set background for switch sex button
                switchMaleButton.setBackgroundResource(R.drawable.border_button);
                switchMaleButton.setTag(Integer.valueOf(0));
                v.setTag(Integer.valueOf(1));
                v.setBackgroundResource(R.drawable.border_button_pink_on);
                break;
            case R.id.btn_delete:
                mDialogListener.onDeleteUser();
                break;
            case R.id.btn_update:
                String username = usernameEditText.getText().toString().trim();
                String age = userAgeEditText.getText().toString().trim();
                String comment = userCommentEditText.getText().toString().trim();
                // The country is null only when the button has no tag; after setUserData it holds
                // the user's code.
                String country = pickCountryButton.getTag() != null ? pickCountryButton.getTag()
                        .toString() : null;
                // This ends as "1" for male, "0" for female, or null if neither tag is "1"; the
                // female check comes second, so it would win if both were "1".
                String isMale = null;

                if (switchMaleButton.getTag().toString().trim().equals("1")) {
                    isMale = "1";
                }
                if (switchFemaleButton.getTag().toString().trim().equals("1")) {
                    isMale = "0";
                }

                // Sends an empty string when no photo was picked, otherwise the path part of the
                // picked URI.
                String avatar = (avatarUri == null) ? "" : avatarUri.getPath();
                mDialogListener.onUpdateUser(username, age, country, comment,
                        avatar, isMale);
                break;
            case R.id.btn_get_feature:
                // The dialog is dismissed before the listener is told, so it is already closing
                // when onGetFeature runs.
                dismiss();
                mDialogListener.onGetFeature();
                break;
        }

    }
}

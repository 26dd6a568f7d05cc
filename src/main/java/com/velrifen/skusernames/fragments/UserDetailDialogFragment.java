/*
 * Shows a read-only dialog of one user's avatar, name, sex, age, country and comment, with a close
 * button and a report button. The caller must supply the user with setData and an image loader
 * with its options with setImageLoader, because onCreateView reads mUser and draws every image
 * through mImageLoader. On a report tap the dialog closes and passes the user's id, as a string,
 * to the listener given to newInstance.
 */
package com.velrifen.skusernames.fragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velrifen.skusernames.R;
import com.velrifen.skusernames.components.CircleImageView;
import com.velrifen.skusernames.components.UNButton;
import com.velrifen.skusernames.components.UNTextView;
import com.velrifen.skusernames.entities.Users;
import com.velrifen.skusernames.helpers.UNDetailDialogListener;

public class UserDetailDialogFragment extends DialogFragment implements
        View.OnClickListener {

    private CircleImageView mAvatarImageView;

    private UNButton mCloseButton;

    private UNTextView mUserNameTextView;

    private Users mUser;

    private ImageLoader mImageLoader;

    private DisplayImageOptions mDisplayImageOptions;

    private ImageView mGenderIv;

    private UNTextView mAgeTv;

    private UNTextView mCountryTv;

    private ImageView mCountryIv;

    private UNTextView mCommentTv;

    private Button mReportBtn;

    private UNDetailDialogListener listener;

    /**
     * The listener is kept in a field, and setData and setImageLoader must both be called before
     * the view is created, since onCreateView uses mImageLoader and closes the dialog without mUser.
     */
    public static UserDetailDialogFragment newInstance(
            UNDetailDialogListener listener) {
        UserDetailDialogFragment fragment = new UserDetailDialogFragment();
        fragment.listener = listener;
        fragment.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MyDialog);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        if (mUser == null) {
            // Recreated by the system, the dialog has lost its user: it closes instead.
            setShowsDialog(false);
            dismiss();
            return null;
        }
        View v = inflater.inflate(R.layout.dialog_user_detail, container,
                false);

        mAvatarImageView = (CircleImageView)v.findViewById(R.id.imv_avatar);
        mUserNameTextView = (UNTextView)v.findViewById(R.id.tv_username);

        if (mUser != null) {
            // Users with no avatar URL get the bundled default avatar, loaded from assets through
            // the same loader.
            if (!mUser.getAvatarUrl().isEmpty()) {
                mImageLoader.displayImage(mUser.getAvatarUrl(), mAvatarImageView,
                        mDisplayImageOptions);
            } else {
                mImageLoader.displayImage("assets://users/default_avatar.png",
                        mAvatarImageView, mDisplayImageOptions);
            }

            mUserNameTextView.setText(mUser.getUsername());
        }
        
        mCloseButton = (UNButton)v.findViewById(R.id.btn_close);
        mCloseButton.setOnClickListener(this);

        mGenderIv = (ImageView)v.findViewById(R.id.iv_gender);
        // The gender icon is also loaded from assets through the image loader: male.png when
        // isMale is true, female.png otherwise.
        if (mUser.isMale()) {
            mImageLoader.displayImage("assets://users/male.png", mGenderIv,
                    mDisplayImageOptions);
        } else {
            mImageLoader.displayImage("assets://users/female.png",
                    mGenderIv, mDisplayImageOptions);
        }

        mAgeTv = (UNTextView)v.findViewById(R.id.tv_age);
        mAgeTv.setText(mUser.getAge() + "");

        mCountryIv = (ImageView)v.findViewById(R.id.iv_country);
        mCountryTv = (UNTextView)v.findViewById(R.id.tv_country);
        // Must come after the two country views are looked up, since updateCountry writes into
        // both of them.
        updateCountry(mUser.getCountryCode());

        mCommentTv = (UNTextView)v.findViewById(R.id.tv_comment);
        mCommentTv.setText(mUser.getComment());

        mReportBtn = (Button)v.findViewById(R.id.btn_report);
        mReportBtn.setOnClickListener(this);

        return v;
    }

    /**
     * Update country name, country flag in case user change
     * 
     * @param countryCode
     */
    public void updateCountry(String countryCode) {
        // Stays empty when the countries array has no "CODE_Name" entry whose code part equals
        // countryCode, so the text view is then blank.
        String countryName = "";
        // get country name
        String[] arrayStringCountries = getResources().getStringArray(
                R.array.countries);
        if (arrayStringCountries.length > 0) {
            for (int i = 0; i < arrayStringCountries.length; i++) {
                String[] separated = arrayStringCountries[i].split("_");
                if (separated.length == 2 && separated[0].equals(countryCode)) {
                    countryName = separated[1];
                    break;
                }

            }
        }

        mCountryTv.setText(countryName);
        mImageLoader.displayImage("assets://flags/"
                + countryCode + ".png", mCountryIv, mDisplayImageOptions);
    }

    /**
     * Set data for user
     * 
     * @param user
     */
    public void setData(Users user) {
        // A null user is ignored, so any user set earlier stays in place.
        if (user != null) {
            this.mUser = user;
        }
    }

    /**
     * Set data for image loader
     * 
     * @param imageloader
     * @param options
     */
    public void setImageLoader(ImageLoader imageloader, DisplayImageOptions options) {
        // Stored as given, so the dialog draws with the same loader and options as its caller.
        this.mImageLoader = imageloader;
        this.mDisplayImageOptions = options;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                dismiss();
                break;
            case R.id.btn_report:
                dismiss();
                // The id is converted to a string by concatenation; an id of 42 is reported as
                // "42".
                listener.onReport("" + mUser.getId());
                break;
            default:
                break;
        }
    }

}

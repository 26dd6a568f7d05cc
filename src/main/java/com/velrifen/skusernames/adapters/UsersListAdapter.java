/*
 * Binds a list of users to rows that show age, comment and username, plus several images loaded
 * through the shared image loader. The images are an avatar from the user's URL or a bundled
 * default, a country flag from the assets, a sex icon and a featured badge. Rows are recycled
 * through a ViewHolder stored as the row's tag. Because of that, each image either gets a new
 * picture or is cleared, so a reused row does not keep the previous user's pictures. Item ids come
 * from each user's own id rather than the position.
 */
package com.velrifen.skusernames.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velrifen.skusernames.R;
import com.velrifen.skusernames.components.UNTextView;
import com.velrifen.skusernames.entities.Users;

import java.util.ArrayList;

public class UsersListAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<Users> mUsersArrayList;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mDisplayImageOptions;

	public UsersListAdapter(Context context, ArrayList<Users> usersArrayList, ImageLoader imageLoader, DisplayImageOptions options) {
		mContext = context;
		mUsersArrayList = usersArrayList;
		mImageLoader = imageLoader;
		mDisplayImageOptions = options;
	}
	
	@Override
	public int getCount() {
		return mUsersArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return mUsersArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return mUsersArrayList.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			// A row is inflated and its seven child views cached only when no recycled row is
			// offered; later binds read them back from the tag.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.user_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.mIvAvatar = (ImageView)convertView.findViewById(R.id.iv_avatar);
			viewHolder.mIvFeatured = (ImageView)convertView.findViewById(R.id.iv_featured);
			viewHolder.mIvFlag = (ImageView)convertView.findViewById(R.id.iv_flag);
			viewHolder.mIvSex = (ImageView)convertView.findViewById(R.id.iv_sex);
			viewHolder.mTvAge = (UNTextView)convertView.findViewById(R.id.tv_age);
			viewHolder.mTvComment = (UNTextView)convertView.findViewById(R.id.tv_comment);
			viewHolder.mTvUsername = (UNTextView)convertView.findViewById(R.id.tv_username);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Users user = mUsersArrayList.get(position);
		// The empty-string prefix turns the int into a String, because setText with an int would
		// be taken as a string resource id.
		viewHolder.mTvAge.setText(""+user.getAge());
		viewHolder.mTvComment.setText(user.getComment());
		viewHolder.mTvUsername.setText(user.getUsername());
				
		// isEmpty is called directly on getAvatarUrl here and on getCountryCode below, so those
		// values must not be null.
		if (!user.getAvatarUrl().isEmpty()) {
			mImageLoader.displayImage(user.getAvatarUrl(), viewHolder.mIvAvatar, mDisplayImageOptions);
		} else {
			mImageLoader.displayImage("assets://users/default_avatar.png", viewHolder.mIvAvatar, mDisplayImageOptions);
		}

		if (!user.getCountryCode().isEmpty()) {
			mImageLoader.displayImage("assets://flags/"+user.getCountryCode()+".png", viewHolder.mIvFlag, mDisplayImageOptions);	
		} else {
			// Clearing the flag keeps a recycled row from showing the previous user's flag when
			// this user has no country code.
			viewHolder.mIvFlag.setImageDrawable(null);
		}
		
		if (user.isMale()) {
			mImageLoader.displayImage("assets://users/male.png", viewHolder.mIvSex, mDisplayImageOptions);
		} else {
			mImageLoader.displayImage("assets://users/female.png", viewHolder.mIvSex, mDisplayImageOptions);
		}
		
		// The badge shows only when the purchase date is not null, not empty and not the fixed
		// string compared here, and popularity is above 3; popularity 3 hides it even with a valid
		// date.
		if (user.getPopularPurchasedDate() != null 
				&& !user.getPopularPurchasedDate().equals("0001-01-01 00:00:00") 
				&& user.getPopularity() > 3 
				&& !user.getPopularPurchasedDate().equals("")) {			
			mImageLoader.displayImage("assets://users/featured.png", viewHolder.mIvFeatured, mDisplayImageOptions);
		} else {
			// Cleared so a recycled row does not keep a badge from an earlier user.
			viewHolder.mIvFeatured.setImageDrawable(null);
		}
		return convertView;
	}
	
	private static class ViewHolder {
		ImageView mIvAvatar;
		ImageView mIvFeatured;
		ImageView mIvFlag;
		ImageView mIvSex;
		UNTextView mTvAge;
		UNTextView mTvComment;
		UNTextView mTvUsername;
	}
}

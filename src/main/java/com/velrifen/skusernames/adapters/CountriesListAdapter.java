/*
 * Feeds a list view with country rows, each showing a name and a flag image loaded from the app's
 * assets by country code, and narrows the rows with a case-insensitive name search. The adapter
 * keeps two list references: the list it shows, and an unfiltered source that is the very list the
 * caller passed in, so items the caller adds later are searched too. getFilter hands out one
 * lazily created ValueFilter. Its performFiltering builds the matching list, and publishResults
 * points the shown list at that result and tells the view to refresh.
 */
package com.velrifen.skusernames.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velrifen.skusernames.R;
import com.velrifen.skusernames.components.UNTextView;
import com.velrifen.skusernames.entities.Countries;

import java.util.ArrayList;

@SuppressLint("DefaultLocale")
public class CountriesListAdapter extends BaseAdapter implements Filterable {
	private Context mContext;
	/**
	 * Each filter result replaces this list, so getCount, getItem and getView follow the latest
	 * search.
	 */
	private ArrayList<Countries> mCountriesArrayList;
	/**
	 * Never reassigned after construction; every search reads from it, and an empty search makes
	 * it the shown list again.
	 */
	private ArrayList<Countries> mCountriesArrayListOriginal;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mDisplayImageOptions;
	ValueFilter mValueFilter;
	
	public CountriesListAdapter(Context context, ArrayList<Countries> countriesArrayList, ImageLoader imageLoader, DisplayImageOptions options) {
		mContext = context;
		mCountriesArrayList = countriesArrayList;
		mCountriesArrayListOriginal = countriesArrayList;
		mImageLoader = imageLoader;
		mDisplayImageOptions = options;
	}
	
	@Override
	public int getCount() {
		return mCountriesArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return mCountriesArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new row is inflated, and its child views cached in a tag, only when no recycled row is
		// passed in; otherwise the cached holder is reused, which saves the findViewById calls on
		// each bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.country_row, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.mIvFlag = (ImageView)convertView.findViewById(R.id.iv_flag);
			viewHolder.mTvCountryName = (UNTextView) convertView.findViewById(R.id.tv_country_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Countries country = mCountriesArrayList.get(position);
		viewHolder.mTvCountryName.setText("" + country.getCountryName());
		if (country.getCountryCode() != "") {
			mImageLoader.displayImage("assets://flags/"+country.getCountryCode()+".png", viewHolder.mIvFlag, mDisplayImageOptions);	
		}
		return convertView;
	}
	
	@Override
	public Filter getFilter() {
		if (mValueFilter == null) {
			mValueFilter = new ValueFilter();
		}
		return mValueFilter;
	}
	
	private static class ViewHolder {
		ImageView mIvFlag;
		UNTextView mTvCountryName;
	}
	
	/** Filters the countries by name. */

	private class ValueFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults result = new FilterResults();
			if (constraint != null && constraint.toString().length() > 0) {
				ArrayList<Countries> filteredItems = new ArrayList<Countries>();
				// Matches by substring after lowercasing both sides with the device's default
				// locale, which the class annotation allows; searching "land" keeps a name such as
				// "Iceland".
				for (int i = 0, l = mCountriesArrayListOriginal.size(); i < l; i++) {
					// Each match is a new Countries built from the source's code and name, so the
					// filtered list shares no objects with the source.
					Countries country = new Countries(mCountriesArrayListOriginal.get(i).getCountryCode(), mCountriesArrayListOriginal.get(i).getCountryName());
					if (country.getCountryName().toLowerCase().contains(constraint.toString().toLowerCase()))
						filteredItems.add(country);
				}
				result.count = filteredItems.size();
				result.values = filteredItems;
			} else {
				// A null or empty search returns the source list itself, not a copy, so the shown
				// list and the source become the same object again.
				result.count = mCountriesArrayListOriginal.size();
				result.values = mCountriesArrayListOriginal;
			}
			return result;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			mCountriesArrayList = (ArrayList<Countries>) results.values;
			// This guard keeps getCount and getView from reading a null list when the results
			// carry no values.
			if (mCountriesArrayList == null)
				mCountriesArrayList = new ArrayList<Countries>();
			notifyDataSetChanged();
		}
	}
}

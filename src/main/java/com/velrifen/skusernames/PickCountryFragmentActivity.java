/*
 * Lets the user pick a country from a searchable list and hands the choice back to the calling
 * activity. onCreate builds the image options and an adapter around an empty list, then wires the
 * list view and search field to that adapter. Last, it fills the same list from a string-array
 * resource whose entries join a code and a name with an underscore. Typing in the search field
 * runs the adapter's filter. Tapping a row returns that row's code and name under the keys
 * countryCode and countryName, then closes the activity.
 */
package com.velrifen.skusernames;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velrifen.skusernames.adapters.CountriesListAdapter;
import com.velrifen.skusernames.components.UNEditText;
import com.velrifen.skusernames.entities.Countries;

import java.util.ArrayList;

public class PickCountryFragmentActivity extends FragmentActivity {
	
	ListView mCountriesListView;
	CountriesListAdapter mCountriesListAdapter;
	/**
	 * The adapter keeps this same list object as its unfiltered source, so items added here later
	 * still show up in the adapter and are searched.
	 */
	ArrayList<Countries> mCountriesArrayList;
	UNEditText mSearchCountry;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mDisplayImageOptions;
	
	/** Lifecycle callbacks. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pick_country);
		// initGUI attaches the adapter that initData creates, so this order keeps the list view
		// from getting a null adapter.
		initData();
		initGUI();
		getCountriesFromStringArray();
	}
	
	void initGUI() {
		mCountriesListView = (ListView)findViewById(R.id.lv_countries);
		mCountriesListView.setAdapter(mCountriesListAdapter);
		mCountriesListView.setOnItemClickListener(onCountryItemClickListener);
		mSearchCountry = (UNEditText) findViewById(R.id.edt_search_country);
		mSearchCountry.addTextChangedListener(searchTextWatcher);
	}
	
	void initData() {
		mImageLoader = ImageLoader.getInstance();
		mDisplayImageOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.shape_default)
			.showImageForEmptyUri(R.drawable.shape_default)
			.showImageOnFail(R.drawable.shape_default)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
		mCountriesArrayList = new ArrayList<Countries>();
		mCountriesListAdapter = new CountriesListAdapter(this, mCountriesArrayList, mImageLoader, mDisplayImageOptions);		
	}

	void getCountriesFromStringArray() {
		mCountriesListAdapter.notifyDataSetInvalidated();
		String[] arrayStringCountries =  getResources().getStringArray(R.array.countries);
		if (arrayStringCountries.length > 0) {
			for (int i = 0; i < arrayStringCountries.length; i++) {
				// Only entries that split into exactly two parts are kept; an entry shaped like
				// code_name gives code and name, while an entry with no underscore or with two
				// underscores is skipped without notice.
				String[] separated = arrayStringCountries[i].split("_");
				if (separated.length == 2) {
					Countries country = new Countries(separated[0], separated[1]);
					mCountriesArrayList.add(country);
				}
			}
		}
		// The list was filled in place after the adapter was attached, so the view must be told to
		// redraw.
		mCountriesListAdapter.notifyDataSetChanged();
	}
	
	/** Text change listeners. */
	TextWatcher searchTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)	{
			// Filter.filter runs asynchronously, so the shown rows change only when the adapter
			// publishes the results.
			mCountriesListAdapter.getFilter().filter(s.toString());
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,	int after) { /* Empty */ }
		
		@Override
		public void afterTextChanged(Editable s) { /* Empty */ }
	};
	
	/** Item click listeners. */
	AdapterView.OnItemClickListener onCountryItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {			
			// Reading through the list view asks the adapter, so the position points into the
			// filtered list on screen, not the full list.
			Countries countryObject = (Countries) mCountriesListView.getItemAtPosition(position);
			Intent returnData = new Intent();
			returnData.putExtra("countryCode", countryObject.getCountryCode());
			returnData.putExtra("countryName", countryObject.getCountryName());
			// The caller reads countryCode and countryName from this intent in its result
			// callback.
			setResult(Activity.RESULT_OK, returnData);
			finish();
		}
	};
}

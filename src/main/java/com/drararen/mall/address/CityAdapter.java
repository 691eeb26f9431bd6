/*
 * Supplies city rows for a spinner-style list and also holds the locations returned for a pincode,
 * so callers can find which city to preselect. getSelectedCityPosition combines the two: it takes
 * the first pincode location's city id and looks it up in the city list through
 * getCityPositionById.
 */
package com.drararen.mall.address;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drararen.mall.R;
import com.drararen.mall.entities.City;
import com.drararen.mall.entities.PincodeLocation;

import java.util.ArrayList;
import java.util.List;

class CityAdapter extends BaseAdapter {

	private List<City> mCityList;
	private List<PincodeLocation> mPincodeLocationList;
	private Context mContext;
	
	public CityAdapter(Context context) {
		mContext = context;
		mCityList = new ArrayList<City>();
		mPincodeLocationList = new ArrayList<PincodeLocation>();
	}
	
	/**
	 * Replaces the list reference without calling notifyDataSetChanged.
	 */
	public void setCityList(List<City> cityList) {
		mCityList = cityList;
	}
	
	public void setPincodeLocation(List<PincodeLocation> pincodeLocationList){
		mPincodeLocationList =pincodeLocationList;
	}
	
	public List<PincodeLocation> getPincodeLocation(){
		return mPincodeLocationList;
	}
	
	public int getPincodeLocationCount(){
		return mPincodeLocationList.size();
	}
	
	/**
	 * Compares the id case-insensitively against every pincode location; an empty list gives
	 * false.
	 */
	public boolean IsSelectedCityMatchesPincodeLocation(String selectedCityId){
		if (mPincodeLocationList.size() > 0) {
			for (PincodeLocation city : mPincodeLocationList) {
				if (city.getCityId().equalsIgnoreCase(selectedCityId))
					return true;
			}
		}
		return false;
	}
	
	/**
	 * Positions are one-based because the counter increments before the check: for cities A, B, C,
	 * the id of B gives 2. No match gives -1.
	 */
	public int getCityPositionById(String cityId) {
		int position = 0;
		for (City city : mCityList) {
				position++;
			    if (city.getId().equalsIgnoreCase(cityId)) {
					return position;
				}
		}
		return -1;
	}
	
	/**
	 * Returns 0 when there are no pincode locations; otherwise it returns -1 if the first
	 * location's city is not in the city list.
	 */
	public int getSelectedCityPosition(){
		if(mPincodeLocationList.size() > 0){
			return getCityPositionById(mPincodeLocationList.get(0).getCityId());
		}
		return 0;  
	}

	@Override
	public int getCount() {
		return mCityList.size();
	}

	@Override
	public City getItem(int position) {
		return mCityList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView cityNameTxtView = null;
		TextView cityHelpTxtView = null;
		
		// Only new rows are inflated and get their text views cached in a ViewHolder; recycled
		// rows reuse the cached views. Only the city description is set here; the help view is
		// held but not written.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.credit_card_emi_spinner, parent,false);
			cityNameTxtView = (TextView) convertView.findViewById(R.id.tv_credit_card_emi_bank_name);
			cityHelpTxtView = (TextView) convertView.findViewById(R.id.spinner_title_help);
			convertView.setTag(new ViewHolder(cityNameTxtView  ,cityHelpTxtView));
		} else {
			ViewHolder holder = (ViewHolder) convertView.getTag();
			cityNameTxtView = holder.cityName;
			cityHelpTxtView = holder.cityNameHelp;
		}
		cityNameTxtView.setText(mCityList.get(position).getDescription());
		return convertView;
	}

	private static class ViewHolder {
		public final TextView cityName;
		public final TextView cityNameHelp;


		public ViewHolder(TextView txtView,TextView txtViewHelp) {
			this.cityName = txtView;
			this.cityNameHelp = txtViewHelp;
		}
	}
}

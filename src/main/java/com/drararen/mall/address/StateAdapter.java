/*
 * Feeds a list of State objects to an Android adapter view, showing each state's description in
 * one text row, and separately keeps a list of PincodeLocation entries that is only searched,
 * never displayed. Both lists start empty and are replaced whole by the setters, which store the
 * caller's list rather than copying it. getView reuses recycled rows and keeps each row's TextView
 * in a holder stored on the view's tag.
 */
package com.drararen.mall.address;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drararen.mall.R;
import com.drararen.mall.entities.PincodeLocation;
import com.drararen.mall.entities.State;

import java.util.ArrayList;
import java.util.List;

class StateAdapter extends BaseAdapter {

    private List<State> mStateList;
    private List<PincodeLocation> mPincodeLocationList;
    private Context mContext;

    public StateAdapter(Context context) {
        mContext = context;
        mStateList = new ArrayList<State>();
        mPincodeLocationList = new ArrayList<PincodeLocation>();
    }

    public void setStateList(List<State> stateList) {
        mStateList = stateList;
    }

    public void setPincodeLocation(List<PincodeLocation> pincodeLocationList) {
        mPincodeLocationList = pincodeLocationList;
    }

    public int getPincodeLocationCount() {
        return mPincodeLocationList.size();
    }

    /**
     * Case-insensitive search for a pincode location whose state id equals the given id; an empty
     * location list gives false.
     */
    public boolean IsSelectedStateMatchesPincodeLocation(String state) {
        if (mPincodeLocationList.size() > 0) {
            for (PincodeLocation location : mPincodeLocationList) {
                if (location.getStateId().equalsIgnoreCase(state)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The counter is raised before the comparison, so the result is one-based: a match on the
     * first state returns 1 and on the third returns 3, while no match returns -1.
     */
    public int getStatePositionById(String stateId) {
        int i = 0;
        for (State state : mStateList) {
            i++;
            if (state.getId().equalsIgnoreCase(stateId)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        return mStateList.size();
    }

    @Override
    public State getItem(int position) {
        return mStateList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext)
                    .inflate(R.layout.credit_card_emi_spinner, parent, false);
            TextView name = (TextView) convertView.findViewById(R.id.tv_credit_card_emi_bank_name);
            convertView.setTag(new ViewHolder(name));
            holder = null;
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // True only for a freshly inflated row, where the holder just attached to the tag is read
        // back here.
        if (null == holder) {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.stateName.setText(mStateList.get(position).getDescription());
        return convertView;
    }

    private static class ViewHolder {
        public final TextView stateName;

        public ViewHolder(TextView stateName) {
            this.stateName = stateName;
        }
    }
}

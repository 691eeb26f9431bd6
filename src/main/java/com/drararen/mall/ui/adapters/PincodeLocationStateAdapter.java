/*
 * Supplies state names to a list or spinner from PincodeLocation entries, one row per entry,
 * reusing the credit-card EMI spinner row layout and caching its TextView in a ViewHolder tag.
 * setPincodeLocationList swaps the backing list without notifying, so shown rows change only after
 * notifyDataSetChanged.
 */
package com.drararen.mall.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drararen.mall.R;
import com.drararen.mall.entities.PincodeLocation;

import java.util.ArrayList;
import java.util.List;

public class PincodeLocationStateAdapter extends BaseAdapter {

    private Context mContext;
    private List<PincodeLocation> mPincodeLocationsList;

    public PincodeLocationStateAdapter(Context context) {
        this.mContext = context;
        this.mPincodeLocationsList = new ArrayList<>();
    }

    public void setPincodeLocationList(List<PincodeLocation> pincodeLocationList) {
        this.mPincodeLocationsList = pincodeLocationList;
    }

    /**
     * Returns one more than the list index of the first entry whose state id matches ignoring
     * case, or -1 when none does; for states A, B, C a match on C gives 3.
     */
    public int getStatePositionById(String preSelectedStateCode) {
        int position= 0;
        for (PincodeLocation pincodeLocation : mPincodeLocationsList) {
            position++;
            if (pincodeLocation.getStateId().equalsIgnoreCase(preSelectedStateCode)) {
                return position;
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        return mPincodeLocationsList.size();
    }

    @Override
    public PincodeLocation getItem(int position) {
        return mPincodeLocationsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids do not tell states apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView stateName;

        // Inflates only when no recycled row is offered; a recycled row's holder supplies the
        // TextView without another findViewById.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.credit_card_emi_spinner, parent, false);
            stateName = (TextView) convertView.findViewById(R.id.tv_credit_card_emi_bank_name);
            // Hold a reference to the subviews in the tag for view recycling:
            ViewHolder holder= new ViewHolder(stateName);
            convertView.setTag(holder);
        } else {
            ViewHolder holder = (ViewHolder) convertView.getTag();
            stateName = holder.stateName;
        }

        stateName.setText(mPincodeLocationsList.get(position).getStateName());
        return convertView;
    }

    private static class ViewHolder {
        public final TextView stateName;

        public ViewHolder(TextView stateName) {
            this.stateName = stateName;
        }
    }
}

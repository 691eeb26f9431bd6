/*
 * Fills the plan-details list in the EMI dialog with one row per header of the current bank. Each
 * row shows the header text and that header's value from the charges map of the tenure at
 * mEmiPeriodPostion. The bank and tenure index are set from outside, and after changing the index
 * the caller calls notifyDataSetChanged to redraw the rows. Rows whose header has help text show a
 * help control that opens the text in a CustomAlertDialog. The accessors return the payment-mode
 * id, description, period and charges of that same tenure.
 */
package com.drararen.mall.checkout.payment;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drararen.mall.R;
import com.drararen.mall.entities.EmiBank;
import com.drararen.mall.entities.EmiDetails;
import com.drararen.mall.entities.EmiHeaders;
import com.drararen.mall.entities.ExtraCharges;
import com.drararen.mall.ui.components.CustomAlertDialog;
import com.drararen.mall.utils.UiHelper;

class EmiPlanListAdapter extends BaseAdapter {

    private EmiBank mEmiBank;

    /**
     * Index into mEmiBank.getDetails(). It starts at 0, the first tenure, and must be in range for
     * every accessor and for getView.
     */
    private int mEmiPeriodPostion;

    private Context mContext;

    public EmiPlanListAdapter(Context context) {

        this.mContext = context;

        this.mEmiBank = new EmiBank();
    }

    public void setEmiBank(EmiBank emiBanks) {

        this.mEmiBank = emiBanks;
    }

    public void setEmiPeriodPosition(int position) {

        this.mEmiPeriodPostion = position;
    }

    @Override
    public int getCount() {

        // The row count follows the header list, not the tenure list. The same header rows appear
        // for every tenure, and only their values change.
        return mEmiBank.getHeaderList().size();
    }

    @Override
    public EmiHeaders getItem(int position) {

        return mEmiBank.getHeaderList().get(position);
    }

    @Override
    public long getItemId(int position) {

        return 0;
    }

    public String getPaymentModeId() {

        return mEmiBank.getDetails().get(mEmiPeriodPostion).getPaymentModeId();
    }
    public String getPaymentModeDescirption(){
        return mEmiBank.getDetails().get(mEmiPeriodPostion).getPaymentModeDesc();
    }

    public String getEmiPeriodString() {

        // For example, period "12" gives "12 months".
        return mEmiBank.getDetails().get(mEmiPeriodPostion).getPeriod() + " " + "months";
    }

    public ExtraCharges getExtraCharge() {

        return mEmiBank.getDetails().get(mEmiPeriodPostion).getExtraCharges();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;

        if (null == convertView) {

            viewHolder = new ViewHolder();

            LayoutInflater layoutInflater = LayoutInflater.from(mContext);

            convertView = layoutInflater.inflate(R.layout.emi_plan_options, parent, false);

            viewHolder.mEmiHeader = (TextView) convertView.findViewById(R.id.emi_heading);
            viewHolder.mEmivalues = (TextView) convertView.findViewById(R.id.emi_value);
            viewHolder.mEMiHelp = (TextView) convertView.findViewById(R.id.emi_help);

            convertView.setTag(viewHolder);

        } else {

            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The header's key picks both the row styling and the value looked up in the charges map.
        String key = mEmiBank.getHeaderList().get(position).getKeyName();

        viewHolder.mEmiHeader.setText(mEmiBank.getHeaderList().get(position).getHeader());

        // The row position is stored on the help view so the shared clickListener can find which
        // header to explain.
        viewHolder.mEMiHelp.setTag(position);

        // This is a substring match: any key containing "totalCost" is shown bold red, and every
        // other key plain black. Both branches set colour and typeface because a recycled row may
        // carry the other style.
        if (key.contains("totalCost")) {

            viewHolder.mEmivalues.setTextColor(mContext.getResources().getColor(R.color.red));
            viewHolder.mEmivalues.setTypeface(Typeface.DEFAULT_BOLD);

        } else {

            viewHolder.mEmivalues.setTextColor(mContext.getResources().getColor(R.color.black));
            viewHolder.mEmivalues.setTypeface(Typeface.DEFAULT);

        }

        // Keys containing "interest" get a "%" suffix and keep the default font, so a stored "13"
        // shows as "13%". Other values get the rupee bold style.
        if (!key.contains("interest")) {

            viewHolder.mEmivalues.setText(mEmiBank.getDetails().get(mEmiPeriodPostion).getExtraCharges().chargesMap.get(key));
            UiHelper.getInstance().applyRupeeFontBoldStyle(viewHolder.mEmivalues);

        } else {

            viewHolder.mEmivalues.setText(mEmiBank.getDetails().get(mEmiPeriodPostion).getExtraCharges().chargesMap.get(key) + "%");

        }

        if (!TextUtils.isEmpty(mEmiBank.getHeaderList().get(position).getHelpText())) {

            viewHolder.mEMiHelp.setVisibility(View.VISIBLE);
            viewHolder.mEMiHelp.setOnClickListener(clickListener);

        } else {

            // INVISIBLE hides the help control but keeps its space in the row layout.
            viewHolder.mEMiHelp.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    /**
     * One listener serves all rows. It turns the position tag back into an int and shows that
     * header's help text.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            int position = Integer.parseInt(v.getTag().toString());

            CustomAlertDialog customAlerDialog = new CustomAlertDialog(mContext, mEmiBank.getHeaderList().get(position).getHelpText(), false);
            customAlerDialog.setNegativeButtonListener(null);
            customAlerDialog.setPositiveButtonListener(null);
            customAlerDialog.showDialog();
        }
    };

    private static class ViewHolder {

        public TextView mEmiHeader;

        public TextView mEmivalues;

        public TextView mEMiHelp;
    }
}

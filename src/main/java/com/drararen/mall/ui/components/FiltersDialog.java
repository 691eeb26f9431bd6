/*
 * Shows a full-screen dialog where the user picks product filters for a category, and returns the
 * picked filters through a callback. showDialog builds two lists of getClone results: mFilterList
 * is edited by the panels, and tempFilterList is kept for reset. It then marks the filters the
 * caller says are already applied, reads the price bounds from the first entry, and opens the
 * first panel. Tapping a filter type shows one of four panels: a price seek bar, a colour list, a
 * checkbox, or a plain value list. Each panel toggles flags on mFilterList and refreshes the type
 * list. Apply prunes a clone of the list in appliedFilter and passes the result to the callback,
 * while reset rebuilds the lists from tempFilterList.
 */
package com.drararen.mall.ui.components;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drararen.mall.R;
import com.drararen.mall.analytics.TrackingFeature;
import com.drararen.mall.entities.Filter;
import com.drararen.mall.entities.FilterValues;
import com.drararen.mall.ui.adapters.FilterColorAdapter;
import com.drararen.mall.ui.adapters.FilterCommonAdapter;
import com.drararen.mall.ui.adapters.FilterTypeListAdapter;
import com.drararen.mall.ui.callbacks.IClickCallback;
import com.drararen.mall.utils.UiHelper;

import java.util.ArrayList;
import java.util.List;

public class FiltersDialog extends Dialog {

    /**
     * The actual bounds come from the first two values of the first filter, truncated to int. The
     * applied bounds hold the range currently chosen, and 0 for both means no price range is
     * applied.
     */
    private Integer mMinActualPrice, mMaxActualPrice;
    private Integer mMinAppliedPrice = 0, mMaxAppliedPrice = 0;

    private Context mContext;
    private FilterTypeListAdapter filterTypeListAdapter;
    private FilterCommonAdapter filterCommonAdapter;
    private FilterColorAdapter filterColorAdapter;

    private TextView applyBtn, resetBtn, minAppliedPriceView, maxAppliedPriceView, minActualPriceView, maxActualPriceView, changedPriceView;

    private CheckBox avaliability_checkBox;
    private List<FilterValues> commonFilterValues, colorFilterValue;
    private ListView filterListView;
    /**
     * mFilterList is the working copy that the panels edit and apply reads. tempFilterList is the
     * unchanged copy that reset rebuilds from. mAppliedfilterList is the caller's previously
     * applied list, matched by name or code. mCopyOfFilterList is the clone that done prunes.
     * resetFilterList is what the type list shows after a reset.
     */
    private List<Filter> mFilterList, mAppliedfilterList, mCopyOfFilterList , resetFilterList, tempFilterList;
    /**
     * Guards onPriceChanged so the seek bar is built once per showDialog or reset. onPriceChanged
     * sets it to true, and it is cleared just before priceFilter(0) is called.
     */
    private boolean priceFilter;
    private RangeSeekBar<Integer> rangeSeekBar;
    private ViewGroup seekBar_layout;
    private String mCategoryId;

    /**
     * Filter codes are always compared case-insensitively against getFilterCode.
     */
    private final String PRICE_FILTER="SF_PRC";
    private final String COLOR_FILTER="SF_CLR";
    private final String RESET_FILTER = "SF_RST";

    public FiltersDialog(final Context context) {
        // requestWindowFeature must run before setContentView, because Android rejects window
        // features requested after content is set.
        super(context, android.R.style.Theme_Light);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContext = context;
        setCancelable(true);
        setContentView(R.layout.category_filters);
        filterListView = (ListView) findViewById(R.id.filter_list);
        applyBtn = (TextView) findViewById(R.id.filter_apply_btn);
        resetBtn = (TextView) findViewById(R.id.filter_reset_btn);
        ImageView close = (ImageView) findViewById(R.id.dialog_back_button);
        TextView title = ((TextView) findViewById(R.id.dialog_title_tv));
        title.setText(context.getString(R.string.filter_label));

        close.setOnClickListener(new View.OnClickListener() {
                                     @Override
                                     public void onClick(View v) {
                                         dismiss();
                                     }
                                 }
        );

        // The type-list adapter is created once per dialog instance, and each showDialog swaps in
        // a new filter list.
        filterTypeListAdapter=new FilterTypeListAdapter(mContext);
        filterListView.setAdapter(filterTypeListAdapter);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dismiss();
    }

    private View.OnClickListener getApplyOnClickListener(final IClickCallback<List<Filter>> iClickCallback) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast holds because mFilterList is always an ArrayList built in showDialog.
                // done works on clones, so mFilterList itself is not pruned, and the callback gets
                // the pruned list before the dialog closes.
                iClickCallback.onClick(done((ArrayList<Filter>) mFilterList));
                dismiss();
            }
        };
    }

    private View.OnClickListener getResetOnClickListener(final IClickCallback<List<Filter>> iClickCallback) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset keeps the dialog open, and nothing reaches the caller until apply is
                // tapped.
                reset();
            }
        };
    }

    /**
     * Preconditions: filterList must be non-empty, its first entry must hold at least two numeric
     * values, and selectedFilterList must be non-null. Every listener below reads the lists this
     * method sets, so it must run before any of them fire.
     */
    public void showDialog(final IClickCallback<List<Filter>> filtersClickCallBack,List<Filter> filterList,List<Filter> selectedFilterList , final String categoryId) {
        TrackingFeature.getInstance().sendViewEvent("FilterView");
        mCategoryId = categoryId;
        tempFilterList = new ArrayList<>();
        mFilterList = new ArrayList<>();
        for (Filter filter : filterList){
            mFilterList.add(filter.getClone(filter));
            tempFilterList.add(filter.getClone(filter));
        }
        // Kept by reference, not copied. reset later replaces this field with a new empty list.
        mAppliedfilterList = selectedFilterList;

        // Cleared so that a range from an earlier showDialog does not carry over when the caller
        // now has no price filter applied.
        mMinAppliedPrice = 0;
        mMaxAppliedPrice = 0;

        for(int i = 0;i < mAppliedfilterList.size();i++){
            if(mAppliedfilterList.get(i).getFilterCode().equalsIgnoreCase("SF_PRC")){
                // The value is parsed as a float and then cast, so "499.99" becomes 499, and a
                // non-numeric value throws NumberFormatException. If several applied entries carry
                // the price code, the last one wins.
                mMinAppliedPrice = (int) Float.parseFloat(mAppliedfilterList.get(i).getFilterValues().get(0).values);
                mMaxAppliedPrice = (int) Float.parseFloat(mAppliedfilterList.get(i).getFilterValues().get(1).values);
            }
        }

        // reading minActualValue and max value from the prices array
        mMinActualPrice = (int) Float.parseFloat(mFilterList.get(0).getFilterValues().get(0).values);
        // Entry 0 is used whatever its code is. For example, values "0" and "25000" give actual
        // bounds of 0 and 25000.
        mMaxActualPrice = (int) Float.parseFloat(mFilterList.get(0).getFilterValues().get(1).values);

        // Must run after mAppliedfilterList is set and before the adapter receives the list, so
        // the type list opens with the applied entries marked.
        setFilterSelectedState();
        filterListView.setOnItemClickListener(itemClickListener);
        applyBtn.setOnClickListener(getApplyOnClickListener(filtersClickCallBack));
        resetBtn.setOnClickListener(getResetOnClickListener(filtersClickCallBack));
        filterTypeListAdapter.setFilterList(mFilterList);
        filterTypeListAdapter.notifyDataSetChanged();
        filterTypeListAdapter.setSelectedPosition(0);
        filterListView.setSelection(0);
        // seekBar_layout stays null until onPriceChanged first runs. On a later show, the old seek
        // bar is removed so the new one is not stacked under it.
        if (seekBar_layout != null) {
            seekBar_layout.removeView(rangeSeekBar);
        }
        priceFilter = false;
        // Clearing the flag first lets priceFilter(0) build a new seek bar. If entry 0 lacks the
        // price code, no panel is switched on here.
        priceFilter(0);
        show();
    }

    /**
     * Routes each tap by the filter code of the tapped entry. Codes other than price, colour and
     * "SF_INSTCK" all go to the common value-list panel.
     */
    private AdapterView.OnItemClickListener itemClickListener= new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                final int position, long itemId) {
            // This colours only the tapped row view. The adapter's selected position is what
            // persists when rows are redrawn.
            view.findViewById(R.id.filter_background).setBackgroundColor(Color.DKGRAY);
            filterTypeListAdapter.setSelectedPosition(position);
            if(mFilterList.get(position).getFilterCode().equalsIgnoreCase(PRICE_FILTER)) {
                priceFilter(position);
            } else if(mFilterList.get(position).getFilterCode().equalsIgnoreCase(COLOR_FILTER)) {
                colorFilter(position);
            } else if(mFilterList.get(position).getFilterCode().equalsIgnoreCase("SF_INSTCK")) {
                avaliabilityFilter(position);
            } else {
                commonFilter(position);
            }
        }
    };

    /**
     * The checkbox mirrors the entry's isSelected flag. The listener is attached before
     * setChecked, so the setChecked below also fires it and writes the same flag back.
     */
    void avaliabilityFilter(final int position) {
        (findViewById(R.id.filter_price_layout)).setVisibility(View.GONE);
        (findViewById(R.id.filter_common_layout)).setVisibility(View.GONE);
        (findViewById(R.id.filter_color_layout)).setVisibility(View.GONE);
        (findViewById(R.id.filter_availability_layout)).setVisibility(View.VISIBLE);

        List<FilterValues> appliedVaules = null;
        if(!mAppliedfilterList.isEmpty()) {
            appliedVaules = getAppliedValues(mFilterList.get(position).getFilterCode());
        }
        avaliability_checkBox = (CheckBox)findViewById(R.id.hide_ofs_check);

        // The listener is replaced each time this panel opens, so position always refers to the
        // entry tapped most recently.
        avaliability_checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(avaliability_checkBox.isChecked()) {
                    mFilterList.get(position).setSelected(true);
                }else{
                    mFilterList.get(position).setSelected(false);
                }
                filterTypeListAdapter.setFilterList(mFilterList);
                filterTypeListAdapter.notifyDataSetChanged();
            }
        });

        if(mFilterList.get(position).isSelected()) {
            avaliability_checkBox.setChecked(true);
        }else{
            mFilterList.get(position).setSelected(false);
            avaliability_checkBox.setChecked(false);
        }
        filterTypeListAdapter.setFilterList(mFilterList);
        filterTypeListAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the entry's values in a list where each tap toggles one value. The entry's own flag
     * ends up true exactly when at least one of its values is selected.
     */
    void commonFilter(final int posi){

        (findViewById(R.id.filter_price_layout)).setVisibility(View.GONE);
        (findViewById(R.id.filter_common_layout)).setVisibility(View.VISIBLE);
        (findViewById(R.id.filter_color_layout)).setVisibility(View.GONE);
        (findViewById(R.id.filter_availability_layout)).setVisibility(View.GONE);

        ListView common_filter_list=(ListView)findViewById(R.id.filter_common_listView);
        // The adapter and the toggles below act on the list returned by getFilterValues for the
        // tapped entry, which is what appliedFilter later reads from mFilterList.
        commonFilterValues = mFilterList.get(posi).getFilterValues();

        filterCommonAdapter=new FilterCommonAdapter(mContext,commonFilterValues,mFilterList.get(posi).getName());
        common_filter_list.setAdapter(filterCommonAdapter);

        common_filter_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View rowView,
                                    int position, long id) {
                if(commonFilterValues.get(position).isSelected()) {
                    commonFilterValues.get(position).setSelected(false);
                }else{
                    commonFilterValues.get(position).setSelected(true);
                }
                // Any selected value sets the entry flag to true and stops the loop. Otherwise
                // each unselected value sets it to false. For example, [off, on] first sets false,
                // then sets true and breaks. An empty value list leaves the flag unchanged.
                for(FilterValues values : commonFilterValues) {
                    if(values.isSelected()) {
                        mFilterList.get(posi).setSelected(true);
                        filterTypeListAdapter.setFilterList(mFilterList);
                        filterTypeListAdapter.notifyDataSetChanged();
                        break;
                    }else{
                        mFilterList.get(posi).setSelected(false);
                        filterTypeListAdapter.setFilterList(mFilterList);
                        filterTypeListAdapter.notifyDataSetChanged();
                    }
                }
                // Hands the updated list back so the adapter can redraw the checks.
                filterCommonAdapter.setSelectedPosition(commonFilterValues);
            }
        });
    }

    /**
     * Works the same way as commonFilter, but uses the colour adapter and its own list view, with
     * the same rule that the entry is selected when any colour is selected.
     */
    void colorFilter(final int posi) {
        (findViewById(R.id.filter_price_layout)).setVisibility(View.GONE);
        (findViewById(R.id.filter_common_layout)).setVisibility(View.GONE);
        (findViewById(R.id.filter_color_layout)).setVisibility(View.VISIBLE);
        (findViewById(R.id.filter_availability_layout)).setVisibility(View.GONE);
        ListView color_filter_list=(ListView)findViewById(R.id.filter_color_listView);
        colorFilterValue = mFilterList.get(posi).getFilterValues();

        filterColorAdapter = new FilterColorAdapter(mContext,colorFilterValue, mFilterList.get(posi).getName());
        color_filter_list.setAdapter(filterColorAdapter);

        color_filter_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View rowView,
                                    int position, long id) {
                if(colorFilterValue.get(position).isSelected()) {
                    colorFilterValue.get(position).setSelected(false);
                }else{
                    colorFilterValue.get(position).setSelected(true);
                }
                // Same any-selected rule as in commonFilter: [off, off] ends false, and [on, off]
                // ends true after the first iteration.
                for(FilterValues values : colorFilterValue) {
                    if(values.isSelected()) {
                        mFilterList.get(posi).setSelected(true);
                        filterTypeListAdapter.setFilterList(mFilterList);
                        filterTypeListAdapter.notifyDataSetChanged();
                        break;
                    }else{
                        mFilterList.get(posi).setSelected(false);
                        filterTypeListAdapter.setFilterList(mFilterList);
                        filterTypeListAdapter.notifyDataSetChanged();
                    }
                }
                filterColorAdapter.setSelectedPosition(colorFilterValue);
            }
        });
    }

    /**
     * Returns the values of the first applied filter whose code matches, ignoring case, or a new
     * empty list when none matches.
     */
    private List<FilterValues> getAppliedValues(String filterCode) {
        List<FilterValues> filterValuesList = new ArrayList<>();
        for(int i = 0;i < mAppliedfilterList.size();i++){
            if(filterCode.equalsIgnoreCase(mAppliedfilterList.get(i).getFilterCode())){
                filterValuesList = mAppliedfilterList.get(i).getFilterValues();
                break;
            }
        }
        return filterValuesList;
    }

    /**
     * Acts only when the entry at position carries the price code. Showing the panel again does
     * not rebuild the seek bar while the priceFilter flag is true, so the thumbs keep their
     * positions.
     */
    void priceFilter(final int position) {
        if(mFilterList.size() > 0) {
            if (mFilterList.get(position).getFilterCode().equalsIgnoreCase("SF_PRC")) {
                (findViewById(R.id.filter_price_layout)).setVisibility(View.VISIBLE);
                (findViewById(R.id.filter_common_layout)).setVisibility(View.GONE);
                (findViewById(R.id.filter_color_layout)).setVisibility(View.GONE);
                (findViewById(R.id.filter_availability_layout)).setVisibility(View.GONE);
                List<FilterValues> appliedVaules = new ArrayList<>();
                if (!mAppliedfilterList.isEmpty()) {
                    appliedVaules = getAppliedValues(mAppliedfilterList.get(position).getFilterCode());
                }
                // The flag check is what limits seek bar creation to the first visit after
                // showDialog or reset.
                if (mFilterList.size() > 0 && !priceFilter) {
                    onPriceChanged(position, appliedVaules);
                }
            }
        }
    }

    /**
     * Fills the four price labels, then builds a RangeSeekBar over the actual bounds, wires its
     * change listener, and adds it to seekBar_layout, remembering both in fields.
     */
    void onPriceChanged (final int position,List<FilterValues> appliedVaules){

        minAppliedPriceView = (TextView) findViewById(R.id.min_price);
        maxAppliedPriceView = (TextView) findViewById(R.id.max_price);
        minActualPriceView = (TextView) findViewById(R.id.fixed_min_price_label);
        maxActualPriceView = (TextView) findViewById(R.id.fixed_max_price_label);
        changedPriceView = (TextView) findViewById(R.id.changed_price);
        priceFilter = true;
        // Shows the applied range if either end is non-zero, and the actual bounds otherwise. With
        // actual bounds 0–25000 and applied 0/0, the labels read 0 and 25000.
        if (mMinAppliedPrice > 0 || mMaxAppliedPrice > 0) {
            minAppliedPriceView.setText(mMinAppliedPrice.toString());
            maxAppliedPriceView.setText(mMaxAppliedPrice.toString());
        } else {
            minAppliedPriceView.setText(mMinActualPrice.toString());
            maxAppliedPriceView.setText(mMaxActualPrice.toString());
        }

        // Pulls the labels back inside the actual range. Applied 1000–30000 against actual 0–25000
        // shows 1000 and 25000.
        if (mMinActualPrice > mMinAppliedPrice)
            minAppliedPriceView.setText(mMinActualPrice.toString());
        if (mMaxActualPrice < mMaxAppliedPrice)
            maxAppliedPriceView.setText(mMaxActualPrice.toString());

        minActualPriceView.setText(mMinActualPrice.toString());
        maxActualPriceView.setText(mMaxActualPrice.toString());
        UiHelper.getInstance().applyRupeeFontBoldStyle(minAppliedPriceView);
        UiHelper.getInstance().applyRupeeFontBoldStyle(maxAppliedPriceView);
        UiHelper.getInstance().applyRupeeFontBoldStyle(minActualPriceView);
        UiHelper.getInstance().applyRupeeFontBoldStyle(maxActualPriceView);
        // Picks the last two constructor arguments by comparing label text. Both ends equal gives
        // 0,0, both differ gives 100,100, only min differs gives 100,0, and only max differs gives
        // 0,100. These four cases cover every combination, so rangeSeekBar is always assigned.
        if(minAppliedPriceView.getText().toString().equalsIgnoreCase(minActualPriceView.getText().toString()) && maxAppliedPriceView.getText().toString().equalsIgnoreCase(maxActualPriceView.getText().toString())){
            rangeSeekBar = new RangeSeekBar<>(mMinActualPrice, mMaxActualPrice, 0,0,mContext,changedPriceView);
        }else if(!minAppliedPriceView.getText().toString().equalsIgnoreCase(minActualPriceView.getText().toString()) && !maxAppliedPriceView.getText().toString().equalsIgnoreCase(maxActualPriceView.getText().toString())){
            rangeSeekBar = new RangeSeekBar<>(mMinActualPrice, mMaxActualPrice, 100, 100,mContext, changedPriceView);
        }else if(!minAppliedPriceView.getText().toString().equalsIgnoreCase(minActualPriceView.getText().toString())){
            rangeSeekBar = new RangeSeekBar<>(mMinActualPrice, mMaxActualPrice, 100, 0,mContext,changedPriceView);
        }else if(!maxAppliedPriceView.getText().toString().equalsIgnoreCase(maxActualPriceView.getText().toString())){
            rangeSeekBar = new RangeSeekBar<>(mMinActualPrice, mMaxActualPrice, 0, 100,mContext,changedPriceView);
        }

        // Each drag updates the labels and the applied fields. The price entry is selected unless
        // the chosen range covers the whole actual range. With actual bounds 0–25000, dragging to
        // 0–25000 deselects it, and dragging to 500–25000 selects it.
        rangeSeekBar
                .setOnRangeSeekBarChangeListener(
                        new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
                            @Override
                            public void onRangeSeekBarValuesChanged(
                                    RangeSeekBar<?> rangeSeekBar,Integer minValue, Integer maxValue) {
                                minAppliedPriceView.setText(minValue.toString());
                                maxAppliedPriceView.setText(maxValue.toString());

                                mMinAppliedPrice = minValue;
                                mMaxAppliedPrice = maxValue;
                                changedPriceView.setVisibility(View.INVISIBLE);
                                UiHelper.getInstance().applyRupeeFontBoldStyle(minAppliedPriceView);
                                UiHelper.getInstance().applyRupeeFontBoldStyle(maxAppliedPriceView);
                                // The value passed to setFilterSelected follows the same choice as
                                // the entry flag: 1 for the full range and 0 otherwise.
                                filterTypeListAdapter.setFilterSelected(0);
                                mFilterList.get(position).setSelected(true);
                                if(mMinActualPrice >= minValue && mMaxActualPrice <= maxValue){
                                    mFilterList.get(position).setSelected(false);
                                    filterTypeListAdapter.setFilterSelected(1);
                                }else{
                                    mFilterList.get(position).setSelected(true);
                                    filterTypeListAdapter.setFilterSelected(0);
                                }
                                filterTypeListAdapter.setFilterList(mFilterList);
                                filterTypeListAdapter.notifyDataSetChanged();
                            }
                        });
        // Kept in a field so that showDialog and reset can remove this seek bar before building
        // another.
        seekBar_layout = (ViewGroup) findViewById(R.id.seekBar_layout);
        seekBar_layout.addView(rangeSeekBar);
    }

    /**
     * Rebuilds the working list from tempFilterList, builds a deselected resetFilterList for the
     * type list, drops the applied list, and rebuilds the price seek bar at full range.
     */
    void reset() {
        resetFilterList = new ArrayList<>();
        // Cleared and refilled in place, so the apply listener keeps reading the same list object.
        mFilterList.clear();
        for (Filter filter : tempFilterList){
            resetFilterList.add(filter.getClone(filter));
            mFilterList.add(filter.getClone(filter));
        }
        for(int i=0;i<resetFilterList.size();i++){
            resetFilterList.get(i).setSelected(false);
        }
        mAppliedfilterList = new ArrayList<>();
        filterTypeListAdapter.setFilterList(resetFilterList);
        filterTypeListAdapter.notifyDataSetChanged();
        filterTypeListAdapter.setSelectedPosition(0);
        filterListView.setSelection(0);

        // Requires seekBar_layout to be set, which means onPriceChanged must have run at least
        // once.
        seekBar_layout.removeView(rangeSeekBar);
        priceFilter = false;
        // Setting the applied bounds to the actual ones opens the new bar at full range. It also
        // makes appliedFilter drop the price entry unless the user drags again.
        mMinAppliedPrice = mMinActualPrice;
        mMaxAppliedPrice = mMaxActualPrice;
        priceFilter(0);
        (((CheckBox)findViewById(R.id.hide_ofs_check))).setChecked(false);
        // Clears value flags on the resetFilterList entries. Common entries have their selected
        // values cleared, colour values also have notApplied cleared, and the price, availability
        // and reset entries are left as they are.
        for(Filter filter : resetFilterList){
            if(!filter.getFilterCode().equalsIgnoreCase(COLOR_FILTER) && !filter.getFilterCode().equalsIgnoreCase("SF_INSTCK") && !filter.getFilterCode().equalsIgnoreCase(PRICE_FILTER) && !filter.getFilterCode().equalsIgnoreCase(RESET_FILTER)){
                List<FilterValues> filterValues = filter.getFilterValues();
                for(FilterValues fv : filterValues){
                    if(fv.isSelected()){
                        fv.setSelected(false);
                    }
                }
            }else{
                if(filter.getFilterCode().equalsIgnoreCase(COLOR_FILTER)){
                    List<FilterValues> filterValues = filter.getFilterValues();
                    for(FilterValues fv : filterValues){
                        if(fv.isSelected()){
                            fv.setSelected(false);
                        }
                        if(fv.isNotApplied()){
                            fv.setNotApplied(false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Clones the list and prunes the clone. It sends one analytics event per applied filter and
     * one with all display names joined. For example, "Brand" and "Size" build ",Brand,Size", and
     * substring(1) turns that into "Brand,Size".
     */
    List<Filter> done(ArrayList<Filter> filterList) {
        mCopyOfFilterList = new ArrayList<>();
        // Create a clone of Filter List and send it back
        for (Filter filter : filterList) {
            mCopyOfFilterList.add(filter.getClone(filter));
        }
        List<Filter> mAppliedFilter = appliedFilter(mCopyOfFilterList);
        // The size check ensures filterName holds at least one leading comma before substring(1)
        // runs.
        if(mAppliedFilter.size() > 0) {
            String filterName="";
            for (Filter filter : mAppliedFilter) {
                filterName = filterName.concat("," + filter.getDisplayName());
                TrackingFeature.getInstance().publishGAEvent("Filters", filter.getDisplayName(), mCategoryId, 0L);
            }
            filterName = filterName.substring(1);
            TrackingFeature.getInstance().publishGAEvent("Filters", filterName, mCategoryId, 0L);
        }
        return mAppliedFilter;
    }

    /**
     * Prunes the given list in place and returns the same list. After every removal, i or j is
     * decremented so the loop revisits the element that shifted into the freed slot.
     */
    List<Filter> appliedFilter(List<Filter> filterList) {
        List<Filter> myfilterList = filterList;
        for (int i = 0; i < myfilterList.size(); i++ ) {
            if(!myfilterList.get(i).getFilterCode().equalsIgnoreCase("SF_INSTCK") && !myfilterList.get(i).getFilterCode().equalsIgnoreCase("SF_PRC") && !myfilterList.get(i).getFilterCode().equalsIgnoreCase("SF_RST")) {
                List<FilterValues> filterValues = myfilterList.get(i).getFilterValues();
                List<FilterValues> appliedVaules = new ArrayList<>();
                if (!mAppliedfilterList.isEmpty()) {
                    appliedVaules = getAppliedValues(myfilterList.get(i).getFilterCode());
                }

                // All three branches remove an unselected value, so whether it appears among the
                // applied values makes no difference. For example, [S selected, M, L] removes M,
                // then L, and leaves [S]. When the last value goes, the entry is removed as well.
                for (int j = 0; j < filterValues.size(); j++) {
                    if (!filterValues.get(j).isSelected()) {
                        if (!appliedVaules.isEmpty()) {
                            if (isApplied(filterValues.get(j).values, appliedVaules)) {
                                if (filterValues.get(j).isSelected()) {
                                    //do nothing
                                } else {
                                    filterValues.remove(j);
                                    if(filterValues.size() == 0){
                                        myfilterList.remove(i);
                                        i--;
                                    }
                                    j--;
                                }
                            } else {
                                filterValues.remove(j);
                                if(filterValues.size() == 0){
                                    myfilterList.remove(i);
                                    i--;
                                }
                                j--;
                            }
                        } else {
                            filterValues.remove(j);
                            if(filterValues.size() == 0){
                                myfilterList.remove(i);
                                i--;
                            }
                            j--;
                        }
                    }
                }
            }else{
                if(myfilterList.get(i).getFilterCode().equalsIgnoreCase("SF_PRC")){
                    List<FilterValues> appliedVaules = new ArrayList<>();
                    if (!mAppliedfilterList.isEmpty()) {
                        appliedVaules = getAppliedValues(myfilterList.get(i).getFilterCode());
                    }
                    // If either end is narrower than the actual range, both values are rewritten
                    // to the applied range. For example, actual 0–25000 with applied 500–20000
                    // gives "500" and "20000".
                    if(mMinActualPrice < mMinAppliedPrice || mMaxActualPrice > mMaxAppliedPrice){
                        myfilterList.get(i).getFilterValues().get(0).setValues(mMinAppliedPrice.toString());
                        myfilterList.get(i).getFilterValues().get(1).setValues(mMaxAppliedPrice.toString());
                    }
                    // A full-range choice or an unset 0/0 range removes the price entry, so the
                    // caller gets no price filter.
                    if(mMinActualPrice.intValue() == mMinAppliedPrice.intValue() && mMaxActualPrice.intValue() == mMaxAppliedPrice.intValue()){
                        myfilterList.remove(i);
                        i--;
                    }
                    if(mMinAppliedPrice == 0 && mMaxAppliedPrice == 0){
                        myfilterList.remove(i);
                        i--;
                    }
                }else if(myfilterList.get(i).getFilterCode().equalsIgnoreCase("SF_INSTCK")){
                    // When the entry is selected, it keeps only its first value and that value is
                    // set to "false". Otherwise the first value is set to "true".
                    // setFilterSelectedState reads "true" the opposite way, as not selected. This
                    // entry is never removed.
                    if(myfilterList.get(i).isSelected()) {
                        if (myfilterList.get(i).getFilterValues().size() > 1) {
                            myfilterList.get(i).getFilterValues().remove(1);
                        }
                        myfilterList.get(i).getFilterValues().get(0).setValues("false");
                    }else {
                        myfilterList.get(i).getFilterValues().get(0).setValues("true");
                    }
                }else if(myfilterList.get(i).getFilterCode().equalsIgnoreCase("SF_RST")){
                    // The reset entry is always removed from the result.
                    myfilterList.remove(i);
                    i--;
                }
            }
        }

        return myfilterList;
    }

    /**
     * Returns true when the value string matches any applied value, ignoring case.
     */
    private boolean isApplied(String values ,List<FilterValues> appliedfilterValues) {
        boolean found = false;

        for(int i = 0 ; i < appliedfilterValues.size();i++){
            if(values.equalsIgnoreCase(appliedfilterValues.get(i).values)){
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Matches entries to applied filters by name. A matched entry is marked selected, except an
     * "SF_INSTCK" entry whose first applied value is "true". Every value of the entry that equals
     * any applied value is then marked selected, so an applied price pair also selects matching
     * price values.
     */
    private void setFilterSelectedState(){
        for(int i = 0;i < mFilterList.size();i++){
            for(int j = 0;j < mAppliedfilterList.size();j++){
                if(mAppliedfilterList.get(j).getName().equalsIgnoreCase(mFilterList.get(i).getName())){
                    if(mAppliedfilterList.get(j).getFilterCode().equalsIgnoreCase("SF_INSTCK") && mAppliedfilterList.get(j).getFilterValues().get(0).values.equalsIgnoreCase("true")){
                        mFilterList.get(i).setSelected(false);
                    }else {
                        mFilterList.get(i).setSelected(true);
                    }
                    for(int k = 0;k<mAppliedfilterList.get(j).getFilterValues().size();k++){
                        for(int l = 0;l<mFilterList.get(i).getFilterValues().size();l++){
                            if(mAppliedfilterList.get(j).getFilterValues().get(k).getValues().equalsIgnoreCase(mFilterList.get(i).getFilterValues().get(l).getValues())){
                                mFilterList.get(i).getFilterValues().get(l).setSelected(true);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Public entry point that closes the dialog, the same way the back and close buttons do.
     */
    public void onDismiss() {
        dismiss();
    }
}

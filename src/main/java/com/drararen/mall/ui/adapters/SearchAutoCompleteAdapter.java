/*
 * Supplies search suggestions to a filterable list, mixing saved search words with autocomplete
 * results from BrowseAndSearchController. The Filter's performFiltering runs on a worker thread
 * and asks the controller for results once the input has at least two characters; publishResults
 * then runs on the UI thread and rebuilds the list from the history words matching the input,
 * followed by the non-root results. It then reports through the optional visibility callback
 * whether anything is left to show, and notifies observers. Rows are drawn as a root-category
 * header, a history entry with a delete icon, or a plain suggestion with a go icon. The go and
 * delete icons carry the row position as a tag and share one click listener supplied by the
 * caller. deleteItem and clearAdapter also change the list.
 */
package com.drararen.mall.ui.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drararen.mall.R;
import com.drararen.mall.entities.SearchResultByAutoComp;
import com.drararen.mall.entities.SearchResultItemByAutoComp;
import com.drararen.mall.ui.callbacks.IViewVisibilityCallback;
import com.drararen.mall.ui.controllers.BrowseAndSearchController;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * This holds the text typed in the search edit box and the viewholder is
 * responsible for displaying search suggestions.
 */
public class SearchAutoCompleteAdapter extends BaseAdapter implements
        Filterable {
    private Context mContext;

    /**
     * Replaced wholesale by publishResults and clearAdapter, so code must not hold on to an
     * earlier reference and expect it to stay current.
     */
    private List<SearchResultItemByAutoComp> mSearchResultItem;
    private BrowseAndSearchController mController;
    /**
     * Shared by the go and delete icons of every row; the listener tells rows apart only by the
     * position stored in each icon's tag.
     */
    private View.OnClickListener clickListener;
    /**
     * May be null (the first constructor never sets it), so every use below checks it first.
     */
    private IViewVisibilityCallback mHandleViewVisibilityCallback;

    /**
     * With this constructor the list starts empty and the click listener and visibility callback
     * stay null.
     */
    public SearchAutoCompleteAdapter(Context context, BrowseAndSearchController controller) {
        mContext = context;
        mController = controller;
        mSearchResultItem=new ArrayList<SearchResultItemByAutoComp>();

    }

    public SearchAutoCompleteAdapter(Context context,
                                     BrowseAndSearchController controller, View.OnClickListener clickListener,
                                     IViewVisibilityCallback handleViewVisibilityCallback) {
        mContext = context;
        mController = controller;
        mSearchResultItem=new ArrayList<SearchResultItemByAutoComp>();
        // The list starts as all saved search words, so history shows before anything is typed.
        mSearchResultItem = BrowseAndSearchController.getAllSearchedWords();
        this.clickListener = clickListener;
        mHandleViewVisibilityCallback = handleViewVisibilityCallback;

    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        return mSearchResultItem.size();
    }


    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    /**
     * Positions outside 0..count-1 are ignored; with 3 rows, position 3 or -1 changes nothing.
     * Observers are not notified here, so the caller must refresh the list.
     */
    public void deleteItem(int position){
        if(position < getCount() && position > -1) {
            mSearchResultItem.remove(position);
        }
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public SearchResultItemByAutoComp getItem(int position) {
        return mSearchResultItem.get(position);
    }

    /**
     * Static, so holders keep no reference to the adapter.
     */
    private static class ViewHolder {
        private LinearLayout suggestGoIcon;
        private LinearLayout suggestDeleteIcon;
        private ImageView suggestIcon;
        private TextView categoryText;
    }


    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView,
                        final ViewGroup parent) {
        ViewHolder holder = null;
        View view = convertView;

        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.search_autocomplete_item,parent,false);
            holder.categoryText = (TextView) view.findViewById(R.id.seach_item_textView);
            holder.suggestIcon = (ImageView) view.findViewById(R.id.sch_auto_suggest_icon);
            holder.suggestGoIcon = (LinearLayout) view.findViewById(R.id.sch_auto_suggest_go_icon);
            holder.suggestDeleteIcon = (LinearLayout) view.findViewById(R.id.sch_auto_suggest_cross_icon);
            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }

        final ImageView suggestIcon = holder.suggestIcon;
        LinearLayout suggestGoIcon = holder.suggestGoIcon;
        LinearLayout suggestDeleteIcon = holder.suggestDeleteIcon;
        // Listeners are attached on each bind, including header rows whose go icon is then hidden.
        suggestGoIcon.setOnClickListener(clickListener);

        suggestDeleteIcon.setOnClickListener(clickListener);

        // Guards against a position past the current list; in that case the recycled row keeps
        // whatever it last showed.
        if (position < mSearchResultItem.size()) {
            // The delete icon carries the position on every row in range, including header rows.
            suggestDeleteIcon.setTag(position);
            SearchResultItemByAutoComp searchItem = (SearchResultItemByAutoComp) mSearchResultItem
                    .get(position);

            // A root category is drawn as a header: bold, centered text on a grey background, with
            // the go icon and the leading icon hidden.
            if (searchItem.isRootCategory()) {
                holder.categoryText
                        .setBackgroundResource(R.color.selected_state_grey);
                holder.categoryText.setTextColor(mContext.getResources()
                        .getColor(R.color.black));
                holder.categoryText.setGravity(Gravity.CENTER);
                holder.categoryText.setTypeface(null, Typeface.BOLD);
                suggestGoIcon.setVisibility(View.GONE);
                suggestIcon.setVisibility(View.GONE);
                holder.categoryText.setText(searchItem.getCategoryName());
            } else {

                suggestGoIcon.setVisibility(View.VISIBLE);
                suggestIcon.setVisibility(View.VISIBLE);
                holder.categoryText.setEllipsize(TextUtils.TruncateAt.END);
                holder.categoryText.setGravity(Gravity.CENTER_VERTICAL);
                holder.categoryText.setText(searchItem.getItemName());

                // A history row offers delete instead of go and uses the history icon.
                if (searchItem.isSearchHistory()) {
                    suggestGoIcon.setVisibility(View.GONE);
                    suggestDeleteIcon.setVisibility(View.VISIBLE);

                    suggestIcon.setImageDrawable(mContext.getResources()
                            .getDrawable(R.drawable.sch_pg_history));
                } else {
					/*normal search box*/
                    suggestGoIcon.setTag(position);
                    suggestGoIcon.setVisibility(View.VISIBLE);

                    suggestDeleteIcon.setVisibility(View.GONE);
                    suggestIcon.setImageDrawable(mContext.getResources()
                            .getDrawable(R.drawable.search_icon));
                }
            }
        }

        return view;
    }

    @Override
    public Filter getFilter() {
        // A new Filter is built on each call, so nothing is shared between separate callers.
        Filter filter = new Filter() {

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {
                // Non-null results rebuild the list; a null result only hides the suggestions and
                // leaves the list as it was.
                if (results != null) {
                    // A new list is allocated rather than clearing the current one, so whichever
                    // list object was in use before is left untouched.
                    mSearchResultItem = new ArrayList<SearchResultItemByAutoComp>();
                    // Matching history words come first. For input "sh" with history match "shoes"
                    // and results [root A, item B, item C], the list becomes [shoes, B, C].
                    mSearchResultItem
                            .addAll(BrowseAndSearchController
                                    .getFilteredWords(constraint));
                    // values stays null for input shorter than two characters, so only filtered
                    // history is shown then.
                    if (results.values != null) {
                        List<SearchResultItemByAutoComp> tempItems = new ArrayList<SearchResultItemByAutoComp>();
                        tempItems.addAll((Collection<? extends SearchResultItemByAutoComp>) results.values);

                        // Root categories from the results are dropped here, so after filtering
                        // the header style in getView does not apply to result entries.
                        for(SearchResultItemByAutoComp categoryItem: tempItems){
                            if(!categoryItem.isRootCategory()){
                                mSearchResultItem.add(categoryItem);
                            }
                        }

                    }
                    // The callback gets true only when at least one entry is left, and false
                    // otherwise.
                    if (mHandleViewVisibilityCallback != null && mSearchResultItem.size() > 0) {
                        mHandleViewVisibilityCallback.setVisibility(true);
                    } else if (mHandleViewVisibilityCallback != null) {
                        mHandleViewVisibilityCallback.setVisibility(false);
                    }
                } else if (mHandleViewVisibilityCallback != null) {
                    mHandleViewVisibilityCallback.setVisibility(false);
                }

                notifyDataSetChanged();
            }



            @Override
            protected FilterResults performFiltering(
                    CharSequence searchInput) {
                FilterResults filterResults = new FilterResults();

                // Input of one character or none skips the controller call and returns empty
                // results: "s" fetches nothing, while "sh" queries the controller.
                if (searchInput != null && searchInput.length() > 1) {

                    // This call runs on the Filter's worker thread, not on the UI thread.
                    SearchResultByAutoComp result = mController
                            .getSearchResultByAutoComplete(String
                                    .valueOf(searchInput));
                    filterResults.values = result
                            .getSearchResultList();
                    // count mirrors the size of the result list but is not read by publishResults.
                    filterResults.count = result
                            .getSearchResultList().size();

                }

                return filterResults;
            }
        };
        return filter;
    }

    /**
     * Resets to the saved search words, updates the visibility callback from the new size, and
     * notifies so the rows redraw.
     */
    public void clearAdapter() {
        mSearchResultItem.clear();
        mSearchResultItem = BrowseAndSearchController.getAllSearchedWords();
        if (mHandleViewVisibilityCallback != null && mSearchResultItem.size() > 0) {
            mHandleViewVisibilityCallback.setVisibility(true);
        } else if (mHandleViewVisibilityCallback != null) {
            mHandleViewVisibilityCallback.setVisibility(false);
        }
        notifyDataSetChanged();

    }
}

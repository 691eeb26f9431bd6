/*
 * Stand-in for it.sephiroth.android.library.widget.AdapterView (the base of the "HListView"
 * horizontal list library by Alessandro Crugnola), which no registry serves. Only what the app
 * calls: the item click listener and the adapter, as in android.widget.AdapterView.
 */
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

public abstract class AdapterView<T extends Adapter> extends ViewGroup {

    public interface OnItemClickListener {
        /**
         * @param parent   the list where the click happened
         * @param view     the item view that was clicked
         * @param position the item's position in the adapter
         * @param id       the adapter's row id for the item
         */
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    private OnItemClickListener mOnItemClickListener;

    public AdapterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract T getAdapter();

    public abstract void setAdapter(T adapter);

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Tells the click listener, if any, that an item was clicked; true when there was one.
     */
    public boolean performItemClick(View view, int position, long id) {
        if (mOnItemClickListener == null) {
            return false;
        }
        // No accessibility click event is sent for the view here, unlike the library's
        // AdapterView.
        playSoundEffect(SoundEffectConstants.CLICK);
        mOnItemClickListener.onItemClick(this, view, position, id);
        return true;
    }
}

/*
 * Shows the user's saved shipping addresses and lets them pick, edit, add or delete one, either
 * from the profile or as a checkout step when the "checkout" extra is true. Every onResume fetches
 * the addresses through ProfileActivityController; the callback keeps the full list in
 * mOriginalAddresseList and builds the displayed list in mAddressListClone (the first three, or
 * all when expanded) for AddressAdapter. A touch gesture the detector handles removes the selected
 * row and queues its id in mAddressIdList until the delete menu confirms, while the cancel menu
 * restores the full list. In checkout mode the chosen address goes to CheckoutController and,
 * after an explicit select click succeeds, the screen finishes with result 12. mContext is nulled
 * in onStop so asynchronous callbacks skip UI work while stopped.
 */
package com.drararen.mall.address;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.drararen.mall.R;
import com.drararen.mall.analytics.TrackingFeature;
import com.drararen.mall.checkout.CheckoutController;
import com.drararen.mall.entities.Address;
import com.drararen.mall.entities.UserAddressDetails;
import com.drararen.mall.ui.callbacks.GestureListener;
import com.drararen.mall.ui.callbacks.ICallback;
import com.drararen.mall.ui.compatibility.FragmentsActivityWithToolBar;
import com.drararen.mall.ui.components.CustomAlertDialog;
import com.drararen.mall.ui.components.ProgressDialog;
import com.drararen.mall.ui.controllers.ProfileActivityController;
import com.drararen.mall.utils.Helper;
import com.drararen.mall.utils.UiHelper;

import java.util.ArrayList;
import java.util.List;

public class AddressListActivity extends FragmentsActivityWithToolBar {
	/**
	 * Full address list from the last successful fetch; a successful delete removes entries from
	 * it.
	 */
	private List<Address> mOriginalAddresseList;
	/**
	 * List handed to the adapter, holding either the first three addresses or all of them;
	 * addAddressItems rebuilds it as a new list.
	 */
	private List<Address> mAddressListClone;
	private AddressAdapter mAddressAdapter;
	private GestureDetector mGestureDetector;
	/**
	 * Ids of addresses removed from the display by a gesture and awaiting the delete confirmation;
	 * delete responses also use it as a countdown.
	 */
	private List<String> mAddressIdList;
	private ListView mAddressListView;
	private AddressController mAddressActivityController;
	private View mProgressBarAnimated;
	/**
	 * Set in onCreate and onStart and cleared in onStop; callbacks test it for null to skip UI
	 * updates while the activity is stopped.
	 */
	private Context mContext;
	private CustomAlertDialog mAlertDialog;
	private ProfileActivityController mProfileActivityController;
	/**
	 * True when launched with the "checkout" extra; it switches the select action from editing an
	 * address to setting the checkout shipping address.
	 */
	private boolean mFromCheckout;
	private TextView mSelectAddressBttn;
	private TextView mAddAddressBttn;
	private TextView mViewMoreLessBttn;
	private String mDiscountCode;
	private CheckoutController mCheckoutController;
	private ProgressDialog mProgressDialog;
	/**
	 * True while the list is collapsed and the button offers "view more"; each toggle flips it.
	 */
	private boolean isViewMoreVisible;
	private ICallback<UserAddressDetails, String> mUserDetailCallback;
	/**
	 * A shipping-address success finishes the screen only when isOnClickItem is true and
	 * mItemLongClicked is false, so auto-selection and long clicks do not close it.
	 */
	private boolean isOnClickItem;
	private boolean mItemLongClicked;
	private MenuItem mDeleteMenu;
	private MenuItem mCancelMenu;
	private MenuItem mAddMenu;
	private MenuItem mProgressMenu;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    	setContentView(R.layout.address_list);
		final Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setLogo(
				R.drawable.logo_scj);
		getSupportActionBar()
				.setDisplayShowTitleEnabled(false);

    	mAddressIdList = new ArrayList<String>();
    	mProgressBarAnimated = findViewById(R.id.progress_bar_animated);
    	mAddressListView = (ListView) findViewById(R.id.address_list);
    		mProgressDialog = new ProgressDialog(AddressListActivity.this, getString(R.string.loading), false);
    	mAlertDialog = new CustomAlertDialog(mContext);
	    mOriginalAddresseList = new ArrayList<Address>();
	    mAddressListClone = new ArrayList<Address>();
	    mAddressAdapter = new AddressAdapter(mContext);

		// The same detector goes to the adapter and to TouchListener, so a single GestureListener
		// recognises gestures for both.
		mGestureDetector = new GestureDetector(mContext,
				new GestureListener());
		mAddressAdapter.setGestureDetector(mGestureDetector);
		mAddressListView.setAdapter(mAddressAdapter);
		mAddressListView.setOnTouchListener(new TouchListener());
		mAddressListView.setOnItemClickListener(mItemClickListener);
		mAddressListView.setOnItemLongClickListener(mLongClickListener);

    	mAddressActivityController = new AddressController();
    	mProfileActivityController = new ProfileActivityController();
    	mCheckoutController = new CheckoutController();
    	mFromCheckout = getIntent().getBooleanExtra("checkout", false);		
    	mDiscountCode = getIntent().getStringExtra("discount_code");
	    mSelectAddressBttn = (TextView) findViewById(R.id.select_address);
	    mAddAddressBttn = (TextView) findViewById(R.id.add_new_address);
	    mViewMoreLessBttn = (TextView) findViewById(R.id.view_more_less);
	    mAddAddressBttn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddressListActivity.this, AddAddressActivity.class);
				intent.putExtra("checkout", mFromCheckout);
				// Request code 3 is the one onActivityResult handles, and the result code it
				// receives decides whether this screen closes.
				startActivityForResult(intent, 3);
				
			}
		});
	    mSelectAddressBttn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// -1 means nothing is selected; an item click sets the position and a long click
				// in checkout mode resets it to -1.
				if(mAddressAdapter.getSelectedItemPosition() != -1){
					handleSelectAddressClick(mAddressAdapter.getSelectedItemPosition());
				} else {
					Toast.makeText(AddressListActivity.this, "Please select address", 0).show();
				}
				
			}
		});
	    mViewMoreLessBttn.setOnClickListener(viewMoreLessClickListener);
		setTitle();
	}
	
    @Override
	protected void onStart() {
		super.onStart();
		mContext = this;
	}
	@Override
	protected void onStop() {
		super.onStop();
		mContext = null;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Fetching on every resume refreshes the list after returning from the add or edit
		// screens, and in checkout mode the callback re-runs auto-selection.
		mProfileActivityController.getUserAddressDetails(getUserAddressDetailsCallback());
		
	}
   
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.address_list_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == R.id.menu_delete_button) {
			deleteAddress();
			return true;
		} else if( itemId == R.id.menu_cancel_button) {

			// Undoes gesture removals: the displayed list is refilled with every address, even
			// when the list was collapsed, and the queued ids are dropped, so nothing is deleted.
			mAddressListClone.clear();
			mAddressListClone.addAll(mOriginalAddresseList);
			setEmptyView(mOriginalAddresseList.size());
			mAddressAdapter.notifyDataSetChanged();
			Helper.getListViewSize(mAddressListView);
			mAddressIdList.clear();
			return false;
		} else if( itemId == R.id.menu_add_button) {
			Intent intent = new Intent(this, AddAddressActivity.class);
			intent.putExtra("checkout", mFromCheckout);
			startActivityForResult(intent, 3);
			return true;
		} else if (itemId == android.R.id.home) {
				finish();
			return false;
		} else 
		return false;
	}

	/**
	 * Runs after each fetch in checkout mode. With exactly one displayed row, that address is sent
	 * without showing the progress dialog; otherwise an already selected item is sent with the
	 * dialog shown. Both calls pass an empty discount code, and because isOnClickItem is not set
	 * here, a success finishes the screen only if a select click happened earlier.
	 */
	private void setAutoSelection() {
		if(mAddressAdapter.getCount() == 1){
			mProgressDialog.setCancelable(true);
			mCheckoutController.setCheckoutShippingAddress(getShippingAddressCallback(), mAddressAdapter.getItem(0), "");
		} else if(mAddressAdapter.getSelectedItem() != null){
			mProgressDialog.show();
			mProgressDialog.setCancelable(true);
			mCheckoutController.setCheckoutShippingAddress(getShippingAddressCallback(), mAddressAdapter.getSelectedItem(), "");
		}
		
	}

	private void setTitle(){
		if(mFromCheckout){
			setTitle(mContext.getResources().getString(R.string.checkout_address));
			TrackingFeature.getInstance().sendViewEvent("OrderAddressView");
		} else{
			TrackingFeature.getInstance().sendViewEvent("UserAllShippingAddressView");
		}

	}
	
	/**
	 * Created once and cached in mUserDetailCallback, so repeated onResume calls reuse the same
	 * instance.
	 */
	private ICallback<UserAddressDetails,String> getUserAddressDetailsCallback() {
		if (mUserDetailCallback == null) {
			mUserDetailCallback = new ICallback<UserAddressDetails,String>() {

				@Override
				public void success(final UserAddressDetails userAddressDetails) {
					if (mContext != null) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								mProgressDialog.dismiss();
								mOriginalAddresseList = userAddressDetails.getAddressList();
								// Example: with five addresses only the first three are shown and
								// the button reads view more; with three or fewer, all are shown
								// and the button's visibility is left unchanged.
								if(mOriginalAddresseList.size()>3){
									addAddressItems(false);
									mViewMoreLessBttn.setVisibility(View.VISIBLE);
									handleViewMoreButtonVisiblility(true);
								} else {
									addAddressItems(true);
								}
								mAddressAdapter.setAddressList(mAddressListClone);
								// Uses the full count, so an account with no saved addresses is
								// sent straight to AddAddressActivity.
								setEmptyView(mOriginalAddresseList.size());
								if(mFromCheckout){
									setAutoSelection();
								}
								mAddressAdapter.notifyDataSetChanged();
								Helper.getListViewSize(mAddressListView);
								mProgressBarAnimated.setVisibility(View.GONE);
								
							}
						});
					}

				}

				@Override
				public void failure(final String result) {
					if (mContext != null) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								mProgressDialog.dismiss();
								mAddressListView.setVisibility(View.VISIBLE);
								mProgressBarAnimated.setVisibility(View.GONE);
								mAlertDialog.setDialogMessage(UiHelper
										.convertEntityStatusCodeToMsg(result));
								mAlertDialog
										.setPositiveButtonListener(mAlertDialog.mDefaultListener);
								mAlertDialog.showDialog();
							}
						});
					}
				}

			};
		}
		return mUserDetailCallback;
	}
	
	/**
	 * A size of zero opens AddAddressActivity under request code 3 and does not show the empty
	 * view; any other size shows the list and hides the empty view.
	 */
	private void setEmptyView(int size) {
		if(size == 0){
			Intent intent = new Intent(this, AddAddressActivity.class);
			intent.putExtra("checkout", mFromCheckout);
			startActivityForResult(intent, 3);
		}
		else {
	    	findViewById(R.id.address_list).setVisibility(View.VISIBLE);
	    	findViewById(R.id.empty_address_list).setVisibility(View.GONE);
		}
	}
	
	private ICallback<String,String> getShippingAddressCallback() {
		// A new callback is built per request. mContext is checked again inside the runnable
		// because the activity may stop between posting and running.
		return new ICallback<String,String>() {

			@Override
			public void success(String success) {
				if (mContext != null) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (mContext != null) {
								mProgressDialog.dismiss();
								if(isOnClickItem && !mItemLongClicked){
								setResult(12);
								finish();
								}
							}
						}
					});
				}
			}

			@Override
			public void failure(final String result) {
				if (mContext != null) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (mContext != null) {
								mProgressDialog.dismiss();
								mAddressListView.setVisibility(View.VISIBLE);
								mProgressBarAnimated.setVisibility(View.GONE);
								mAlertDialog.setDialogMessage(UiHelper
										.convertEntityStatusCodeToMsg(result));
								mAlertDialog
										.setPositiveButtonListener(mAlertDialog.mDefaultListener);
								mAlertDialog.showDialog();
							}
								
						}
					});
				}
			}
		};

	}


	/**
	 * Only asks for confirmation; the ids to delete are whatever gestures have queued in
	 * mAddressIdList, which may be empty.
	 */
	private void deleteAddress() {
		mAlertDialog.setDialogMessage(mContext.getResources().getString(R.string.delete_address_message));
		mAlertDialog.setPositiveButtonText(mContext.getResources().getString(R.string.yes));
		mAlertDialog.setNegativeButtonText(mContext.getResources().getString(R.string.no));
		mAlertDialog.setPositiveButtonListener(positiveListener);
		mAlertDialog.setNegativeButtonListener(negativeListener);
		mAlertDialog.showDialog();
	}

	private View.OnClickListener positiveListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Sends one delete request per queued id; the dialog shows a progress bar until the
			// responses arrive.
			for (String addressId : mAddressIdList) {
				mAddressActivityController.deleteAddress(addressId, getDeleteAddressCallback());
				}
		mAlertDialog.showProgressBar();
			
		}
	};

	private View.OnClickListener negativeListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			mAlertDialog.dismiss();
		}
	};
	
	private ICallback<Boolean,String> getDeleteAddressCallback() {
		return new ICallback<Boolean,String>() {
			@Override
			public void success(Boolean success) {
				if (mContext != null) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// Iterates backwards so removals don't shift indexes still to be
							// visited; every address whose id is still queued is removed, not only
							// the one this response is for.
							for (int i = mOriginalAddresseList.size() - 1; i >= 0; i--) {
								if (mAddressIdList.contains(mOriginalAddresseList.get(i).getAddressId()))
									mOriginalAddresseList.remove(i);
							}
							// The queue works as a countdown. With three ids, the first two
							// successes each drop the last id (3 to 2, then 2 to 1), and the
							// third, seeing a size of one, clears the queue and closes the dialog.
							if(mAddressIdList.size() == 0 || mAddressIdList.size() == 1){
								mAlertDialog.hideProgressBar();
								mAddressIdList.clear();
								mAlertDialog.dismiss();
							} else {
								mAddressIdList.remove(mAddressIdList.size()-1);
							}
								// Passes the displayed count, so deleting every shown row opens
								// AddAddressActivity.
								setEmptyView(mAddressAdapter.getCount());
						}
					});
				}
			}
								
			@Override
			public void failure(final String result) {
				if (mContext != null) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// A failure leaves the id queue unchanged and replaces the dialog's
							// text with the error message.
							mProgressBarAnimated.setVisibility(View.GONE);
							mAlertDialog.hideProgressBar();
							mAlertDialog.setDialogMessage(UiHelper
									.convertEntityStatusCodeToMsg(result));
							mAlertDialog
									.setPositiveButtonListener(mAlertDialog.mDefaultListener);
							mAlertDialog.showDialog();
						}
					});
				}
			}
		};

	}
	
	AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// getChildAt indexes the visible child views, so the previously checked radio button
			// is cleared only when that row is the child at the same index. The tapped row's
			// button is then checked and its position stored for the select button.
			View view1 = parent.getChildAt(mAddressAdapter.getSelectedItemPosition());
		    RadioButton radioButton1 = null;
		    if(view1!=null) {
		        radioButton1 = (RadioButton) view1.findViewById(R.id.radio_button);
		        radioButton1.setChecked(false);
		    }
		    RadioButton radioButton = (RadioButton) view.findViewById(R.id.radio_button);
		    radioButton.setChecked(true);
			mAddressAdapter.setSelectedItemPosition(position);
			
		}
	};
	
	/**
	 * Every list touch goes through the shared gesture detector. Returning the detector's result
	 * lets touches it does not handle reach the list's normal click handling.
	 */
	public class TouchListener implements View.OnTouchListener{

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean handled = mGestureDetector.onTouchEvent(event);
			int position = mAddressAdapter.getSelectedItemPosition();
			// The bounds check excludes the -1 no-selection value and any stale position left
			// after earlier removals; when it passes, the selected address leaves the adapter's
			// list and its id joins the delete queue.
			if (handled && position >= 0 && position < mAddressAdapter.getAddressList().size()) {
				mAddressAdapter.notifyDataSetChanged();
				mAddressIdList.add(mAddressAdapter.getAddressList().remove(mAddressAdapter.getSelectedItemPosition()).getAddressId());
				mAddressAdapter.notifyDataSetChanged();
				Helper.getListViewSize(mAddressListView);
			}
			return handled;
		}
		
	}
	/**
	 * In checkout mode a long click clears the selection and opens the address for editing. In
	 * both modes mItemLongClicked is set, so a shipping-address success won't finish the screen
	 * until a select click resets it.
	 */
	AdapterView.OnItemLongClickListener mLongClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			if(mFromCheckout){
				mAddressAdapter.setSelectedItemPosition(-1);
				mProfileActivityController.setEditAddress(mAddressAdapter.getItem(position));
				Intent intent = new Intent(AddressListActivity.this, EditAddressActivity.class);
				intent.putExtra("checkout", mFromCheckout);
				startActivity(intent);
			}
			mItemLongClicked = true;
			return false;
		}
	};
	
	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	     // Result 13 from the add screen means an address was saved, so this screen passes 12 to
	     // its caller and closes. Result 0 also closes it and passes 0 on, so cancelling the add
	     // screen leaves the list too; any other code keeps it open.
	     if (requestCode == 3) {
	         if(resultCode == 13) {
	    	 Toast.makeText(this, getString(R.string.new_address_is_added), 0).show();
	    	 setResult(12);
	    	 finish();  
	         } else if(resultCode == 0){
				setResult(0);
				finish();
	         }
	    }
	     super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Always builds a fresh list: all addresses, or the first min(3, size), so two addresses give
	 * two rows even when collapsed.
	 */
	private void addAddressItems(boolean isAllAddress) {
		mAddressListClone = new ArrayList<Address>();
		if(isAllAddress){
			mAddressListClone.addAll(mOriginalAddresseList);
		} else {
			for (int i = 0; i < Math.min(3, mOriginalAddresseList.size()); i++) {
			mAddressListClone.add(mOriginalAddresseList.get(i));
		}
		}

	}
	
	/**
	 * Shows the toggle and records the state: true means collapsed with the view more text, false
	 * means expanded with the view less text.
	 */
	private void handleViewMoreButtonVisiblility(boolean isViewMore){
		mViewMoreLessBttn.setVisibility(View.VISIBLE);
		isViewMoreVisible = isViewMore;
		mViewMoreLessBttn.setText(isViewMore?getString(R.string.view_more_plus):getString(R.string.view_less_minus));
	}
	
	private View.OnClickListener viewMoreLessClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Expands when collapsed and collapses when expanded, then flips the recorded state so
			// the label offers the opposite action.
			if(isViewMoreVisible){
				addAddressItems(true);
			} else {
				addAddressItems(false);
			}
			mAddressAdapter.setAddressList(mAddressListClone);
			mAddressAdapter.notifyDataSetChanged();
			Helper.getListViewSize(mAddressListView);
			handleViewMoreButtonVisiblility(!isViewMoreVisible);
		}
	};
	
	/**
	 * Outside checkout, the selected address is handed to ProfileActivityController for editing
	 * and EditAddressActivity opens. In checkout it is sent as the shipping address with the
	 * discount code (null becomes empty), and the flags are set so a successful response finishes
	 * the screen with result 12.
	 */
	private void handleSelectAddressClick(int selectedItemPosition) {
		if(!mFromCheckout){
			mProfileActivityController.setEditAddress(mAddressAdapter.getItem(selectedItemPosition));
			Intent intent = new Intent(this, EditAddressActivity.class);
			intent.putExtra("checkout", mFromCheckout);
			startActivity(intent);
		} else {
			mProgressDialog.show();
			mProgressDialog.setCancelable(true);
			isOnClickItem = true;
			mItemLongClicked = false;
			if(mDiscountCode == null)
				mDiscountCode = "";
			mCheckoutController.setCheckoutShippingAddress(getShippingAddressCallback(), mAddressAdapter.getItem(selectedItemPosition), mDiscountCode);
		}
	}

    @Override 
    protected void onDestroy() {
        super.onDestroy();
    	// Dismisses a dialog that is still showing so it is not left attached to the destroyed
    	// activity's window.
    	if(mAlertDialog.isShowing())
			mAlertDialog.dismiss();
    }
	
}

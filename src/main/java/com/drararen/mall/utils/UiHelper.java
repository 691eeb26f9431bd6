/*
 * Screen helpers for fonts, sizes, dialogs, toasts, web views, stock text and filters. Static
 * methods read the context kept by init, so init must run before them and before getInstance. The
 * single instance, built on the first getInstance call, loads the condensed and rupee typefaces
 * from assets once and applies them to view trees or text. The web view helpers load HTML against
 * the asset base and strip links and caption blocks with JavaScript after load.
 */
package com.drararen.mall.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.drararen.mall.R;
import com.drararen.mall.entities.BaseEntity;
import com.drararen.mall.entities.Filter;
import com.drararen.mall.entities.FilterValues;
import com.drararen.mall.services.scheduler.EventLimiter;
import com.drararen.mall.ui.components.CustomAlertDialog;
import com.drararen.mall.ui.components.ProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class UiHelper {
	private static final String LOG_TAG = "UI_HELPER";
	private static UiHelper sUiHelper;
	/**
	 * Set by init; methods that read it throw a NullPointerException until then, except
	 * initializeFonts, which catches it.
	 */
	private static Context sContext;
	private Typeface mIcsFontRegular, mIcsFontBold;
	private Typeface mRupeeFont;
	private CustomTypefaceSpan mRuppeSpan;

	private UiHelper() {
		initializeFonts();
	}

	public static void showSelfDismissibleProgressDialog(
			final Activity activityContext) {
		final ProgressDialog progressDialog = new ProgressDialog(
				activityContext, sContext.getString(R.string.loading), true);
		progressDialog.show();
		Runnable fiveSecondsUpRunnable = new Runnable() {
			@Override
			public void run() {
				// Dismissal goes through runOnUiThread so it happens on the activity's UI thread,
				// whatever thread the runnable is run on.
				activityContext.runOnUiThread(new Runnable() {
					public void run() {
						progressDialog.dismiss();
					};
				});
			}
		};
		// Passes 3000 as EventLimiter's second argument; the dialog closes only when EventLimiter
		// runs this runnable after schedule.
		EventLimiter eventLimiter = new EventLimiter(fiveSecondsUpRunnable,
				3000);
		eventLimiter.schedule();
	}

	public static void init(Context context) {
		sContext = context;
	};

	public static UiHelper getInstance() {
		// Built on the first call; the constructor loads fonts through sContext, so calling this
		// before init leaves every font null.
		if (sUiHelper == null) {
			sUiHelper = new UiHelper();
		}
		return sUiHelper;
	}

	public static int dpToPx(int dp) {
		// Scales by density, e.g. 10 dp at density 1.5 gives round(15.0) = 15 px.
		float density = sContext.getResources().getDisplayMetrics().density;
		return Math.round((float) dp * density);
	}

	public static float pxToDp(final float px) {
		Resources resources = sContext.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// Divides by densityDpi/160 with no rounding, e.g. 100 px at 320 dpi gives 100 / 2 = 50
		// dp.
		float dp = px / (metrics.densityDpi / 160f);
		return dp;
	}

	public void initializeFonts() {
		// Any failure, including an unset sContext, lands in the catch, which clears both
		// condensed fonts so the override methods do nothing; the rupee font and span stay null if
		// their lines were not reached.
		try {
			mIcsFontRegular = Typeface.createFromAsset(sContext.getAssets(),
					"font/roboto_condensed.ttf");
			mIcsFontBold = Typeface.createFromAsset(sContext.getAssets(),
					"font/roboto_condensed_bold.ttf");
			mRupeeFont = Typeface.createFromAsset(sContext.getAssets(),
					"font/ITFRupee.ttf");
			mRuppeSpan = new CustomTypefaceSpan(mRupeeFont);
		} catch (Exception e) {
			mIcsFontBold = null;
			mIcsFontRegular = null;
		}
	}

	public void overrideFontToRobotoRegular(final View view) {
		if (mIcsFontRegular != null) {
			overrideFont(view, mIcsFontRegular);
		}
	}

	public void overrideFontToRobotoBold(final View view) {
		if (mIcsFontBold != null) {
			overrideFont(view, mIcsFontBold);
		}
	}

	/**
	 * Recurses into every child of a ViewGroup and sets the typeface only on TextView leaves;
	 * other leaf views are left alone.
	 */
	private static void overrideFont(final View view, final Typeface type) {
		if (view instanceof ViewGroup) {
			ViewGroup viewGroup = (ViewGroup) view;
			for (int i = 0; i < viewGroup.getChildCount(); i++) {
				View child = viewGroup.getChildAt(i);
				overrideFont(child, type);
			}
		} else if (view instanceof TextView)
			((TextView) view).setTypeface(type);
	}

	public void applyRupeeFontBoldStyle(TextView textView) {
		applyRupeeFont(textView, true);
	}

	public void applyRupeeFont(TextView textView, boolean withBoldStyle) {
		applyRupeeFont(textView, withBoldStyle, 0);
	}

	public void applyRupeeFont(final TextView textView,
			final boolean withBoldStyle, int position) {
		// Inserts the two characters "R " at position, so position must not exceed the text
		// length; e.g. "499" at 0 becomes "R 499" with the rupee span on the R.
		SpannableStringBuilder stringBuilder = new SpannableStringBuilder(
				textView.getText().toString()).insert(position, "R ");
		stringBuilder.setSpan(mRuppeSpan, position, position + 1,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		if (withBoldStyle) {
			// Bold starts at index 1, not at position: with position 0 it covers " 499", and with
			// position 2 on "ab499" it covers "bR 499".
			stringBuilder.setSpan(new StyleSpan(Typeface.BOLD), 1,
					stringBuilder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		}
		textView.setText(stringBuilder);

	}

	public void revertRupeeFont(TextView textView) {
		// Only sets the bold condensed typeface; the "R " inserted by applyRupeeFont stays in the
		// text.
		if (textView.getText() != null) {
			try {
				textView.setTypeface(mIcsFontBold, Typeface.BOLD);
			} catch (Exception ex) {
				Log.e(LOG_TAG, "Error: revertRupeeFont ", ex);
			}
		}
	}

	public static void applyUnderline(TextView textView) {
		SpannableString spannableString = new SpannableString(
				textView.getText());
		spannableString.setSpan(new UnderlineSpan(), 0, textView.getText()
				.length(), 0);
		textView.setText(spannableString);
	}

	/**** Method for Setting the Height of the ListView dynamically, ****
	 * so that all of its items are shown ****/ 
	public static void updateListViewSizeToFullScreen(final ListView myListView) 
	{ 
		ListAdapter myListAdapter = myListView.getAdapter(); 
		if (myListAdapter == null) { 
			//do nothing 
			return;
		} 
		//set listAdapter in loop for getting final size 
		int totalHeight = 0; 
		for (int size = 0; size < myListAdapter.getCount(); size++) { 
			// Each item is built fresh with no convert view and measured with measure(0, 0), which
			// is unspecified in both directions.
			View listItem = myListAdapter.getView(size, null, myListView); 
			listItem.measure(0, 0); 
			totalHeight += listItem.getMeasuredHeight() + myListView.getDividerHeight(); 
		} 
		//setting listview height in layout params 
		ViewGroup.LayoutParams params = myListView.getLayoutParams();
		int itemCount = myListAdapter.getCount();
		// Height is the total plus one average item plus one divider, e.g. 3 items of 100 px with
		// 2 px dividers give total 306 and height 102 + 306 + 2 = 410; with no items it is just
		// the divider height.
		params.height = (itemCount > 0 ? totalHeight/itemCount : 0) + totalHeight + myListView.getDividerHeight();  
		myListView.setLayoutParams(params); 
		// print height of adapter on log 
		Log.i("height of listItem:", String.valueOf(totalHeight)); 
	} 

	/**** Method for Setting the Height of the GridView dynamically, ****
	 * assuming three columns per row ****/ 
	public static void updateListViewSizeToFullScreen(final GridView myListView) 
	{ 
		ListAdapter myListAdapter = myListView.getAdapter(); 
		if (myListAdapter == null) { 
			//do nothing 
			return;
		} 
		//set listAdapter in loop for getting final size 
		int totalHeight = 0; 
		
		int noOfItems = myListAdapter.getCount();
		// Rounds the item count up to whole rows of three, e.g. 7 items need 3 rows.
		int rowsNeeded = noOfItems % 3 >0 ? noOfItems/3 + 1 : noOfItems/3 ;
		for (int size = 0; size < rowsNeeded; size++) { 
			// Takes the heights of the first rowsNeeded adapter items as the row heights, e.g.
			// items 0, 1 and 2 for 7 items, summed with no vertical spacing.
			View listItem = myListAdapter.getView(size, null, myListView); 
			listItem.measure(0, 0); 
			totalHeight += listItem.getMeasuredHeight();
		} 
		//setting gridview height in layout params 
		ViewGroup.LayoutParams params = myListView.getLayoutParams();
		params.height = totalHeight;  
		myListView.setLayoutParams(params); 
		// print height of adapter on log 
		Log.i("height of listItem:", String.valueOf(totalHeight)); 
	} 
	
	
	public static String getResourceString(final int stringResourceId){
		String message = sContext.getString(stringResourceId).toString();
		return message;
	}
	
	public static String getStringEnclosedInHtmlTags(String description){
		// Stylesheet paths are relative to the web view's base URL, and the onload script replaces
		// each link's parent content with its plain text; the description is inserted unescaped.
		String htmlDescription = "<html><head>" +
				"<link rel=\"stylesheet\" type=\"text/css\" href=\"css/home.css\" />" +
				"<link rel=\"stylesheet\" type=\"text/css\" href=\"css/jquery.custom.css\" />" +
				"<script type=\"text/javascript\" >" +
				"function removeLinks() {" +
				"var links = document.getElementsByTagName('a'); " +
				"for (var i = (links.length - 1); i >= 0; i--) { " +
				"links[i].parentElement.innerHTML = links[i].parentElement.innerText;" +
				"}" +
				"}" +
				"</script>" +
				"</head><body onload=\"removeLinks()\"" +
				"class=\"ui-body-f\">" + description + "</body></html>";
		
		return htmlDescription;
	}
	
	public static String convertEntityStatusCodeToMsg(final String errorCode){
		String defaultErrorMsg = errorCode;
		BaseEntity.Status entityStatusCode;
		try{
			// valueOf throws for a null or unknown name, and the code is then returned unchanged.
			entityStatusCode = BaseEntity.Status.valueOf(errorCode);
		}catch(Exception e){
			return defaultErrorMsg;
		}
		// Data, no-response and not-initialized statuses map to the generic user error text,
		// network and connection errors to the network text; any other known status returns its
		// own name.
		switch (entityStatusCode) {
		case DATA_ERROR:defaultErrorMsg = sContext.getString(R.string.user_error_mgs);
						break;
		case NO_RESPONSE:defaultErrorMsg = sContext.getString(R.string.user_error_mgs);
						break;
		case NETWORK_ERROR:defaultErrorMsg = sContext.getString(R.string.network_error);
						break;
		case NOT_INITIALIZED:defaultErrorMsg = sContext.getString(R.string.user_error_mgs);
						break;
		case CONNECTION_ERROR :defaultErrorMsg = sContext.getString(R.string.network_error);
						break;
		default:
						break;
		}
		return defaultErrorMsg;
	}

	public static BitmapFactory.Options getBitmapOptions() {
		int sampleSize = 1;
		return ImageUtils.getBitmapOptionsWithSampleSize(sampleSize);
	}

	public static void initiateCall(Activity activity, String callingNumber) {
		// An empty number falls back to the support number from resources; a null number throws
		// here, before the try.
		if(callingNumber.equals("")){
			callingNumber = activity.getString(R.string.support_call_no);
		}
		try {
			// ACTION_DIAL opens the dialer with the number filled in and does not place the call.
			Intent intent = new Intent(Intent.ACTION_DIAL);
			intent.setData(Uri.parse("tel:" + callingNumber));
			activity.startActivity(intent);

		} catch (Exception ex) {
			LogUtil.getInstance().logE("HomeCallInit", "CALL: ", ex);
			ex.printStackTrace();
			// A failed start, such as having no dialer app, is logged and shown in a dialog
			// instead of being thrown.
			CustomAlertDialog customAlertDialog = new CustomAlertDialog(
					activity);
			customAlertDialog.setDialogMessage(activity
					.getString(R.string.error_init_call));
			customAlertDialog.show();
		}
	}
	
	public static Spanned getDealCouponText(final String couponCode) {
		// couponCode goes into the HTML unescaped, so any markup in it is parsed too.
		return Html.fromHtml("Use Coupon  <b>"+couponCode+"</b>");
    }
	
	public static Spanned getProductCode(final String productCode) {
		return Html.fromHtml("<b>Product code :  </b> "+productCode);
    }
	
	public static String convertNumberToRoman(int number){
		String romanValue = String.valueOf(number); 
		// Numbers above 9999 show as whole thousands plus K+, truncating, e.g. 12345 gives "12K+";
		// 9999 and below come back as plain digits.
		if(number > 9999){
			int divisor = number/1000;
			romanValue = divisor +"K+";
		}  
		return romanValue;
	}

	public static void recycleImagesFromView(View view) {
		if (view instanceof ImageView){
			Drawable drawable = ((ImageView)view).getDrawable();
			if (drawable instanceof BitmapDrawable) {
				BitmapDrawable bitmapDrawable = (BitmapDrawable)drawable;
				Bitmap bitmap = bitmapDrawable.getBitmap();

				// A recycled bitmap can't be drawn again, so call this only for views that won't
				// be shown any more.
				bitmap.recycle();
			}
		}

		if (view instanceof ViewGroup){
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); ++i) {
				View nextChild = ((ViewGroup) view).getChildAt(i);
				recycleImagesFromView(nextChild);
			}    
		}
	}
	
	public static Filter getDefaultInStockFilter(boolean flag){
		List<FilterValues> filterValuesList = new ArrayList<FilterValues>();
		filterValuesList.add(new FilterValues(String.valueOf(flag)));
		// The code SF_INSTCK is the one IsInStockFilterExists looks for; the flag becomes its
		// single value, "true" or "false".
		return new Filter("SF_INSTCK", "inStock", "Availability", filterValuesList);
	}
	
	public static boolean IsInStockFilterExists(List<Filter> filterList){
		boolean isFilterExists = false;
		for (Filter filter : filterList) {
			if (filter.getFilterCode().equals("SF_INSTCK")) {
				isFilterExists = true;
				break;
			} 
		}
		return isFilterExists;
	}
	
	public static void setWebView(final WebView webView, String description, final boolean executeAdditionalJavaScripts){
		// The client is set before loading so onPageFinished sees this load; the extra scripts run
		// only when executeAdditionalJavaScripts is true.
		webView.setWebViewClient(new WebViewClient()
		{
			@Override
		    public void onPageFinished(WebView view, String url) 
		    {
				super.onPageFinished(view, url);
				if (executeAdditionalJavaScripts) {
					executeJSonWebViewsForPDP(webView);
				}
		    }
		});
		// JavaScript must be on for both the onload link removal in the wrapper and the
		// javascript: URLs run after load.
		webView.getSettings().setJavaScriptEnabled(true);
		// The asset base URL makes the relative css/ paths resolve against the app's assets
		// folder.
		webView.loadDataWithBaseURL("file:///android_asset/",getStringEnclosedInHtmlTags(description),"text/html", "utf-8", null);
		webView.setBackgroundColor(Color.WHITE);
	}
	
	private static  void executeJSonWebViewsForPDP(WebView webView) {
    	String removeLinksJS = "javascript: var links = document.getElementsByTagName('a'); "
		+ "for (var i = (links.length - 1); i >= 0; i--) { "
		+"links[i].parentElement.innerHTML = links[i].parentElement.innerText;"
		+"}";
    	String removeHeadersJS = "javascript: var div = document.getElementById('kfCaption'); "
		+ "if (div) { "
		+"div.parentNode.removeChild(div); "
		+"}";
    	String removeCaptionsJS = "javascript: var div = document.getElementById('specsCaption'); "
		+ "if (div) { "
		+"div.parentNode.removeChild(div); "
		+"}";
		try {
			// Each javascript: URL runs in the loaded page: the first removes the kfCaption
			// element, the second unlinks every anchor, the third removes specsCaption; the if
			// checks skip missing elements, and any exception is swallowed.
			webView.loadUrl(removeHeadersJS);
			webView.loadUrl(removeLinksJS);
			webView.loadUrl(removeCaptionsJS);
		} catch (Exception e) {

		}
	}

	public void updateStockMsgViewForAddEditCartDialog(int availableQty,
			TextView stockTextView) {
		stockTextView.setVisibility(View.VISIBLE);
		// Five or more shows in-stock text in green; 1 to 4 uses the plural only-left text with
		// the count filled in, e.g. 3 picks the form for 3; zero or negative shows sold out in
		// red.
		if (availableQty >= 5) {
			stockTextView.setText(sContext.getResources().getString(
					R.string.in_stock));
			stockTextView.setTextColor(Color.parseColor("#008000"));
		} else if ((availableQty > 0) && (availableQty < 5)) {
			stockTextView
					.setText(sContext.getResources().getQuantityString(
							R.plurals.only_items_left, availableQty,
							availableQty));
			stockTextView.setTextColor(Color.BLACK);

		} else if (availableQty <= 0) {
			stockTextView.setText(sContext.getResources().getString(
					R.string.sold_out));
			stockTextView.setTextColor(Color.RED);
		}
	}
	
	public  String getSocialSharingTemplate(String productId , String productTitle , String productUrl){
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("\n");
		stringBuilder.append("ProductCode: ").append(productId).append("\n\n");
		stringBuilder.append(productTitle).append("\n\n");
		// A URL without "http" anywhere gets the fixed shop prefix, e.g. "p/12" becomes that
		// prefix plus "p/12"; one that contains it is used as it is.
		stringBuilder.append(!productUrl.contains("http") ? "http://shop.example/" + productUrl : productUrl).append("\n\n");
		return stringBuilder.toString();
	}
	
	public static void showWishListAddRemoveToast(Context context, boolean isProductExists) {
		// True picks the removed-from-wish-list text, false the added text.
		String toastMsg = context.getString(R.string.added_to_wish_list);
		if(isProductExists){
			toastMsg = context.getString(R.string.removed_from_wish_list);
		} 
		Toast toast = Toast.makeText(context,toastMsg,Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER,0,0);
		toast.show();
	}
	
	public static GradientDrawable getColorAndBorder(int color){
        GradientDrawable gradientDrawable = new GradientDrawable();
        // The argument is a colour resource id resolved through sContext; the oval gets a 1 dp
        // grey stroke, against a 4 dp highlight stroke in the selected variant below.
        gradientDrawable.setShape(GradientDrawable.OVAL);
        gradientDrawable.setCornerRadius(dpToPx(8));
        gradientDrawable.setStroke(dpToPx(1), sContext.getResources().getColor(R.color.pdp_grey_text_color));
        gradientDrawable.setColor(sContext.getResources().getColor(color));
        return gradientDrawable;
    }
	public static GradientDrawable getSelectedColorAndBorder(int color){
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.OVAL);
        gradientDrawable.setCornerRadius(dpToPx(8));
        gradientDrawable.setStroke(dpToPx(4), sContext.getResources().getColor(R.color.selected_color_stroke));
        gradientDrawable.setColor(sContext.getResources().getColor(color));
        return gradientDrawable;
    }

	public static void showToastMessage(Context context,String message) {
		Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER,0,0);
		toast.show();
	}
}

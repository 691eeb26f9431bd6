/*
 * Small screen helpers: hiding the soft keyboard, showing an error as a centered toast or snackbar
 * after UiHelper maps known status codes to text, and testing whether a string parses as an int.
 */
package com.drararen.mall.utils;

import android.app.Activity;
import android.content.Context;
import android.support.design.widget.Snackbar;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.drararen.mall.R;

public class Utils {
	
	public static void hideKeyboard(Activity activity) {
		try{
		    InputMethodManager inputManager = (InputMethodManager) activity
		            .getSystemService(Context.INPUT_METHOD_SERVICE);
		    // With no focused view getCurrentFocus returns null, and the catch turns this into a
		    // no-op.
		    inputManager.hideSoftInputFromWindow(
		    activity.getCurrentFocus().getWindowToken(),
		        InputMethodManager.HIDE_NOT_ALWAYS);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	public static void showErrorToast(Context context, String error) {
		// Needs UiHelper.init to have run, since the mapping reads its stored context for known
		// codes.
		Toast toast = Toast.makeText(context,
				UiHelper.convertEntityStatusCodeToMsg(error),
				Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	
	public static void showSnackBar(View view, String error) {
		Snackbar snackbar = Snackbar.make(view,
				UiHelper.convertEntityStatusCodeToMsg(error),
				Snackbar.LENGTH_LONG);
		TextView tv = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
		tv.setGravity(Gravity.CENTER_HORIZONTAL);
		snackbar.show();
	}
	
	 public static boolean isInteger(String str) {
	        boolean isNumeric = false;
	        
	        try {
	           // Null, blank, padded or out-of-range input fails, e.g. "-5" gives true, while " 5"
	           // and "2147483648" give false.
	           Integer.parseInt(str);
	            
	            isNumeric = true;
	        } catch(Exception e) {
	            isNumeric = false;
	        }
	        
	        return isNumeric;
	    }

}

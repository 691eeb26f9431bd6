/*
 * Shows a full-screen dialog with a transparent background whose only content is a help image
 * chosen by a tag, and the first touch on the image dismisses it. getImageId maps each tag to a
 * drawable and picks a separate drawable on pre-ICS devices.
 */
package com.drararen.mall.ui.components;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.drararen.mall.R;
import com.drararen.mall.utils.DeviceUtils;

public class HelpDialog extends Dialog {
	public  HelpDialog(Context context,String help_name) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.help_common_layout);

		ImageView imageView = (ImageView) findViewById(R.id.help_background_imageView);
		imageView.setBackgroundResource(getImageId(help_name));
		imageView.setOnTouchListener(new View.OnTouchListener() {
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		    	HelpDialog.this.dismiss();
		        // Returning true consumes the event, so the dialog closes on the first touch
		        // instead of waiting for a click.
		        return true;
		    }
		});
		
		Window window = getWindow();
		// Stretches the window to the full screen and clears its background, so only the help
		// image is visible.
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
	}
	
	/**
	 * Any tag other than the three known ones, for example "cart_help", gets help_sort_filter
	 * whatever the Android version. A null tag throws because equals is called on it.
	 */
	int getImageId(String help_tag) {
		int image_id = 0;
		if (help_tag.equals("tv_reminder_screen_help"))
		{
			if (DeviceUtils.IsPreIcs())
				image_id = R.drawable.gb_help_tv_reminder;
			else
				image_id = R.drawable.help_tv_reminder;
		}
		else if (help_tag.equals("search_screen_help"))
		{
			if (DeviceUtils.IsPreIcs())
				image_id = R.drawable.gb_help_browse_search;
			else 
				image_id = R.drawable.help_browse_search;
		}
		else if (help_tag.equals("pdp_screen_help"))
		{
			if (DeviceUtils.IsPreIcs())
				image_id = R.drawable.gb_help_pdp;
			else
				image_id = R.drawable.help_pdp;
		}
		else
			image_id = R.drawable.help_sort_filter;
		
		return image_id;
	}

}

/*
 * A full-screen, light-themed dialog that shows a size chart image from a URL in a TouchImageView,
 * with a title and a back button that dismisses it. setUrl must be called before the dialog is
 * first shown, since onCreate reads the URL once to start the image load.
 */
package com.drararen.mall.ui.components;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.drararen.mall.R;
import com.drararen.mall.images.VolleyLib;

public class SizeChartDialog extends Dialog {
    private Activity context;
    private TouchImageView mChartIv;
    private String mUrl;

    /**
     * Sets the URL of the size chart image.
     * @param url
     */
    public void setUrl(String url) {
        mUrl = url;
    }

    public SizeChartDialog(Context context) {
        super(context, android.R.style.Theme_Light);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The context is cast to Activity, so a non-Activity context throws ClassCastException.
        this.context = (Activity)context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_size_chart,
                null);
        setContentView(view);
        mChartIv = (TouchImageView)view.findViewById(R.id.touchImageView);
        // The image load starts with whatever mUrl holds when the dialog is first created.
        VolleyLib.setImageViewUrl(mChartIv, mUrl, true);

        ImageView close = (ImageView) view.findViewById(R.id.dialog_back_button);

        TextView title = (TextView) view.findViewById(R.id.dialog_title_tv);
        title.setText(context.getString(R.string.size_info_label));

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               dismiss();
            }
        });

        super.onCreate(savedInstanceState);
    }

}

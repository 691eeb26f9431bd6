/*
 * Full-screen dialog that shows one banner image, loaded from a URL through VolleyLib, with a
 * close icon that dismisses it.
 */
package com.drararen.mall.ui.components;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.android.volley.toolbox.NetworkImageView;
import com.drararen.mall.R;
import com.drararen.mall.images.VolleyLib;

public class BannerDialog extends Dialog {

    public BannerDialog(Context context, String imageURl) {
        super(context);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.banner_dialog_layout);
        NetworkImageView imageView = (NetworkImageView) findViewById(R.id.banner_image);
        VolleyLib.setImageViewUrl(imageView,imageURl,false);
        findViewById(R.id.banner_close_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BannerDialog.this.dismiss();
            }
        });
        // Stretches the window to fill the screen and clears its background, so only the layout's
        // own drawing is visible.
        Window window = getWindow();
        window.setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}

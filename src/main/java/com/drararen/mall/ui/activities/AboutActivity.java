package com.drararen.mall.ui.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.drararen.mall.R;
import com.drararen.mall.analytics.TrackingFeature;
import com.drararen.mall.application.SCJApplication;

/**
 * The app's name and installed version, opened from the drawer's settings entry.
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_activity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.about_title);

        ((TextView) findViewById(R.id.about_app_name_tv)).setText(R.string.app_full_name);
        // The version name read from the package when the application started.
        String version = ((SCJApplication) getApplication()).getVersion();
        ((TextView) findViewById(R.id.about_app_version_tv)).setText(getString(R.string.about_version, version));
        TrackingFeature.getInstance().sendViewEvent("AboutView");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

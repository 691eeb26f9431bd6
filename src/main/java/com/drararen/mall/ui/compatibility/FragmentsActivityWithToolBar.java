package com.drararen.mall.ui.compatibility;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the screens that host fragments under an app bar. Subclasses inflate a layout holding a
 * Toolbar and hand it to setSupportActionBar; the compatibility library then gives them the action
 * bar, the fragment manager and the support menu handling on every supported platform version.
 */
public class FragmentsActivityWithToolBar extends AppCompatActivity {
}

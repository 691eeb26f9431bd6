package com.drararen.mall.address;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.drararen.mall.AppDriver;
import com.drararen.mall.R;
import com.drararen.mall.features.ProfileFeature;
import com.drararen.mall.ui.activities.HomeActivity;
import com.drararen.mall.ui.activities.ProfileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class AddressJobsTest {

    static void fill(Activity a, String first, String zip) {
        ((EditText) a.findViewById(R.id.address_first_name_et)).setText(first);
        ((EditText) a.findViewById(R.id.address_last_name_et)).setText("Rao");
        ((EditText) a.findViewById(R.id.address_email_et)).setText("asha@mail.example");
        ((EditText) a.findViewById(R.id.address_mobile_et)).setText("9876543210");
        ((EditText) a.findViewById(R.id.address_line_et)).setText(first + " Road");
        ((EditText) a.findViewById(R.id.address_zip_et)).setText(zip);
        for (int i = 0; i < 5; i++) AppDriver.idle();
    }

    @Test
    public void explore() throws Exception {
        HomeActivity home = AppDriver.startHome();
        long n = System.nanoTime() % 1000000000L;
        System.out.println("SIGNUP " + ProfileFeature.getInstance().signUpUserWithEmail("u" + n + "@mail.example", "9" + String.format("%09d", n), "secret12").getStatus());
        home.onOptionsItemSelected(new RoboMenuItem(R.id.menu_home_activity_profile));
        Intent pi = AppDriver.nextStarted(home);
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, pi).setup().get();
        AppDriver.idle();
        profile.findViewById(R.id.profile_addresses_tv).performClick();
        Intent li = AppDriver.nextStarted(profile);
        AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class, li).setup().get();
        Intent ai = AppDriver.nextStarted(list);
        AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class, ai).setup().get();
        AppDriver.idle();
        fill(add, "Asha", "411038");
        add.findViewById(R.id.address_save_button).performClick();
        AppDriver.until(add::isFinishing);
        shadowOf(list).receiveResult(ai, shadowOf(add).getResultCode(), null);
        System.out.println("LIST finishing " + list.isFinishing() + " toast " + ShadowToast.getTextOfLatestToast());
        // second address
        list = Robolectric.buildActivity(AddressListActivity.class, li).setup().get();
        for (int i = 0; i < 5; i++) AppDriver.idle();
        System.out.println("LIST1 " + AppDriver.texts(list.getWindow().getDecorView()));
        list.findViewById(R.id.add_new_address).performClick();
        ai = AppDriver.nextStarted(list);
        add = Robolectric.buildActivity(AddAddressActivity.class, ai).setup().get();
        AppDriver.idle();
        fill(add, "Ravi", "560034");
        add.findViewById(R.id.address_save_button).performClick();
        AppDriver.until(add::isFinishing);
        shadowOf(list).receiveResult(ai, shadowOf(add).getResultCode(), null);
        org.robolectric.android.controller.ActivityController<AddressListActivity> lc = Robolectric.buildActivity(AddressListActivity.class, li).setup();
        list = lc.get();
        for (int i = 0; i < 5; i++) AppDriver.idle();
        System.out.println("LIST2 " + AppDriver.texts(list.getWindow().getDecorView()));
        ListView lv = (ListView) list.findViewById(R.id.address_list);
        lv.performItemClick(lv.getChildAt(1), 1, 0);
        list.findViewById(R.id.select_address).performClick();
        Intent ei = AppDriver.nextStarted(list);
        System.out.println("EDIT " + ei);
        EditAddressActivity edit = Robolectric.buildActivity(EditAddressActivity.class, ei).setup().get();
        for (int i = 0; i < 5; i++) AppDriver.idle();
        System.out.println("EDIT TEXTS " + AppDriver.texts(edit.getWindow().getDecorView()));
        ((EditText) edit.findViewById(R.id.address_line_et)).setText("7 Brigade Road");
        edit.findViewById(R.id.address_save_button).performClick();
        AppDriver.until(edit::isFinishing);
        System.out.println("EDIT result " + shadowOf(edit).getResultCode() + " " + ShadowToast.getTextOfLatestToast());
        lc.pause().resume();
        for (int i = 0; i < 5; i++) AppDriver.idle();
        System.out.println("LIST3 " + AppDriver.texts(list.getWindow().getDecorView()));
        // swipe the selected row
        lv = (ListView) list.findViewById(R.id.address_list);
        lv.performItemClick(lv.getChildAt(1), 1, 0);
        long t = SystemClock.uptimeMillis();
        float y = lv.getChildAt(1).getTop() + 10;
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, y, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 150, y, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 300, y, 0));
        AppDriver.idle();
        System.out.println("LIST4 " + AppDriver.texts(list.getWindow().getDecorView()));
        android.view.Menu menu = ((android.support.v7.widget.Toolbar) list.findViewById(R.id.toolbar)).getMenu();
        System.out.println("MENU " + menu.size() + " " + menu.performIdentifierAction(R.id.menu_delete_button, 0));
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        System.out.println("DLG " + AppDriver.texts(d.getWindow().getDecorView()));
        d.findViewById(R.id.positiveActionButton).performClick();
        for (int i = 0; i < 5; i++) AppDriver.idle();
        System.out.println("AFTER DELETE next=" + shadowOf(list).peekNextStartedActivity() + " " + AppDriver.texts(list.getWindow().getDecorView()));
    }
}

package com.drararen.mall.ui.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.drararen.mall.R;
import com.drararen.mall.ui.fragments.SignInFragment;
import com.drararen.mall.ui.fragments.SignUpFragment;

/**
 * Hosts the sign-in screen and, on top of it, the sign-up screen. The screen that started it is
 * named by the "started_from_class_key" extra (a STARTED_FROM_CLASS_VALUES name); the fragments
 * read that extra and the others from this activity's intent and choose the next screen.
 */
public class LoginActivity extends AppCompatActivity {

    /**
     * The screens that open the login, so that the fragments know where to go after it.
     */
    public enum STARTED_FROM_CLASS_VALUES {
        Profile, Orders, Cart, ADD_TO_CART, ADD_TO_CART_QUICK_BUY, Saved_Cards, Product_Reviews, PDP,
        All_Reviews, Wish_List
    }

    /**
     * The same name serves as the fragment tag and the back-stack entry name. startSignUpFragment
     * looks it up by this tag.
     */
    private static final String SIGN_UP_FRAGMENT_TAG = "sign_up";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // After a re-creation the fragment manager restores the fragments itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.login_activity_container, new SignInFragment())
                    .commit();
        }
    }

    /**
     * Called by each fragment when its view is made, so the title follows the visible screen.
     */
    public void setupToolbar(String title, boolean showBackButton) {
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(showBackButton);
    }

    /**
     * Puts the sign-up screen over the sign-in screen; back returns to sign-in.
     */
    public void startSignUpFragment() {
        // Nothing happens while a sign-up fragment is already attached, so repeated calls do not
        // stack a second copy over sign-in.
        if (getSupportFragmentManager().findFragmentByTag(SIGN_UP_FRAGMENT_TAG) == null) {
            // replace takes sign-in out of the container. Popping this back-stack entry puts it
            // back.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.login_activity_container, new SignUpFragment(), SIGN_UP_FRAGMENT_TAG)
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .addToBackStack(SIGN_UP_FRAGMENT_TAG)
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts like back. From sign-up it pops to sign-in, and from sign-in it leaves
        // the screen.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

/*
 * Checks the address book from profile to checkout against the store server: listing, adding,
 * editing, choosing an address for checkout and deleting it, plus the refusals of the address
 * form. Each child screen is built from the intent its parent started, and a result is passed back
 * to the parent by hand with receiveResult, since every activity here is built on its own. Form
 * filling, cart, checkout and waiting reuse the helpers imported from CheckoutJobsTest. What the
 * server holds is read back through ProfileFeature after each change.
 */
package com.drararen.mall.address;

import static com.drararen.mall.checkout.CheckoutJobsTest.addToCart;
import static com.drararen.mall.checkout.CheckoutJobsTest.checkoutFromCart;
import static com.drararen.mall.checkout.CheckoutJobsTest.fillAddress;
import static com.drararen.mall.checkout.CheckoutJobsTest.settle;
import static com.drararen.mall.checkout.CheckoutJobsTest.signUp;
import static com.drararen.mall.checkout.CheckoutJobsTest.startedForResult;
import static com.drararen.mall.checkout.CheckoutJobsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.drararen.mall.AppDriver;
import com.drararen.mall.R;
import com.drararen.mall.checkout.CheckoutActivity;
import com.drararen.mall.entities.Address;
import com.drararen.mall.entities.Title;
import com.drararen.mall.features.ProfileFeature;
import com.drararen.mall.ui.activities.HomeActivity;
import com.drararen.mall.ui.activities.ProfileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The address book from the launcher (list, add, edit, choose for checkout, delete) against the
 * store stand-in, and the form's validation.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class AddressJobsTest {

    @Test
    public void addressJob() throws Exception {
        HomeActivity home = AppDriver.startHome();
        signUp();
        home.onOptionsItemSelected(new RoboMenuItem(R.id.menu_home_activity_profile));
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, AppDriver.nextStarted(home)).setup().get();
        settle();

        // An empty book opens the form; titles, states and cities come from the server, the
        // pincode picks its state and city.
        ActivityController<AddressListActivity> list = openBook(profile);
        Intent addIntent = startedForResult(list.get());
        AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class, addIntent).setup().get();
        settle();
        // The title spinner is filled from the server; four entries are expected.
        assertEquals(4, ((Spinner) add.findViewById(R.id.address_title_spinner)).getCount());
        fillAddress(add, "Asha", "411038");
        // Entering the pincode alone fills the state and city shown in the form.
        assertTrue(texts(add), texts(add).contains("Maharashtra | City | Pune"));
        save(add);
        // The add form's result code is handed to the book, which shows the "New address added"
        // toast.
        shadowOf(list.get()).receiveResult(addIntent, shadowOf(add).getResultCode(), null);
        assertEquals("New address added", ShadowToast.getTextOfLatestToast());

        list = openBook(profile);
        list.get().findViewById(R.id.add_new_address).performClick();
        addIntent = startedForResult(list.get());
        add = Robolectric.buildActivity(AddAddressActivity.class, addIntent).setup().get();
        settle();
        fillAddress(add, "Ravi", "560034");
        ((Spinner) add.findViewById(R.id.address_title_spinner)).setSelection(1);
        save(add);
        shadowOf(list.get()).receiveResult(addIntent, shadowOf(add).getResultCode(), null);

        // Edit the second address.
        list = openBook(profile);
        tapRow(list.get(), "Ravi");
        list.get().findViewById(R.id.select_address).performClick();
        EditAddressActivity edit = Robolectric.buildActivity(EditAddressActivity.class,
                AppDriver.nextStarted(list.get())).setup().get();
        settle();
        // The edit form comes filled with every saved field, the changed title included.
        assertTrue(texts(edit), texts(edit).contains("Ravi | Rao | asha@mail.example | 9876543210 | 12 Ravi Road | 560034"));
        assertEquals("Ms.", ((Title) ((Spinner) edit.findViewById(R.id.address_title_spinner)).getSelectedItem()).getDescription());
        ((EditText) edit.findViewById(R.id.address_line_et)).setText("7 Brigade Road");
        save(edit);
        // Pausing and resuming the book makes it load the list again, so the edit is read from the
        // server.
        list.pause().resume();
        settle();
        assertEquals(List.of("12 Asha Road", "7 Brigade Road"), serverBook());

        // Choose it for the checkout.
        addToCart(home, "1001");
        CheckoutActivity co = Robolectric.buildActivity(CheckoutActivity.class, checkoutFromCart(home)).setup().get();
        settle();
        assertTrue(texts(co), texts(co).contains("12 Asha Road"));
        co.findViewById(R.id.address_edit_icon).performClick();
        Intent chooseIntent = startedForResult(co);
        AddressListActivity choose = Robolectric.buildActivity(AddressListActivity.class, chooseIntent).setup().get();
        settle();
        // A long press opens that address's form; back from it, a tap and Select still choose.
        ListView chooseRows = (ListView) choose.findViewById(R.id.address_list);
        // Row 0, the first address, is long-pressed; only the screen it starts is checked, and the
        // choice then goes on.
        chooseRows.getOnItemLongClickListener().onItemLongClick(chooseRows, chooseRows.getChildAt(0), 0, 0);
        assertEquals(EditAddressActivity.class.getName(), AppDriver.nextStarted(choose).getComponent().getClassName());
        tapRow(choose, "7 Brigade Road");
        choose.findViewById(R.id.select_address).performClick();
        assertTrue(AppDriver.until(choose::isFinishing));
        // The list's result makes the checkout show the chosen address in its shipping block.
        shadowOf(co).receiveResult(chooseIntent, shadowOf(choose).getResultCode(), null);
        settle();
        assertTrue(texts(co), texts(co).contains("Shipping address | Change | 7 Brigade Road Bengaluru"));

        // Delete it from a book opened afresh (the default row drawn as chosen): swipe the tapped
        // row away, then Delete in the menu.
        list = openBook(profile);
        tapRow(list.get(), "7 Brigade Road");
        // Row 1 is the tapped address; row 0 is the default, drawn as chosen.
        swipe((ListView) list.get().findViewById(R.id.address_list), 1);
        assertFalse(texts(list.get()), texts(list.get()).contains("7 Brigade Road"));
        ((Toolbar) list.get().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_delete_button, 0);
        // Deletion happens only once the confirm dialog's positive button is pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveActionButton).performClick();
        settle();
        assertEquals(List.of("12 Asha Road"), serverBook());
        // Cancel, which redraws the book, does not bring the deleted address back.
        ((Toolbar) list.get().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_cancel_button, 0);
        assertFalse(texts(list.get()), texts(list.get()).contains("7 Brigade Road"));
        // Cancel redraws the book in place and starts no screen.
        assertNull(shadowOf(list.get()).getNextStartedActivity());
    }

    /** Each wrong field is refused with its message and nothing reaches the server; then it saves. */
    @Test
    public void addressValidation() throws Exception {
        AppDriver.startHome();
        signUp();
        // Built with an empty intent, the form is opened apart from any book.
        AddAddressActivity form = Robolectric.buildActivity(AddAddressActivity.class, new Intent()).setup().get();
        settle();

        // Each check refills the whole form first, so only the field changed after it is wrong.
        fillAddress(form, "", "411038");
        assertRefused(form, "Please enter the first name");
        fillAddress(form, "Asha", "411038");
        ((EditText) form.findViewById(R.id.address_email_et)).setText("asha@mail");
        assertRefused(form, "Please enter a valid email address.");
        fillAddress(form, "Asha", "411038");
        ((EditText) form.findViewById(R.id.address_mobile_et)).setText("98765 4321");
        assertRefused(form, "Please enter a valid 10 digit mobile number.");
        fillAddress(form, "Asha", "41103");
        assertRefused(form, "A 6 digit pincode is required.");
        fillAddress(form, "Asha", "411038");
        chooseState(form, "Karnataka");
        assertRefused(form, "The selected state does not match the pincode");
        // A pincode the server does not know: its lookup says so, and the server refuses the address.
        fillAddress(form, "Asha", "999999");
        // The pincode lookup warns as soon as the pincode is entered, before any save.
        assertEquals("We do not deliver to pincode 999999 yet", ShadowToast.getTextOfLatestToast());
        chooseState(form, "Delhi");
        assertRefused(form, "We do not deliver to pincode 999999 yet");
        // None of the refused saves reached the server.
        assertEquals(List.of(), serverBook());

        fillAddress(form, "Asha", "411038");
        save(form);
        // A good save finishes the form with result code 13.
        assertEquals(13, shadowOf(form).getResultCode());
        assertEquals(List.of("12 Asha Road"), serverBook());
    }

    private static ActivityController<AddressListActivity> openBook(ProfileActivity profile) {
        profile.findViewById(R.id.profile_addresses_tv).performClick();
        ActivityController<AddressListActivity> list = Robolectric.buildActivity(AddressListActivity.class,
                AppDriver.nextStarted(profile)).setup();
        settle();
        return list;
    }

    private static void save(Activity form) {
        form.findViewById(R.id.address_save_button).performClick();
        assertTrue(AppDriver.until(form::isFinishing));
    }

    private static void assertRefused(AddAddressActivity form, String message) {
        // Exactly one new toast must come from the click, and the form must stay open.
        int toasts = ShadowToast.shownToastCount();
        form.findViewById(R.id.address_save_button).performClick();
        settle();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
    }

    private static void chooseState(AddAddressActivity form, String name) {
        Spinner states = (Spinner) form.findViewById(R.id.address_state_spinner);
        // Position 0 is skipped; a state is picked from the adapter by its description.
        for (int i = 1; i < states.getCount(); i++) {
            if (((StateAdapter) states.getAdapter()).getItem(i).getDescription().equals(name)) {
                states.setSelection(i);
                settle();
                return;
            }
        }
        throw new AssertionError("no state " + name);
    }

    private static void tapRow(AddressListActivity list, String text) {
        ListView rows = (ListView) list.findViewById(R.id.address_list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // The row's shown texts are joined with spaces, so a text split over two views can
            // still be matched; the child index serves as the position because the book is not
            // scrolled on the tall screen.
            if (String.join(" ", AppDriver.texts(rows.getChildAt(i))).contains(text)) {
                rows.performItemClick(rows.getChildAt(i), i, 0);
                return;
            }
        }
        throw new AssertionError("no address " + text + " in " + texts(list));
    }

    /** A sideways fling over the given row. */
    private static void swipe(ListView rows, int row) {
        long t = SystemClock.uptimeMillis();
        // Ten pixels under the row's top keeps the touch within that row.
        float y = rows.getChildAt(row).getTop() + 10;
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, y, 0));
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 150, y, 0));
        // The finger moves from 20 to 300 pixels within 20 ms at one height, which the list takes
        // as a sideways swipe.
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 300, y, 0));
        AppDriver.idle();
    }

    /** The first address lines of the signed-in user's address book as the server holds it. */
    private static List<String> serverBook() {
        List<String> lines = new ArrayList<>();
        // Collects only each address's first line, in the order the list is returned.
        for (Address address : ProfileFeature.getInstance().getUserAddressDetails().getAddressList()) {
            lines.add(address.getAddressLine1());
        }
        return lines;
    }
}

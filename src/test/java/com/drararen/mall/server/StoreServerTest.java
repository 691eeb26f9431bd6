/*
 * Calls the app's own service singletons against the server that StoreServerRule brings up once
 * for the class, and checks what they parse from its replies. The catalogue tests read a category,
 * a product and an unknown product, and a keyword search, so their numbers depend on the server's
 * catalogue data. The sign-in test signs up a new user, fails and then succeeds a login, and then
 * adds to and edits the cart. These later cart calls rely on the login token the app stored.
 */
package com.drararen.mall.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.drararen.mall.StoreServerRule;
import com.drararen.mall.application.SCJApplication;
import com.drararen.mall.cart.CartService;
import com.drararen.mall.common.DatabaseKeyValueKeys;
import com.drararen.mall.common.PromoType;
import com.drararen.mall.entities.BaseEntity;
import com.drararen.mall.entities.CartResponse;
import com.drararen.mall.entities.CategoryDetails;
import com.drararen.mall.entities.Filter;
import com.drararen.mall.entities.Product;
import com.drararen.mall.entities.UserResponse;
import com.drararen.mall.features.ProfileFeature;
import com.drararen.mall.services.CategoryService;
import com.drararen.mall.services.ProductService;
import com.drararen.mall.services.ProfileService;
import com.drararen.mall.services.SearchService;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

/**
 * The app's own services against the store stand-in server (stubs/server): what they parse is the
 * catalogue of stubs/server/catalogue.json and the server's users and carts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SCJApplication.class)
public class StoreServerTest {

    /**
     * A class rule, so one server serves every test here and any users and carts made stay for
     * later tests.
     */
    @ClassRule
    public static final StoreServerRule SERVER = new StoreServerRule();

    @Test
    public void catalogueReadAndUnknownProduct() {
        // Category "1", first page of 20, cheapest first, with no filters and no promo.
        CategoryDetails kitchen = CategoryService.getInstance().getCategoryDetailsSync("1", 0, 20, "price_asc",
                new ArrayList<Filter>(), "", "", PromoType.NOT_PROMO);
        assertEquals(BaseEntity.Status.OKAY, kitchen.getStatus());
        assertEquals("Home & Kitchen", kitchen.getCategoryName());
        // The total counts all eight products in the category, not only those on the page.
        assertEquals(8, kitchen.getTotalItemCount());
        assertEquals("Casa Bella Ceramic Vase", kitchen.getProductList().get(0).getTitle());
        assertEquals(3, kitchen.getSubCategoryList().size());

        // The second argument is a pincode; the delivery message checked below names the city for
        // it.
        Product cooker = ProductService.getInstance().getProduct("1002", "560001");
        assertEquals(BaseEntity.Status.OKAY, cooker.getStatus());
        assertEquals("Aurora Pressure Cooker 5 L", cooker.getTitle());
        assertEquals(3, cooker.getItems().size());
        assertEquals("3 L", cooker.getItems().get(0).getTypeValue());
        assertEquals(1899, cooker.getItems().get(0).getSellingPrice());
        // The third variant has no stock but is still listed among the three.
        assertEquals(0, cooker.getItems().get(2).getStockQuantity());
        assertTrue(cooker.getItems().get(1).getDeliveryMessage().contains("Bengaluru"));

        // An unknown id comes back as an entity with SERVER_ERROR and an error message, not as an
        // exception.
        Product unknown = ProductService.getInstance().getProduct("999999", "");
        assertEquals(BaseEntity.Status.SERVER_ERROR, unknown.getStatus());
        assertEquals("Sorry, this product is not available", unknown.getErrors().get(0).getErrorMessage());
    }

    @Test
    public void searchByKeyword() {
        // Sorted by price descending, so the Pro model comes first.
        CategoryDetails phones = SearchService.getInstance().getSearchResultByKeywords("phone", "price_desc",
                new ArrayList<Filter>(), "");
        assertEquals(BaseEntity.Status.OKAY, phones.getStatus());
        assertEquals(2, phones.getTotalItemCount());
        assertEquals("Volt X7 Pro Smartphone 128 GB", phones.getProductList().get(0).getTitle());
        assertEquals("Volt X5 Smartphone 64 GB", phones.getProductList().get(1).getTitle());
        assertEquals("Electronics", phones.getRootCategories().get(0).getCategoryName());
    }

    @Test
    public void signInAndCartChange() {
        // Nine random digits from 100000000 to 999999998 after a leading 9 make a fresh ten-digit
        // number, so each run signs up a user the server has not seen.
        String phone = "9" + (100000000 + new Random().nextInt(899999999));
        UserResponse signedUp = ProfileService.getInstance().signUpWithEmail(phone + "@example.com", phone, "secret1");
        assertEquals(BaseEntity.Status.OKAY, signedUp.getStatus());

        // A wrong password yields SERVER_ERROR with both a code and a message.
        UserResponse wrong = ProfileFeature.getInstance().loginUser(phone, "not-my-password");
        assertEquals(BaseEntity.Status.SERVER_ERROR, wrong.getStatus());
        assertEquals("INVALID_USERNAME_OR_PASSWORD", wrong.getErrors().get(0).getErrorCode());
        assertEquals("The mobile number, e-mail or password you entered is incorrect", wrong.getErrors().get(0).getErrorMessage());

        UserResponse signedIn = ProfileFeature.getInstance().loginUser(phone, "secret1");
        assertEquals(BaseEntity.Status.OKAY, signedIn.getStatus());
        assertEquals(phone, signedIn.getUserDetails().getPhoneNumber());
        // The login must have stored its token in the app's key-value table, as the cart calls
        // below need a signed-in user.
        String token = SCJApplication.getKeyValueTable().get(DatabaseKeyValueKeys.hs18_auth_app.name());
        assertEquals(signedIn.getHs18_auth_app(), token);

        // One unit of item 100601 at 899; the total adds a shipping charge of 49, so 948.
        CartResponse added = CartService.getInstance().addToCart("100601", 899, 1, "PDP", "");
        assertEquals(BaseEntity.Status.OKAY, added.getStatus());
        assertEquals(1, added.getCart().getItems().size());
        assertEquals(899 + 49, added.getCart().getTotalAmount());

        // Sets item 100601 to quantity 2: 2 × 899 is 1798, and at that amount shipping drops to 0.
        CartResponse edited = CartService.getInstance().editCart(Collections.singletonList("100601"), Collections.singletonList("2"));
        assertEquals(BaseEntity.Status.OKAY, edited.getStatus());
        assertEquals(2, edited.getCart().getItems().get(0).getQuantity());
        assertEquals(1798, edited.getCart().getTotalAmount());
        assertEquals(0, edited.getCart().getTotalShippingCharges());
        // The count is of cart lines, so two units of one item still count as 1.
        assertEquals(1, CartService.getInstance().getCartCount());
    }
}

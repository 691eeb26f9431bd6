package com.drararen.mall.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.FragmentManager;

import com.drararen.mall.AppDriver;
import com.drararen.mall.R;
import com.drararen.mall.application.SCJApplication;
import com.drararen.mall.deeplink.DeepLinkData;
import com.drararen.mall.deeplink.DeepLinkingFeature;
import com.drararen.mall.deeplink.DeepLinkingParser;
import com.drararen.mall.entities.BaseEntity;
import com.drararen.mall.entities.CategoryDetails;
import com.drararen.mall.entities.Product;
import com.drararen.mall.entities.Promotion;
import com.drararen.mall.services.http.HttpClientHeader;
import com.drararen.mall.services.http.HttpResponse;
import com.drararen.mall.ui.activities.HomeActivity;
import com.drararen.mall.ui.activities.StartupActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Deep links, install referrer and analytics: where a user comes from and what the app
 * reports of what the user does.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackingJobsTest {

    /**
     * Header name compared against the request headers the app builds in
     * referrerHeaderCarriesTheReferrerOrOrganic.
     */
    private static final String REFERRER_HEADER = "X-HS18-Install-Referrer";

    @Test
    public void linksFromOutsideAndBannersOpenTheirScreens() throws Exception {
        HomeActivity home = AppDriver.startHome();

        // A store link opened in another app comes to the launcher (the manifest's filter).
        assertEquals("PDP", openLink(home, "http://storefront.example/p/aurora-pressure-cooker-5-l-1002"));
        AppDriver.until(() -> AppDriver.texts(home.getWindow().getDecorView()).contains("Aurora Pressure Cooker 5 L"));
        assertTrue(AppDriver.texts(home.getWindow().getDecorView()).contains("Aurora Pressure Cooker 5 L"));

        // The link that the product page shares opens it too.
        home.onOptionsItemSelected(new RoboMenuItem(R.id.menu_share_icon));
        // The share action starts a chooser, so the text sits in the send intent held as its
        // EXTRA_INTENT.
        String shared = ((Intent) shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT))
                .getStringExtra(Intent.EXTRA_TEXT);
        // Back to the home screen first, so the shared link is opened from there as any outside
        // link would be.
        home.onBackPressed();
        AppDriver.idle();
        // The shared text may hold words before the link, so only the part from "http" on is
        // opened.
        assertEquals("PDP", openLink(home, shared.substring(shared.indexOf("http")).trim()));

        // A banner of the home screen.
        home.onBackPressed();
        AppDriver.idle();
        // An entry id, not the count or name, marks a change: a newly pushed screen gets a new id
        // even if the count looks the same afterwards.
        int before = topEntryId(home);
        home.findViewById(R.id.iv_static_banner).performClick();
        AppDriver.until(() -> topEntryId(home) != before);
        assertEquals("CATEGORY", topScreen(home));
        assertTrue(AppDriver.texts(home.getWindow().getDecorView()).contains("Daily 18"));

        // A link the store does not know leaves the home screen as it was, with the server's word.
        home.onBackPressed();
        AppDriver.idle();
        assertEquals("HOME", openLink(home, "http://storefront.example/no/such/page"));
        assertEquals("This link does not lead to any page of the store", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void installReferrerIsSentWithLaterRequests() throws Exception {
        HomeActivity home = AppDriver.startHome();
        // nanoTime makes the campaign unique, so a hit or a server record left by an earlier test
        // or run cannot satisfy the checks below.
        String referrer = "utm_source=partner&utm_campaign=c" + System.nanoTime();
        receiveReferrer(home, new Intent().putExtra("referrer", referrer));

        // Analytics gets the campaign at once.
        assertTrue(hitsContain("&ec=Campaign", "&ea=InstallReferrer", "&el=" + referrer));

        // Any later request should carry the referrer; opening a product page makes one, and the
        // server records what it received.
        home.showPdp("1003", null, null);
        assertTrue(AppDriver.until(() -> referrer.equals(serverDevice().optString("installReferrer"))));
    }

    /**
     * Purchases reach it on the payment page's answer (JavaScriptInterfacePayResponse: item and
     * transaction hits); that path is driven by the checkout jobs.
     */
    @Test
    public void screenViewsAndEventsReachAnalytics() throws Exception {
        HomeActivity home = AppDriver.startHome();
        assertTrue(AppDriver.until(() -> hitsContain("&t=appview", "&cd=HomeView")));

        home.showPdp("1002", null, null);
        assertTrue(AppDriver.until(() -> hitsContain("&t=appview", "&cd=ProductDetailView")));
        assertTrue(AppDriver.until(() -> hitsContain("&t=event", "&ec=AppEvent", "&ea=Product Viewed", "Product Id=1002")));
    }

    @Test
    public void deepLinksParseToTheScreenTheyName() throws Exception {
        AppDriver.startHome();
        DeepLinkData product = DeepLinkingFeature.getDataForUrl("http://storefront.example/p/aurora-pressure-cooker-5-l-1002");
        assertEquals(DeepLinkData.DataType.PDP, product.getType());
        assertEquals("1002", ((Product) product.getData()).getId());

        DeepLinkData category = DeepLinkingFeature.getDataForUrl("http://storefront.example/c/home-kitchen-1");
        assertEquals(DeepLinkData.DataType.CATEGORY, category.getType());
        assertEquals("1", ((CategoryDetails) category.getData()).getCategoryId());

        DeepLinkData search = DeepLinkingFeature.getDataForUrl("http://storefront.example/search?q=saree");
        assertEquals(DeepLinkData.DataType.SEARCH, search.getType());
        assertEquals("saree", search.getSearchKeyword());

        DeepLinkData promotion = DeepLinkingFeature.getDataForUrl("http://storefront.example/offers/DAILY18");
        assertEquals(DeepLinkData.DataType.PRODUCT_PROMO, promotion.getType());
        assertEquals("DAILY18", ((Promotion) promotion.getData()).getConfig().getPromoCode());

        // Unknown links come back as the server's error; an answer of a type the app does not
        // know is no link at all.
        DeepLinkData unknown = DeepLinkingFeature.getDataForUrl("http://storefront.example/no/such/page");
        assertEquals(BaseEntity.Status.SERVER_ERROR, unknown.getStatus());
        assertEquals(DeepLinkData.DataType.NONE, unknown.getType());
        // Parsed directly, because no link on the server answers with a type the app does not
        // know.
        DeepLinkData newType = DeepLinkingParser.parseResponse(new HttpResponse(
                "{\"responseType\":\"GIFT_CARD\",\"response\":{}}", BaseEntity.Status.OKAY));
        assertEquals(DeepLinkData.DataType.NONE, newType.getType());
        assertFalse(BaseEntity.Status.OKAY.equals(newType.getStatus()));
    }

    @Test
    public void referrerHeaderCarriesTheReferrerOrOrganic() throws Exception {
        HomeActivity home = AppDriver.startHome();
        // Built before the broadcasts, yet each check sees the latest referrer, so the header
        // reads the referrer on every getApplicationHeaders call.
        HttpClientHeader header = new HttpClientHeader(SCJApplication.getInstance().getDevice());
        receiveReferrer(home, new Intent().putExtra("referrer", "utm_source=news"));
        assertEquals("utm_source=news", header.getApplicationHeaders().get(REFERRER_HEADER));
        // Ad-network (gmob) and empty referrers count as organic installs.
        receiveReferrer(home, new Intent().putExtra("referrer", "utm_source=gmob_ads"));
        assertEquals("organic", header.getApplicationHeaders().get(REFERRER_HEADER));
        receiveReferrer(home, new Intent().putExtra("referrer", ""));
        assertEquals("organic", header.getApplicationHeaders().get(REFERRER_HEADER));
        // A broadcast without extras leaves no referrer, and then no header is sent.
        receiveReferrer(home, new Intent());
        assertFalse(header.getApplicationHeaders().containsKey(REFERRER_HEADER));
    }

    private static void receiveReferrer(HomeActivity home, Intent intent) {
        // The package limits the broadcast to this app's own receiver.
        home.sendBroadcast(intent.setAction("com.android.vending.INSTALL_REFERRER").setPackage(home.getPackageName()));
        AppDriver.idle();
    }

    /**
     * Opens the link as another app would: it resolves to the launcher, which hands it to the home
     * screen (singleTask, so as a new intent). Returns the screen then on top.
     */
    private static String openLink(HomeActivity home, String url) throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        ResolveInfo resolved = home.getPackageManager().resolveActivity(link, 0);
        // The manifest must route store links to the launcher; otherwise the rest of this path
        // means nothing.
        assertEquals(StartupActivity.class.getName(), resolved.activityInfo.name);
        link.setClassName(home, resolved.activityInfo.name);
        // The launcher runs its whole setup and hands on the link; the intent it starts is the one
        // meant for the home screen.
        Intent intent = AppDriver.nextStarted(Robolectric.buildActivity(StartupActivity.class, link).setup().get());
        int before = topEntryId(home);
        // Cleared so that the wait below ends only on a toast from this link.
        ShadowToast.reset();
        // The home screen is singleTask, so an open instance takes the link through onNewIntent,
        // not a new start.
        new Instrumentation().callActivityOnNewIntent(home, intent);
        // A known link pushes a screen; an unknown one only shows a toast, so either ends the
        // wait.
        AppDriver.until(() -> topEntryId(home) != before || ShadowToast.getLatestToast() != null);
        return topScreen(home);
    }

    private static String topScreen(HomeActivity home) {
        FragmentManager fragments = home.getSupportFragmentManager();
        int count = fragments.getBackStackEntryCount();
        // An empty back stack means the home screen itself; otherwise the top entry's name, such
        // as "PDP", names the screen.
        return count == 0 ? "HOME" : fragments.getBackStackEntryAt(count - 1).getName();
    }

    private static int topEntryId(HomeActivity home) {
        FragmentManager fragments = home.getSupportFragmentManager();
        int count = fragments.getBackStackEntryCount();
        // -1 stands for the empty back stack, so pushing the first screen also counts as a change.
        return count == 0 ? -1 : fragments.getBackStackEntryAt(count - 1).getId();
    }

    /** Whether the analytics stand-in got a hit holding all the given parameters. */
    public static boolean hitsContain(String... parts) {
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("GAv3StandIn")) {
            // Only lines starting "hit " count, and every part must be in that same line; with no
            // parts, any hit matches.
            boolean all = log.msg.startsWith("hit ");
            for (String part : parts) {
                all &= log.msg.contains(part);
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    /** What the store server keeps of this device (see StoreServer's /_stub/device). */
    private static JSONObject serverDevice() {
        try {
            // Without a device id (none under Robolectric) the server keys the app by its address,
            // which this request shares.
            String deviceId = SCJApplication.getInstance().getDevice().getDeviceId();
            URL url = new URL("http://api.store.example/_stub/device?id="
                    + (deviceId == null ? "" : URLEncoder.encode(deviceId, "UTF-8")));
            try (InputStream in = url.openStream()) {
                return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            // Thrown as an assertion, so a server that cannot be reached fails the test even
            // inside a wait.
            throw new AssertionError(e);
        }
    }
}

package com.drararen.mall.joinscratch;

import static org.junit.Assert.*;

import com.drararen.mall.analytics.EventPublisher;
import com.drararen.mall.application.SCJApplication;
import com.drararen.mall.storage.database.RecentProductTable;
import com.drararen.mall.entities.RecentViewed;
import com.drararen.mall.utils.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JoinScratchTest {
    @Test
    public void scratch() throws Exception {
        ShadowLog.stream = System.out;
        EventPublisher.getInstance().loggedOut("u1");
        assertTrue(DateUtils.IsTimeExpired(System.currentTimeMillis() - 3600000L));
        assertFalse(DateUtils.IsTimeExpired(System.currentTimeMillis() + 3600000L));
        RecentProductTable t = SCJApplication.getRecentProductTable();
        for (int i = 0; i < 50; i++) {
            t.saveRecentlyViewDetails("p" + i, "", "t" + i, 10, 5, 50);
            Thread.sleep(2);
        }
        Thread.sleep(500);
        List<RecentViewed> l = t.getProduct();
        assertEquals("p49", l.get(0).getProductId());
        Thread.sleep(500);
        List<RecentViewed> l2 = t.getProduct();
        assertEquals(20, l2.size());
        assertEquals("p49", l2.get(0).getProductId());
        assertEquals("p30", l2.get(19).getProductId());
        boolean found = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg != null && item.msg.contains("Logged Out")) found = true;
        }
        System.out.println("GA hit with Logged Out seen: " + found);
        java.lang.reflect.Field f = EventPublisher.class.getDeclaredField("mSubscribers");
        f.setAccessible(true);
        System.out.println("subscribers: " + f.get(EventPublisher.getInstance()));
    }
}

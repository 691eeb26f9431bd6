/*
 * Stand-in for com.moengage.pushbase.push.MoEngageNotificationUtils (MoEngage marketing push
 * SDK), which no registry serves. Only what the app calls: MoEngage marks its pushes with
 * "push_from" = "moengage" in the data map.
 */
package com.moengage.pushbase.push;

import java.util.Map;

public class MoEngageNotificationUtils {

    public static boolean isFromMoEngagePlatform(Map<String, String> payload) {
        return payload != null && "moengage".equals(payload.get("push_from"));
    }
}

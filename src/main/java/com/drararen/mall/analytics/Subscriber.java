/*
 * Receiver of everything EventPublisher fans out: events, campaign intents and push registration
 * ids.
 */
package com.drararen.mall.analytics;

import android.content.Context;
import android.content.Intent;

interface Subscriber {
    public void postEvent(Event event);

    public void trackCampaign(Context context, Intent intent);

    public void setRegistrationId(Context context, String registrationId);
}

/*
 * Holds the push-messaging sender ID as one shared constant.
 */
package com.drararen.mall.application;

public class PushConfig {
    public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
}

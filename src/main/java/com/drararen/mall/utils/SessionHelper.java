/*
 * Checks an error message against the invalid-user status name and the session-expired text. On a
 * match it starts the login screen flagged as a session expiry and finishes the calling screen, so
 * context must be an Activity.
 */
package com.drararen.mall.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.drararen.mall.entities.BaseEntity;
import com.drararen.mall.entities.ResponseError;
import com.drararen.mall.ui.activities.LoginActivity;

public class SessionHelper {
	/**
	 * Static and never cleared here, so after one expiry every later call returns true, whatever
	 * the message.
	 */
	static boolean sessionExpired = false;

	public static boolean validateSession(Context context, String errorMessage) {
		// Callers pass the error message, which ParserHelper sets for an expired session.
		if (errorMessage.equals(BaseEntity.Status.INVALID_USER.name()) || errorMessage.equals(ResponseError.ERROR_SESSION_EXPIRED_MESSAGE)) {
			sessionExpired = true;
			Intent intent = new Intent(context, LoginActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.putExtra("started_from_class_key",
					LoginActivity.STARTED_FROM_CLASS_VALUES.Cart.name());
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			intent.putExtra("mIsSessionExpired", sessionExpired);
			context.startActivity(intent);
			((Activity) context).finish();
		}
		return sessionExpired;
	}
}

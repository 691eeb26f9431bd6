/*
 * Obtains a Google OAuth token for the device's first Google account and reports it through an
 * ICallback. startGoogleLogin looks up the account on a new worker thread and asks AccountManager
 * for a token with the profile and email scope. AccountManager then calls
 * GetGoogleAuthTokenCallback, which turns the result bundle into an AuthDetails on success or a
 * failure message otherwise. The no-account failure is reported on that worker thread, while the
 * token result arrives through AccountManager's callback.
 */
package com.drararen.mall.ui.controllers;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.drararen.mall.common.AuthServiceType;
import com.drararen.mall.entities.AuthDetails;
import com.drararen.mall.ui.callbacks.ICallback;

public class AuthAccountController
{
    private final AccountManager     mGoogleAccountManager;
    private final Activity           mActivity;
    /**
     * Passed to AccountManager as the auth token type; the oauth2: prefix requests an OAuth2
     * access token for the scopes that follow.
     */
    private String                   GOOGLE_SCOPE = "oauth2:profile email";

    public AuthAccountController(Activity activity)
    {
        mActivity = activity;
        mGoogleAccountManager = AccountManager.get(mActivity);
    }

    public void startGoogleLogin(final ICallback<AuthDetails, String> callback)
    {
        Thread thread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                Account account = getGooglePrimaryAccount();
                if (account != null)
                {
                    // Passing the Activity lets AccountManager show its own consent screen when
                    // needed; with a null handler, AccountManager runs the callback on the main
                    // thread.
                    mGoogleAccountManager.getAuthToken(account, GOOGLE_SCOPE, new Bundle(), mActivity, new GetGoogleAuthTokenCallback(callback, account)
                            , null);
                }
                else
                {
                    callback.failure("No Account Configured");

                }
            }
        });
        thread.start();
    }

    /**
     * try to get the first available google account
     *
     * @return the selected account or null if no account were found
     */
    private Account getGooglePrimaryAccount()
    {
        final Account[] accounts = mGoogleAccountManager.getAccountsByType("com.google");
        return accounts != null && accounts.length > 0 ? accounts[0] : null;
    }

    /**
     * Turns the AccountManager result for mAccount into a success or failure call on the wrapped
     * callback.
     */
    private class GetGoogleAuthTokenCallback implements AccountManagerCallback
    {
        private final ICallback<AuthDetails, String> mCallback;
        private final Account                          mAccount;

        public GetGoogleAuthTokenCallback(ICallback<AuthDetails, String> callback, Account account)
        {
            this.mCallback = callback;
            this.mAccount = account;
        }

        @Override
        public void run(AccountManagerFuture result)
        {
            // getResult throws if the request was cancelled or failed, for example when the user
            // declines. The catch reports such cases as failure using the exception text.
            try
            {
                final Bundle bundle = (Bundle) result.getResult();
                final Intent intent = (Intent) bundle.get(AccountManager.KEY_INTENT);
                // A KEY_INTENT in the bundle means user interaction is still needed; it is
                // reported as a failure instead of being launched here.
                if (intent != null)
                {
                    mCallback.failure("Intent != null");
                }
                else
                {
                    final String token = bundle.getString(AccountManager.KEY_AUTHTOKEN);
                    if (token == null)
                    {
                        mCallback.failure("auth token is null");
                    }
                    else
                    {
                        // Pairs the account name with the token and tags it with the GOOGLE_PLUS
                        // service type.
                        AuthDetails authDetails = new AuthDetails(mAccount.name, token, AuthServiceType.GOOGLE_PLUS);
                        mCallback.success(authDetails);
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                mCallback.failure(e.toString());
            }
        }
    }
}

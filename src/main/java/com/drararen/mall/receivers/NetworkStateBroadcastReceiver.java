package com.drararen.mall.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.drararen.mall.application.SCJApplication;
import com.drararen.mall.common.NetworkStateManager;
import com.drararen.mall.services.scheduler.StartupUpdateHandler;
import com.drararen.mall.storage.filesystem.PreferencesProvider;

/**
 * Broadcast receiver to receive the network conditions changes.
 * <p/>
 * Triggers a pending startup update when connected and notifies the
 * network state manager of the current network state.
 * <p/>
 */
public class NetworkStateBroadcastReceiver extends BroadcastReceiver {

    private Context mContext;

    @Override
    public void onReceive(final Context context, final Intent intent) {

        mContext = context;

        NetworkStateManager.NetworkState networkState;

        // EXTRA_NO_CONNECTIVITY is true when there is no network, so despite its name this flag
        // means disconnected.
        boolean networkPresentFlag = intent.getBooleanExtra(
                ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);

        if (networkPresentFlag) {
            // A missing extra defaults to false and is therefore reported as CONNECTED.
            networkState = NetworkStateManager.NetworkState.DISCONNECTED;
        } else {
            networkState = NetworkStateManager.NetworkState.CONNECTED;
        }

        SCJApplication.getNetworkStateManager().networkStateChanged(networkState);

        // A pending startup update is retried only when connectivity is reported, after the
        // manager holds the new state (the update is sent only while it says CONNECTED).
        if (!networkPresentFlag) {
            if (isStartupUpdatePending()) {
                StartupUpdateHandler updateHandler = new StartupUpdateHandler(mContext);
                updateHandler.updateStartupData();
            }
        }
    }

    /**
     * Reads the pending flag from stored preferences on each call, using the context saved in
     * onReceive.
     */
    private boolean isStartupUpdatePending() {
        boolean startupUpdatePending = false;

        PreferencesProvider preferencesProvider = new PreferencesProvider(mContext);
        startupUpdatePending = preferencesProvider.isStartupUpdatePending();

        return startupUpdatePending;
    }

}

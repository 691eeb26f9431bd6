package com.drararen.mall.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.drararen.mall.receivers.NetworkStateBroadcastReceiver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the current network state and tells registered listeners when it changes.
 * <p/>
 * The first state is read from the system's connectivity service. After that the state is fed by
 * NetworkStateBroadcastReceiver, which this manager registers for connectivity changes (apps
 * targeting Android 7 and later no longer get that broadcast through the manifest). The sticky
 * broadcast replayed at registration is skipped: it reports no change, and the receiver would
 * take it for a reconnection and start a pending startup update.
 */
public class NetworkStateManager {

    public enum NetworkState {
        CONNECTED, DISCONNECTED
    }

    public interface INetworkStateListener {
        void onNetworkStateChanged(NetworkState newState);
    }

    /**
     * Volatile because the receiver's thread writes it and any thread may read it.
     */
    private volatile NetworkState mNetworkState;
    /**
     * Copy-on-write, so notification walks a snapshot and a listener may add listeners while being
     * called.
     */
    private final List<INetworkStateListener> mListeners = new CopyOnWriteArrayList<>();

    public NetworkStateManager(Context context) {
        // Read before the receiver is registered, so a state is held before any broadcast can
        // arrive.
        mNetworkState = readSystemState(context);
        final NetworkStateBroadcastReceiver networkReceiver = new NetworkStateBroadcastReceiver();
        BroadcastReceiver changeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiverContext, Intent intent) {
                if (!isInitialStickyBroadcast()) {
                    networkReceiver.onReceive(receiverContext, intent);
                }
            }
        };
        // Built once for both branches; only the registration call differs by platform version.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Only the system sends this broadcast, so the receiver need not be open to other apps.
        if (Build.VERSION.SDK_INT >= 33) {
            // The application context keeps the receiver alive beyond the context passed in.
            // RECEIVER_NOT_EXPORTED exists only from API 33.
            context.getApplicationContext().registerReceiver(changeReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.getApplicationContext().registerReceiver(changeReceiver, filter);
        }
    }

    public NetworkState getNetworkState() {
        return mNetworkState;
    }

    /**
     * Listeners are kept for the life of the manager and called on the thread that reports the
     * change (the main thread for the broadcast receiver).
     */
    public void addNetworkListener(INetworkStateListener listener) {
        // Adding a listener already held keeps a single entry, so it is told once per change.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    /**
     * A report of the state already held changes nothing and tells no listener.
     */
    public void networkStateChanged(NetworkState newState) {
        if (newState == mNetworkState) {
            return;
        }
        mNetworkState = newState;
        for (INetworkStateListener listener : mListeners) {
            listener.onNetworkStateChanged(newState);
        }
    }

    private static NetworkState readSystemState(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service or no active network reads as DISCONNECTED.
        NetworkInfo activeNetwork = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        return (activeNetwork != null && activeNetwork.isConnected())
                ? NetworkState.CONNECTED : NetworkState.DISCONNECTED;
    }
}

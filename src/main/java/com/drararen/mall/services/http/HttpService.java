/*
 * Lazily created single instance that wraps one HttpUrlConnectionClient for all requests. get and
 * post both check that the network state is CONNECTED, turn each run of whitespace in the trimmed
 * URL into %20, and then call getResponse on the client. When not connected, they return an empty
 * body with NETWORK_ERROR and do not call the client.
 */
package com.drararen.mall.services.http;

import com.drararen.mall.application.SCJApplication;
import com.drararen.mall.common.NetworkStateManager;
import com.drararen.mall.entities.BaseEntity;

import java.util.HashMap;
import java.util.Map;

public class HttpService {

    private static HttpService sInstance;
    private HttpUrlConnectionClient mConnectionClient;

    public static HttpService getInstance() {
        if (sInstance == null) sInstance = new HttpService();
        return sInstance;
    }

    private HttpService() {
        mConnectionClient = new HttpUrlConnectionClient();
    }

    public HttpResponse get(String requestUrl) {
        HttpResponse httpResponse;
        //检查网络
        if (SCJApplication.getNetworkStateManager().getNetworkState().equals(NetworkStateManager.NetworkState.CONNECTED)) {
            //填充特殊字符
            requestUrl = requestUrl.trim().replaceAll("\\s+", "%20");
            // Trimming before the replace drops outer spaces instead of encoding them, so " /a b
            // c " becomes "/a%20b%20c"; get passes a new empty map where post passes the caller's
            // map.
            httpResponse = mConnectionClient.getResponse(requestUrl, new HashMap<>());
        } else {
            httpResponse = new HttpResponse("", BaseEntity.Status.NETWORK_ERROR);
        }
        return httpResponse;
    }

    public HttpResponse post(String requestUrl, Map<String, String> postKeyValueMap) {
        HttpResponse httpResponse;
        //检查网络
        if (SCJApplication.getNetworkStateManager().getNetworkState().equals(NetworkStateManager.NetworkState.CONNECTED)) {
            //填充特殊字符
            requestUrl = requestUrl.trim().replaceAll("\\s+", "%20");
            httpResponse = mConnectionClient.getResponse(requestUrl, postKeyValueMap);
        } else {
            httpResponse = new HttpResponse("", BaseEntity.Status.NETWORK_ERROR);
        }
        return httpResponse;
    }

    /**
     * Hands back whatever header map the wrapped client builds.
     */
    public Map<String, String> getApplicationHeaders() {
        return mConnectionClient.getApplicationHeaders();
    }
}

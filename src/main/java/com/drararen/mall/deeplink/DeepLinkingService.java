package com.drararen.mall.deeplink;

import com.drararen.mall.application.AppConfig;
import com.drararen.mall.application.IConfiguration;
import com.drararen.mall.services.http.HttpResponse;
import com.drararen.mall.services.http.HttpService;
import com.drararen.mall.services.parser.ParserService;

import java.util.HashMap;

/**
 * Posts a URL to the configured deep-linking endpoint and hands the response to the parser.
 */
public class DeepLinkingService {

    // Singleton
    private static DeepLinkingService sInstance;

    // Dependencies
    private IConfiguration mConfiguration;
    private HttpService mHttpService;
    private ParserService mParserService;

    /**
     * Gets the DeepLinkingService instance.
     *
     * @return DeepLinkingService instance
     */
    public static DeepLinkingService getInstance() {
        // Lazy and unsynchronized, so two threads calling at once may each create an instance.
        if (sInstance == null) {
            sInstance = new DeepLinkingService();
        }

        return sInstance;
    }

    private DeepLinkingService() {
        mConfiguration = AppConfig.getCurrentConfiguration();
        mHttpService = HttpService.getInstance();
        mParserService = ParserService.getInstance();
    }

    /**
     * Parse the deep link url
     *
     * @param completeUrl complete url
     * @return DeepLinkData contains the type of deep link data and the deep linked object
     */
    public DeepLinkData getDeepLinkData(String completeUrl) {

        // The endpoint comes from the configuration captured when the singleton was built; later
        // configuration changes are not seen.
        String url = mConfiguration.getDeepLinkingUrl();

        // Set post data map
        HashMap<String, String> dataMap = new HashMap<String, String>();
        // The server expects the full URL under the form field seoUrl.
        dataMap.put("seoUrl", completeUrl);

        HttpResponse httpResponse = mHttpService.post(url, dataMap);

        return mParserService.getDeepLinkData(httpResponse);
    }
}

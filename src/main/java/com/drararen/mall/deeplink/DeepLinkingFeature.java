package com.drararen.mall.deeplink;

import com.drararen.mall.entities.Product;
import com.drararen.mall.services.ProductService;

public class DeepLinkingFeature {

    /**
     * Gets the DeepLink data for the specified url.
     *
     * @param completeUrl complete url
     * @return DeepLinkData data for the url
     */
    public static DeepLinkData getDataForUrl(String completeUrl) {
        // Blocking network call; must run off the main thread.
        DeepLinkData deepLinkingResponse = DeepLinkingService.getInstance().getDeepLinkData(completeUrl);
        if(deepLinkingResponse.getType().equals(DeepLinkData.DataType.PDP)) {
            // PDP results are cached under the product id so product screens can read them without
            // another request.
            ProductService.getInstance().saveProduct(((Product) deepLinkingResponse.getData()).getId(), ((Product) deepLinkingResponse.getData()), true);
        }
        return deepLinkingResponse;
    }
}

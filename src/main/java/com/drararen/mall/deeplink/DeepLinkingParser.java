/*
 * Turns the HTTP response of a deep-link lookup into a DeepLinkData. It reads the JSON body,
 * treats an "errors" key as a server error, maps "responseType" to a DataType and uses Gson to
 * parse the "response" string into the entity for that type. The status on the result shows which
 * path ran: OKAY on success, SERVER_ERROR, the HTTP status copied from a failed response, or
 * NOT_INITIALIZED when parsing failed.
 */
package com.drararen.mall.deeplink;

import com.google.gson.Gson;
import com.drararen.mall.entities.BaseEntity;
import com.drararen.mall.entities.CategoryDetails;
import com.drararen.mall.entities.Product;
import com.drararen.mall.entities.Promotion;
import com.drararen.mall.services.http.HttpResponse;
import com.drararen.mall.services.parser.ProductParser;
import com.drararen.mall.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class DeepLinkingParser {

    private final static String TAG = "DeepLinkingParser";

    public static DeepLinkData parseResponse(HttpResponse httpResponse) {
        DeepLinkData deepLinkData = new DeepLinkData();

        // Non-OKAY responses return the default object with NONE type and the response's status.
        if(httpResponse.getStatus().equals(BaseEntity.Status.OKAY)) {
            try {
                // The body is parsed once here only to inspect its keys; the typed entities are
                // mapped separately by Gson.
                JSONObject deepLinkResponse = new JSONObject(httpResponse.getResponseBody());

                // Parse for server error
                if(deepLinkResponse.has("errors")) {
                    // Gson maps the whole body so the "errors" array fills the inherited error
                    // list; SERVER_ERROR is then set, which leaves that list intact.
                    deepLinkData = new Gson().fromJson(httpResponse.getResponseBody(), DeepLinkData.class);
                    deepLinkData.setStatus(BaseEntity.Status.SERVER_ERROR);
                    return deepLinkData;
                }

                // valueOf throws IllegalArgumentException on an unknown type, caught below.
                DeepLinkData.DataType type = DeepLinkData.DataType.valueOf(deepLinkResponse.getString("responseType"));

                BaseEntity baseEntity;
                // Stays empty unless a SEARCH response carries a "keyword".
                String key = "";
                // getString throws JSONException when "response" is absent, even for types the
                // switch does not parse, so those requests also end in the catch.
                String response = deepLinkResponse.getString("response");

                switch (type) {
                    case PDP:
                        Product product = new Gson().fromJson(response, Product.class);
                        // The product is passed through ProductParser after Gson mapping and
                        // before it is marked OKAY.
                        ProductParser.setItemTypeForProduct(product);
                        // Setting OKAY also clears the entity's error list.
                        product.setStatus(BaseEntity.Status.OKAY);
                        baseEntity = product;
                        break;
                    case CATEGORY:
                        CategoryDetails category = new Gson().fromJson(response, CategoryDetails.class);
                        category.setStatus(BaseEntity.Status.OKAY);
                        baseEntity = category;
                        break;
                    // SEARCH reuses CategoryDetails and reads the response again only for the
                    // optional keyword, e.g. {"keyword":"shoes"} gives key "shoes".
                    case SEARCH:
                        CategoryDetails filter = new Gson().fromJson(response, CategoryDetails.class);
                        JSONObject omnitureObject = new JSONObject(response);
                        if(omnitureObject.has("keyword")) {
                            key = omnitureObject.getString("keyword");
                        }
                        filter.setStatus(BaseEntity.Status.OKAY);
                        baseEntity = filter;
                        break;
                    case PRODUCT_PROMO:
                        Promotion promotion = new Gson().fromJson(response, Promotion.class);
                        promotion.setStatus(BaseEntity.Status.OKAY);
                        baseEntity = promotion;
                        break;
                    // NONE, HS18_OFFERS and CLEARANCE land here; BaseEntity is abstract, so an
                    // empty anonymous subclass is used, and its status stays NOT_INITIALIZED.
                    default:
                        baseEntity = new BaseEntity(){};
                        break;
                }

                // The outer object is marked OKAY even when the default branch gave only an empty
                // entity.
                deepLinkData = new DeepLinkData(type, baseEntity, key);
                deepLinkData.setStatus(BaseEntity.Status.OKAY);

            } catch (JSONException | IllegalArgumentException parseException) {
                // On a JSON failure or an unknown type the default NONE object is returned, or the
                // partly built object from before the failure.
                LogUtil.getInstance().logE(TAG, "Exception in parsing deep linking");
            }

        } else {
            // Copies the HTTP status, e.g. NETWORK_ERROR, so the caller can tell why nothing was
            // parsed.
            deepLinkData.setStatus(httpResponse.getStatus());
        }

        return deepLinkData;
    }
}

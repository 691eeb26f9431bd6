/*
 * Fetches the instant coupon offer and the products it names from URLs given by the current
 * configuration, parsing each response with ParserService. The single instance, created on the
 * first getInstance call, holds the HTTP and parser singletons taken at construction.
 */
package com.drararen.mall.services;

import com.drararen.mall.application.AppConfig;
import com.drararen.mall.application.IConfiguration;
import com.drararen.mall.entities.BaseEntity;
import com.drararen.mall.entities.InstaCouponDetails;
import com.drararen.mall.entities.Product;
import com.drararen.mall.services.http.HttpResponse;
import com.drararen.mall.services.http.HttpService;
import com.drararen.mall.services.parser.ParserService;

import java.util.ArrayList;
import java.util.List;

/**
 * InstaCoupon Service.
 * <p/>
 * Wrapper service class for instacoupons.
 * <p/>
 */
public class InstaCouponService {

    private final IConfiguration mConfiguration = AppConfig.getCurrentConfiguration();
    private final HttpService mHttpService;
    private final ParserService mParserService;
    private static InstaCouponService sInstance;

    private InstaCouponService() {
        mHttpService = HttpService.getInstance();
        mParserService = ParserService.getInstance();
    }

    public static InstaCouponService getInstance() {
        if (sInstance == null) {
            sInstance = new InstaCouponService();
        }

        return sInstance;
    }

    public InstaCouponDetails getInstaCouponDetails() {

        final String url = mConfiguration.getInstaCouponUrl();

        HttpResponse response = mHttpService.get(url);

        // The whole response, failed or not, goes to the parser, so the parser decides what a
        // failure returns.
        InstaCouponDetails instaCoupons = mParserService.getInstaCoupon(response);

        return instaCoupons;
    }

    public List<Product> getInstaProductDetails(final String productIds) {

        // productIds is passed unchanged to the configuration to build the URL.
        final String url = mConfiguration.getInstaProductsUrl(productIds);

        List<Product> products;


        HttpResponse response = mHttpService.get(url);
        // A response that is not OKAY yields an empty list rather than null; only the body of an
        // OKAY response is parsed.
        if (response.getStatus().equals(BaseEntity.Status.OKAY)) {
            products = mParserService
                    .getInstaProductDetails(response.getResponseBody());
        } else {
            products = new ArrayList<Product>();
        }

        return products;
    }


}

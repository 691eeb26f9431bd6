package com.drararen.mall.services.parser;

import com.drararen.mall.application.AppConfig;
import com.drararen.mall.application.IConfiguration;
import com.drararen.mall.entities.BaseEntity;
import com.drararen.mall.entities.City;
import com.drararen.mall.entities.GeoLocationCollection;
import com.drararen.mall.entities.PincodeLocationCollection;
import com.drararen.mall.services.http.HttpResponse;
import com.drararen.mall.services.http.HttpService;

import java.util.ArrayList;
import java.util.List;

/**
 * This class provides all resources needed to perform actions for location.
 */
public class GeoLocationService {

    /**
     * Instance of current object.
     */
    private static GeoLocationService sInstance;
    /**
     * IConfiguration object to access all configuration details.
     */
    private final IConfiguration mConfiguration;
    /**
     * HttpService object to perform method related to http.
     */
    private final HttpService mHttpService;
    /**
     * ParserService object to perform method related to parsing.
     */
    private final ParserService mParserService;


    /**
     * Return the instance of current object
     *
     * @return instance of this class
     */
    public static GeoLocationService getInstance() {
        // Lazy creation is unsynchronized, so two threads calling this first at once can each
        // build an instance.
        if (sInstance == null) {
            sInstance = new GeoLocationService();
        }
        return sInstance;
    }

    /**
     * private constructor to create object of services.
     */
    private GeoLocationService() {
        // The configuration is read once here, so later configuration changes are not seen by this
        // instance.
        mConfiguration = AppConfig.getCurrentConfiguration();
        mHttpService = HttpService.getInstance();
        mParserService = ParserService.getInstance();
    }

    /**
     * Return the {@link GeoLocationCollection} object with all state for a country.
     *
     * @return GeoLocationCollection entity.
     */
    public GeoLocationCollection getGeoLocationCollections() {
        String url = mConfiguration.getGeoLocationUrl();
        HttpResponse httpResponse = mHttpService.get(url);

        // On any non-OKAY status an empty collection is returned rather than null, so callers
        // cannot tell a failure from an empty result by null checks.
        if (httpResponse.getStatus().equals(BaseEntity.Status.OKAY)) {
            return mParserService.parseGeoLocation(httpResponse);
        } else {
            return new GeoLocationCollection();
        }
    }

    /**
     * Return the {@link PincodeLocationCollection} object with pincode details.
     *
     * @return PincodeLocationCollection entity.
     */
    public PincodeLocationCollection getPincodeLocationCollection(String pincode) {
        // The pincode is appended raw with no encoding, so it must already be a valid URL tail.
        String url = mConfiguration.getAddPincodeUrl() + pincode;
        HttpResponse httpResponse = mHttpService.get(url);

        if (httpResponse.getStatus().equals(BaseEntity.Status.OKAY)) {
            return mParserService.parsePinLocation(httpResponse);
        } else {
            return new PincodeLocationCollection();
        }
    }

    /**
     * Return the list of cities for a state.
     *
     * @return list of cities.
     */
    public List<City> getCityList(String stateName) {
        // The state name is appended without URL encoding; names with spaces or reserved
        // characters go into the URL as they are.
        String url = mConfiguration.getCityListUrl() + stateName;
        HttpResponse httpResponse = mHttpService.get(url);

        if (httpResponse.getStatus().equals(BaseEntity.Status.OKAY)) {
            // Only the body string is parsed, so the response status is not carried into the
            // returned list.
            return mParserService.parseCityList(httpResponse.getResponseBody());
        } else {
            return new ArrayList<>();
        }
    }
}

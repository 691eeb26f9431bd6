/*
 * Supplies titles, states, countries, cities and pin-code locations to callers through ICallback,
 * turning each service result into one success or failure call. Titles, states and countries all
 * come from one GeoLocationCollection kept in the singleton, fetched again only while its status
 * is not OKAY. Cities and pin-code data are fetched on every request, but the city request reports
 * success or failure from the shared collection's status. Failures carry the first ResponseError
 * message, or the status name when the error list is empty.
 */
package com.drararen.mall.features;

import com.drararen.mall.entities.BaseEntity;
import com.drararen.mall.entities.City;
import com.drararen.mall.entities.Country;
import com.drararen.mall.entities.GeoLocationCollection;
import com.drararen.mall.entities.PincodeLocationCollection;
import com.drararen.mall.entities.ResponseError;
import com.drararen.mall.entities.State;
import com.drararen.mall.entities.Title;
import com.drararen.mall.services.parser.GeoLocationService;
import com.drararen.mall.ui.callbacks.ICallback;

import java.util.List;

/**
 * This class is responsible to manage Geo Location (Country, States, City) Related {@link com.drararen.mall.data Data}.
 */
public class GeoLocationFeature {

    /**
     * Singleton that caches the geo collection after the first successful load.
     */
    private final GeoLocationService mGeoLocationService;
    /**
     * Starts as a fresh collection so the status checks below never see null; it is replaced
     * whenever a reload happens.
     */
    private GeoLocationCollection mGeoLocationCollection;
    /**
     * Holds only the latest pin-code result; each lookup overwrites it.
     */
    private PincodeLocationCollection mPincodeLocationCollection;
    private static GeoLocationFeature sInstance;

    public static GeoLocationFeature getInstance() {
        if (sInstance == null) {
            sInstance = new GeoLocationFeature();
        }
        return sInstance;
    }

    private GeoLocationFeature() {
        mGeoLocationService = GeoLocationService.getInstance();
        mGeoLocationCollection = new GeoLocationCollection();
    }

    /**
     * Loads the shared collection while its status is not OKAY, so later calls reuse a successful
     * result and load again after a failed one. On failure it reports the first error message, or
     * the status name when there are no errors.
     */
    public void getTitleList(ICallback<List<Title>, String> callback) {
        if (!mGeoLocationCollection.getStatus().equals(BaseEntity.Status.OKAY)) {
            mGeoLocationCollection = mGeoLocationService.getGeoLocationCollections();
        }
        if (mGeoLocationCollection.getStatus().equals(BaseEntity.Status.OKAY)) {
            callback.success(mGeoLocationCollection.getTitlesList());
        } else if (mGeoLocationCollection.getErrors().isEmpty()) {
            callback.failure(mGeoLocationCollection.getStatus().name());
        } else {
            callback.failure(((ResponseError) mGeoLocationCollection.getErrors().get(0)).getErrorMessage());
        }
    }

    /**
     * Shares the load-and-retry path of getTitleList, so a successful title load also serves
     * states without another fetch.
     */
    public void getStateList(ICallback<List<State>, String> callback) {
        if (!mGeoLocationCollection.getStatus().equals(BaseEntity.Status.OKAY)) {
            mGeoLocationCollection = mGeoLocationService.getGeoLocationCollections();
        }
        if (mGeoLocationCollection.getStatus().equals(BaseEntity.Status.OKAY)) {
            callback.success(mGeoLocationCollection.getStatesList());
        } else if (mGeoLocationCollection.getErrors().isEmpty()) {
            callback.failure(mGeoLocationCollection.getStatus().name());
        } else {
            callback.failure(((ResponseError) mGeoLocationCollection.getErrors().get(0)).getErrorMessage());
        }
    }

    /**
     * Same flow again; whichever of the three list methods runs first after a failure triggers the
     * reload.
     */
    public void getCountryList(ICallback<List<Country>, String> callback) {
        if (!mGeoLocationCollection.getStatus().equals(BaseEntity.Status.OKAY)) {
            mGeoLocationCollection = mGeoLocationService.getGeoLocationCollections();
        }
        if (mGeoLocationCollection.getStatus().equals(BaseEntity.Status.OKAY)) {
            callback.success(mGeoLocationCollection.getCountryList());
        } else if (mGeoLocationCollection.getErrors().isEmpty()) {
            callback.failure(mGeoLocationCollection.getStatus().name());
        } else {
            callback.failure(((ResponseError) mGeoLocationCollection.getErrors().get(0)).getErrorMessage());
        }
    }

    public void getCityList(ICallback<List<City>, String> callback, String selectedStateId) {
        // Trims the state id and turns each run of whitespace into %20 before the request, e.g. "
        // West  Bengal " becomes West%20Bengal.
        List<City> mCityResponseCollection = mGeoLocationService.getCityList(selectedStateId.trim().replaceAll("\\s+", "%20"));
        // Success is decided by the shared geo collection, not by the city list just fetched, and
        // this method never reloads that collection.
        if (mGeoLocationCollection.getStatus().equals(BaseEntity.Status.OKAY)) {
            callback.success(mCityResponseCollection);
        } else if (mGeoLocationCollection.getErrors().isEmpty()) {
            callback.failure(mGeoLocationCollection.getStatus().name());
        } else {
            callback.failure(((ResponseError) mGeoLocationCollection.getErrors().get(0)).getErrorMessage());
        }
    }

    public void getPincodeLocationCollection(ICallback<PincodeLocationCollection, String> callback, String pinCode) {
        // Unlike the list methods, fetches on every call with no status check first, so repeated
        // lookups of the same pin code go to the service each time.
        mPincodeLocationCollection = mGeoLocationService.getPincodeLocationCollection(pinCode);
        if (mPincodeLocationCollection.getStatus().equals(BaseEntity.Status.OKAY)) {
            callback.success(mPincodeLocationCollection);
        } else if (mPincodeLocationCollection.getErrors().isEmpty()) {
            callback.failure(mPincodeLocationCollection.getStatus().name());
        } else {
            callback.failure(((ResponseError) mPincodeLocationCollection.getErrors().get(0)).getErrorMessage());
        }
    }
}

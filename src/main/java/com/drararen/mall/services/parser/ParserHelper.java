package com.drararen.mall.services.parser;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.drararen.mall.entities.BaseEntity;
import com.drararen.mall.entities.City;
import com.drararen.mall.entities.InstaCouponDetails;
import com.drararen.mall.entities.Product;
import com.drararen.mall.entities.Promotion;
import com.drararen.mall.entities.ResponseError;
import com.drararen.mall.services.http.HttpResponse;
import com.drararen.mall.utils.LogUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Objective of this class is to provide methods for getting an Entity, Items
 * from a JSON String
 */
@SuppressWarnings("ALL")
public class ParserHelper {

    /**
     * Tag name for the log message.
     */
    private static final String LOG_TAG = "PARSER_HELPER";

    /**
     * @param httpResponse HttpResponse object containing details of response for a HTTP
     *                     operation
     * @param cls          Type of Entity
     * @return An instance of T
     */
    @SuppressWarnings("unchecked")
    public <T extends BaseEntity> T parseResponse(HttpResponse httpResponse, Class<T> cls) {
        // Returns null only when the class cannot be instantiated reflectively, which needs a
        // public no-arg constructor.
        T entity = null;
        if (!httpResponse.getStatus().equals(BaseEntity.Status.OKAY)) {
            entity = getEntityWithError(httpResponse.getStatus(), cls);
        } else {
            try {
                // Gson yields null for an empty body, which the null branch below turns into
                // DATA_ERROR.
                entity = new Gson().fromJson(httpResponse.getResponseBody(), cls);
            } catch (JsonSyntaxException exception) {
                entity = null;
                LogUtil.getInstance().logE(LOG_TAG, "Error while parsing: ", exception);
            }
            if (entity == null) {
                entity = getEntityWithError(BaseEntity.Status.DATA_ERROR, cls);
            } else if (entity.getErrors() == null || entity.getErrors().isEmpty()) {
                entity.setStatus(BaseEntity.Status.OKAY);
            } else if (entity.getErrors() != null) {
                setErrors(entity);
            } else {
                entity.setStatus(BaseEntity.Status.DATA_ERROR);
            }
        }
        return entity;
    }

    /**
     * Method to return entity with specific error status.
     *
     * @param status Status of the operation
     * @param cls    The type of entity
     * @return An instance of T with specified status
     */
    private <T extends BaseEntity> T getEntityWithError(BaseEntity.Status status, Class<T> cls) {
        T entity;
        try {
            // Error entities are built reflectively, so every entity type passed in needs an
            // accessible no-arg constructor.
            entity = cls.newInstance();
            entity.setStatus(status);

        } catch (InstantiationException e) {
            entity = null;
            LogUtil.getInstance().logE(LOG_TAG, "Error: ", e);
        } catch (IllegalAccessException e) {
            entity = null;
            LogUtil.getInstance().logE(LOG_TAG, "Error: ", e);
        }
        return entity;
    }

    /**
     * This method is used for returning the list of city name or state name list.
     *
     * @param object The GSON string produced by server.
     * @return A list of City objects.
     */
    public List<City> getCityList(String object) {
        List<City> list = new ArrayList<City>();
        try {
            Type collectionType = new TypeToken<List<City>>() {
            }.getType();
            // Gson returns null for a null or empty input, so the method can return null despite
            // the empty-list default.
            list = (new Gson()).fromJson(String.valueOf(object), collectionType);
        } catch (JsonParseException e) {
            // On malformed JSON the pre-built empty list is returned.
            e.printStackTrace();
        }

        return list;
    }

    /**
     * This method converts the string coming from getChildPromotion
     * @param object The GSON string produced by server.
     * @return A list of Promotion objects.
     */
    public List<Promotion> getChildPromotionList(String object) {
        List<Promotion> list = new ArrayList<Promotion>();
        try {
            Type collectionType = new TypeToken<List<Promotion>>() {
            }.getType();
            // Same null behaviour as the city list: empty input gives null, malformed input gives
            // an empty list.
            list = (new Gson()).fromJson(object, collectionType);
        } catch (JsonParseException e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * This method converts the string coming from getInstaProductDetails
     * @param object The GSON string produced by server.
     * @return A list of Product objects.
     */
    public List<Product> getInstaProductDetails(String object) {
        List<Product> list = new ArrayList<Product>();
        try {
            Type collectionType = new TypeToken<List<Product>>() {
            }.getType();
            list = (new Gson()).fromJson(object, collectionType);
        } catch (JsonParseException e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * This method is used for parsing the insta coupon details of a response.
     *
     * @param httpCustomResponse The response produced by server.
     * @return An InstaCouponDetails object with its status set.
     */
    public InstaCouponDetails getInstaCouponDetails(HttpResponse httpCustomResponse) {
        InstaCouponDetails instaCouponDetails = new InstaCouponDetails();
        if (httpCustomResponse.getStatus().equals(BaseEntity.Status.OKAY)) {
            try {
                // Any exception, not only JSON errors, returns a fresh entity whose status is left
                // at its default.
                instaCouponDetails = new Gson().fromJson(httpCustomResponse.getResponseBody(), InstaCouponDetails.class);
            } catch (Exception e) {
                instaCouponDetails = new InstaCouponDetails();
                return instaCouponDetails;

            }
            if (instaCouponDetails == null) {
                instaCouponDetails = new InstaCouponDetails();
            } else if (instaCouponDetails.getErrors().isEmpty()) {
                instaCouponDetails.setStatus(BaseEntity.Status.OKAY);
            } else {
                instaCouponDetails.setStatus(BaseEntity.Status.SERVER_ERROR);
            }
        } else {
            instaCouponDetails.setStatus(BaseEntity.Status.NETWORK_ERROR);
        }
        return instaCouponDetails;
    }

    /**
     * Handle the add to cart and quick buy errors
     *
     * @param entity
     */
    private <T extends BaseEntity> void setErrors(T entity) {
        // Any session-expiry code replaces the whole error list with a single INVALID_USER error;
        // other codes keep the server list untouched.
        for (ResponseError error : entity.getErrors()) {
            if (error.getErrorCode().equals("30018")
                    || error.getErrorCode().equals("INVALID_USER_ID")
                    || error.getErrorCode().equals("30019")) {
                ResponseError responseError = new ResponseError(
                        BaseEntity.Status.INVALID_USER.name(),
                        "Your session has expired. Please login again");
                List<ResponseError> responseErrorList = new ArrayList<ResponseError>();
                responseErrorList.add(responseError);
                entity.setErrors(responseErrorList);
            }
        }
        // Status is SERVER_ERROR even when the errors were rewritten to INVALID_USER, so callers
        // must check error codes to detect an expired session.
        entity.setStatus(BaseEntity.Status.SERVER_ERROR);
    }

    /**
     * converting any object to GSON string
     *
     * @param object
     * @return String
     */
    public String convertToGson(Object object) {
        String gsonString = "";
        try {
            // Returns "" instead of propagating a serialization failure, so callers cannot tell
            // failure from output by exceptions.
            gsonString = (new Gson()).toJson(object);
        } catch (Exception e) {
            // falls back to an empty string
        }
        return gsonString;
    }

}

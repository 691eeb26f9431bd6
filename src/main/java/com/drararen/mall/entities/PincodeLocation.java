/*
 * Names a city and a state with their ids, taking the ids from the JSON keys cityCndId and
 * stateCndId. All four strings start empty, so the empty instance that a failed lookup returns
 * gives empty strings rather than null.
 */
package com.drararen.mall.entities;

import com.google.gson.annotations.SerializedName;

public class PincodeLocation extends BaseEntity {
    @SerializedName("cityName")
    private String cityName;
    @SerializedName("cityCndId")
    private String cityId;
    @SerializedName("stateCndId")
    private String stateId;
    @SerializedName("stateName")
    private String stateName;


    public PincodeLocation() {
        stateName="";
        cityName="";
        cityId="";
        stateId="";
    }


    public String getStateName() {
        return stateName;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCityId() {
        return cityId;
    }

    public String getStateId() {
        return stateId;
    }
}

/*
 * Holds the locations the JSON gives under data for one zip code, and looks one of them up by
 * state id.
 */
package com.drararen.mall.entities;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PincodeLocationCollection extends BaseEntity {
    /**
     * The constructor leaves this null, so getPincodeLocationByStateId needs the JSON to have
     * filled it.
     */
    @SerializedName("data")
    private List<PincodeLocation> pincodeLocationList;
    @SerializedName("zipCode")
    private String zipCode;

    public PincodeLocationCollection() {

    }

    public List<PincodeLocation> getPincodeLocationList() {
        return pincodeLocationList;
    }
    public String getZipCode() {
        return zipCode;
    }

    /**
     * Returns the first location whose state id matches while ignoring case, or else a new empty
     * PincodeLocation, so the caller never gets null. A null stateId matches nothing, because
     * equalsIgnoreCase returns false for null.
     */
    public PincodeLocation getPincodeLocationByStateId(String stateId){
        for(PincodeLocation location: pincodeLocationList){
            if(location.getStateId().equalsIgnoreCase(stateId)){
                return location;
            }
        }
        return  new PincodeLocation();
    }
}

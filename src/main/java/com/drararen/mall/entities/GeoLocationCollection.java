package com.drararen.mall.entities;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Class represent Collection of data for geolocation(s).
 */
public class GeoLocationCollection extends BaseEntity {

    /**
     * Every list starts empty, so a reply missing a key yields an empty list rather than null,
     * unless the key is sent as an explicit null.
     */
    @SerializedName("states")
    private List<State> statesList = new ArrayList<>() ;
    @SerializedName("titles")
    private List<Title> titlesList = new ArrayList<>();
    @SerializedName("countries")
    private List<Country> countryList = new ArrayList<>();


    /**
     * Return list of state which belongs to specific country(s).
     *
     * @return list of states.
     */
    public List<State> getStatesList() {
        return statesList;
    }

    /**
     * Return title ids like Mr., Ms.,
     *
     * @return list of title & corresponding ids.
     */
    public List<Title> getTitlesList() {
        return titlesList;
    }

    /**
     * Return information for specific country.
     *
     * @return list of country.
     */
    public List<Country> getCountryList() {
        return countryList;
    }
}

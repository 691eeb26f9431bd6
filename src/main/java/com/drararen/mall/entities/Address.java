package com.drararen.mall.entities;

import com.google.gson.annotations.SerializedName;

/**
 * Fields default to empty strings or empty objects, so getters stay non-null unless the JSON holds
 * explicit nulls.
 */
public class Address extends BaseEntity {

    /** Address id */
    @SerializedName("addressId")
    private String addressId ="";

    /** Postal code */
    @SerializedName("zipCode")
    private String zipCode ="";

    /** Address */
    @SerializedName("addressLine1")
    private String addressLine1 ="";

    /** Email Id */
    @SerializedName("emailId")
    private String emailId ="";

    /** First Name */
    @SerializedName("firstName")
    private String firstName ="";

    /** Last Name */
    @SerializedName("lastName")
    private String lastName ="";

    /** Mobile */
    @SerializedName("mobile")
    private String mobile ="";

    /** State */
    @SerializedName("state")
    private State state =new State();

    /** Country */
    @SerializedName("country")
    private Country country =new Country();

    /** City */
    @SerializedName("city")
    private City city =new City();

    /** Title*/
    @SerializedName("title")
    private Title title = new Title();

    /** IsDefault*/
    @SerializedName("isDefault")
    private String isDefault ="";

    /**
     * Gets address id
     * @return address Id
     */
    public String getAddressId() {
        return addressId;
    }

    /**
     * Gets postal code
     * @return postal code
     */
    public String getZipCode() {
        return zipCode;
    }

    /**
     * Gets address line 1
     * @return address line 1
     */
    public String getAddressLine1() {
        return addressLine1;
    }

    /**
     * Gets address line 2
     * @return address line 2
     */
    public String getAddressLine2() {
        // Built from city, state and zip, e.g. "Pune, Maharashtra, 411001"; missing parts leave
        // empty slots such as ", , ".
        return this.city.getDescription()+", "+this.state.getDescription()+", "+this.zipCode;
    }

    /**
     * Gets email id
     * @return email id
     */
    public String getEmailId() {
        return emailId;
    }

    /**
     * Gets first name
     * @return first name
     */
    public String getFirstName() {
        return firstName;
    }

    /**
     * Gets last name
     * @return last name
     */
    public String getLastName() {
        return lastName;
    }

    /**
     * Gets mobile
     * @return mobile
     */
    public String getMobile() {
        return mobile;
    }

    /**
     * Gets state
     * @return state
     */
    public State getState() {
        return state;
    }

    /**
     * Gets country
     * @return country
     */
    public Country getCountry() {
        return country;
    }

    /**
     * Gets the city
     * @return city
     */
    public City getCity() {
        return city;
    }

    /**
     * Gets entity title
     * @return title
     */
    public Title getTitle() {
        return title;
    }

    /**
     * Gets is Default value
     * @return Is default
     */
    public String getIsDefault() {
        return isDefault;
    }

    /**
     * Gets user full name
     * @return FullName with title
     */
    public String getUserFullNameWithTitle() {
        // Title, first and last name joined by single spaces; an empty title leaves a leading
        // space.
        return title.getDescription() + " "
                + firstName + " "
                + lastName;
    }
}

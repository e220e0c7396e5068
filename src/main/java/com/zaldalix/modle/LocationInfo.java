/*
 * Mutable holder for one city entry. It keeps an id, a name and two letter fields, all strings,
 * set through the four-argument constructor or through setters.
 */
package com.zaldalix.modle;

public class LocationInfo {
    private String cityId;
    private String cityNameLetter;
    private String cityName;
    private String cityLetter;

    /**
     * Leaves all four fields null.
     */
    public LocationInfo() {
        super();
    }

    public LocationInfo(String cityId, String cityNameLetter, String cityName, String cityLetter) {
        this.cityId = cityId;
        this.cityNameLetter = cityNameLetter;
        this.cityName = cityName;
        this.cityLetter = cityLetter;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityNameLetter() {
        return cityNameLetter;
    }

    public void setCityNameLetter(String cityNameLetter) {
        this.cityNameLetter = cityNameLetter;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityLetter() {
        return cityLetter;
    }

    public void setCityLetter(String cityLetter) {
        this.cityLetter = cityLetter;
    }

    /**
     * Delegates to Object.toString, so it prints the class name and identity hash code rather than
     * the city fields.
     */
    @Override
    public String toString() {
        return super.toString();
    }
}

/*
 * Carries one city's location and time-zone description in a mutable bean of seven strings. Those
 * strings have the same names as the fields of WeatherRequest.WeatherData.City, but the two are
 * separate types. Moving data between them therefore needs a copy of each field.
 */
package com.taltato.library.utils;

public class CityBean {

    private String counname;
    /**
     * Stored as a separate string next to timezone; the class neither converts between the two nor
     * checks that they agree.
     */
    private String ianatimezone;
    private String secondaryname;
    private String pname;
    private String timezone;
    private String name;
    /**
     * City identifier; null or empty values are accepted as they are.
     */
    private String cityId;

    public String getCityId() {
        return cityId;
    }

    public String getCounname() {
        return counname;
    }

    public String getIanatimezone() {
        return ianatimezone;
    }

    public String getName() {
        return name;
    }

    public String getPname() {
        return pname;
    }

    public String getSecondaryname() {
        return secondaryname;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setCounname(String counname) {
        this.counname = counname;
    }

    public void setIanatimezone(String ianatimezone) {
        this.ianatimezone = ianatimezone;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

    public void setSecondaryname(String secondaryname) {
        this.secondaryname = secondaryname;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    /**
     * Prints every field in declaration order with quotes around each value, so a missing value
     * shows as 'null' and an empty one as ''.
     */
    @Override
    public String toString() {
        return "CityBean{" +
                "counname='" + counname + '\'' +
                ", ianatimezone='" + ianatimezone + '\'' +
                ", secondaryname='" + secondaryname + '\'' +
                ", pname='" + pname + '\'' +
                ", timezone='" + timezone + '\'' +
                ", name='" + name + '\'' +
                ", cityId='" + cityId + '\'' +
                '}';
    }
}

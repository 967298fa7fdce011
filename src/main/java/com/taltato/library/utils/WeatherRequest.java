/*
 * Models a weather response as nested mutable beans. The top level holds a status code, a
 * timestamp and a WeatherData. WeatherData holds one City, a list of daily WeatherDetail entries
 * and a list of HourlyForecast entries. No method converts or checks any value, so units and
 * formats are whatever the producer supplied. Every object and list field stays null until its
 * setter runs, so readers must check each level before going deeper.
 */
package com.taltato.library.utils;

import java.util.List;

public class WeatherRequest {

    /**
     * Status code of the response; this class does not interpret it, so callers decide which
     * values mean success.
     */
    private int code;
    /**
     * Stored as a long, unlike HourlyForecast.timestamp, which is an int. A millisecond epoch
     * value above 2147483647 fits only here.
     */
    private long timestamp;
    /**
     * Stays null until setData is called, so a call such as getData().getCity() needs a null check
     * first.
     */
    private WeatherData data;

    public int getCode() {
        return code;
    }

    public WeatherData getData() {
        return data;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(WeatherData data) {
        this.data = data;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Holds one response's content; its city, daily list and hourly list are independent, and no
     * method keeps them in step.
     */
    public static class WeatherData {
        private City city;
        private List<WeatherDetail> weather;
        /**
         * Hourly entries; nothing here limits how many items the list holds.
         */
        private List<HourlyForecast> forecast24Hours;

        public City getCity() {
            return city;
        }

        /**
         * Returns the stored list reference itself, so changes made through it alter this object's
         * data.
         */
        public List<HourlyForecast> getForecast24Hours() {
            return forecast24Hours;
        }

        public List<WeatherDetail> getWeather() {
            return weather;
        }

        public void setCity(City city) {
            this.city = city;
        }

        public void setForecast24Hours(List<HourlyForecast> forecast24hours) {
            this.forecast24Hours = forecast24hours;
        }

        public void setWeather(List<WeatherDetail> weather) {
            this.weather = weather;
        }

        /**
         * Has the same seven string fields as the top-level CityBean but is its own nested type,
         * so converting between the two means copying each field.
         */
        public static class City {
            private String counname;
            /**
             * The IANA zone name is kept beside timezone as a second, independent string; no
             * method checks that the two agree.
             */
            private String ianatimezone;
            private String secondaryname;
            private String pname;
            private String timezone;
            private String name;
            /**
             * City identifier, stored as text with no format check.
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
        }

        /**
         * One day's weather. Ten of its twelve fields are strings, including the temperatures,
         * humidity, AQI and UV index, so arithmetic on them needs parsing first. Only sunRise and
         * sunSet are ints.
         */
        public static class WeatherDetail {
            private String date;
            private String aqi;
            /**
             * conditionId is a String here but an int in HourlyForecast, so comparing the two
             * needs a conversion.
             */
            private String conditionId;
            /**
             * temp, tempDay and tempNight are three separate strings; this class does not derive
             * any one from the others.
             */
            private String temp;
            private String condition;
            private String tempDay;
            private String windLevel;
            private String humidity;
            private String tempNight;
            private String uvi;
            /**
             * Sunrise and sunset are ints whose unit and reference point this class does not fix;
             * they default to 0 when never set.
             */
            private int sunRise;
            private int sunSet;

            public String getAqi() {
                return aqi;
            }

            public String getCondition() {
                return condition;
            }

            public String getConditionId() {
                return conditionId;
            }

            public String getDate() {
                return date;
            }

            public String getHumidity() {
                return humidity;
            }

            public int getSunRise() {
                return sunRise;
            }

            public int getSunSet() {
                return sunSet;
            }

            public String getTemp() {
                return temp;
            }

            public String getTempDay() {
                return tempDay;
            }

            public String getTempNight() {
                return tempNight;
            }

            public String getUvi() {
                return uvi;
            }

            public String getWindLevel() {
                return windLevel;
            }

            public void setAqi(String aqi) {
                this.aqi = aqi;
            }

            public void setCondition(String condition) {
                this.condition = condition;
            }

            public void setConditionId(String conditionId) {
                this.conditionId = conditionId;
            }

            public void setDate(String date) {
                this.date = date;
            }

            public void setHumidity(String humidity) {
                this.humidity = humidity;
            }

            public void setSunRise(int sunRise) {
                this.sunRise = sunRise;
            }

            public void setSunSet(int sunSet) {
                this.sunSet = sunSet;
            }

            public void setTemp(String temp) {
                this.temp = temp;
            }

            public void setTempDay(String tempDay) {
                this.tempDay = tempDay;
            }

            public void setTempNight(String tempNight) {
                this.tempNight = tempNight;
            }

            public void setUvi(String uvi) {
                this.uvi = uvi;
            }

            public void setWindLevel(String windLevel) {
                this.windLevel = windLevel;
            }
        }

        /**
         * One hourly forecast point. temp is a double here, unlike the string temperatures in
         * WeatherDetail, and timestamp is an int.
         */
        public static class HourlyForecast {
            private double temp;
            private String date;
            private String condition;
            /**
             * An int tops out at 2147483647, so it can hold epoch seconds but not epoch
             * milliseconds, which WeatherRequest keeps in a long.
             */
            private int timestamp;
            private int conditionId;
            /**
             * hour and date are separate strings next to the numeric timestamp; nothing here keeps
             * the three consistent.
             */
            private String hour;

            public String getCondition() {
                return condition;
            }

            public int getConditionId() {
                return conditionId;
            }

            public String getDate() {
                return date;
            }

            public String getHour() {
                return hour;
            }

            public double getTemp() {
                return temp;
            }

            public int getTimestamp() {
                return timestamp;
            }

            public void setCondition(String condition) {
                this.condition = condition;
            }

            public void setConditionId(int conditionId) {
                this.conditionId = conditionId;
            }

            public void setDate(String date) {
                this.date = date;
            }

            public void setHour(String hour) {
                this.hour = hour;
            }

            /**
             * Accepts any double, including NaN, and applies no rounding.
             */
            public void setTemp(double temp) {
                this.temp = temp;
            }

            public void setTimestamp(int timestamp) {
                this.timestamp = timestamp;
            }
        }
    }
}

/*
 * Models one workout activity with snake-case fields kept as written: ids, names, dates and time
 * zone as strings, and times, distances, speeds, elevations and energy as numbers. Every field is
 * package-private and starts at 0 or null. Each field has a plain getter and setter with no checks
 * and no derived values, so calories and kilojoules are stored separately and neither is computed
 * from the other. The class defines no toString, so printing it gives only the class name and
 * hash.
 */
package com.taltato.library.ble.bean;

import java.io.Serializable;

public class StravaBean implements Serializable {
    float average_speed;
    float calories;
    /**
     * commute is an int rather than a boolean; this class stores any value set and does not
     * restrict it to 0 or 1.
     */
    int commute;
    String description;
    String device_name;
    float distance;
    /**
     * elapsed_time is a long while moving_time is an int, so the two have different ranges and
     * mixing them in arithmetic promotes the result to long.
     */
    long elapsed_time;
    float elev_high;
    float elev_low;
    String external_id;
    long id; //活动id
    int moving_time;
    String name;
    String sport_type;
    String start_date;
    String start_date_local;
    String timezone;
    float total_elevation_gain;
    int trainer;
    String type;
    /**
     * upload_id is stored separately from the activity id above and is not linked to it here.
     */
    long upload_id;
    int workout_type;

    float kilojoules; //运动卡路里消耗的焦耳

    public float getAverage_speed() {
        return average_speed;
    }

    public float getCalories() {
        return calories;
    }

    public int getCommute() {
        return commute;
    }

    public String getDescription() {
        return description;
    }

    public String getDevice_name() {
        return device_name;
    }

    public float getDistance() {
        return distance;
    }

    /**
     * This setter sits among the getters rather than with the other setters; it stores the
     * distance with no unit conversion.
     */
    public void setDistance(float distance) {
        this.distance = distance;
    }

    public long getElapsed_time() {
        return elapsed_time;
    }

    public float getElev_high() {
        return elev_high;
    }

    public float getElev_low() {
        return elev_low;
    }

    public String getExternal_id() {
        return external_id;
    }

    public long getId() {
        return id;
    }

    public float getKilojoules() {
        return kilojoules;
    }

    /**
     * Reads max_speed, which is declared at the end of the class; Java allows methods placed
     * before a field's declaration to use it.
     */
    public float getMax_speed() {
        return max_speed;
    }

    public int getMoving_time() {
        return moving_time;
    }

    public String getName() {
        return name;
    }

    public String getSport_type() {
        return sport_type;
    }

    public String getStart_date() {
        return start_date;
    }

    public String getStart_date_local() {
        return start_date_local;
    }

    public String getTimezone() {
        return timezone;
    }

    public float getTotal_elevation_gain() {
        return total_elevation_gain;
    }

    public int getTrainer() {
        return trainer;
    }

    public String getType() {
        return type;
    }

    public long getUpload_id() {
        return upload_id;
    }

    public int getWorkout_type() {
        return workout_type;
    }

    public void setAverage_speed(float average_speed) {
        this.average_speed = average_speed;
    }

    public void setCalories(float calories) {
        this.calories = calories;
    }

    public void setCommute(int commute) {
        this.commute = commute;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public void setElapsed_time(long elapsed_time) {
        this.elapsed_time = elapsed_time;
    }

    public void setElev_high(float elev_high) {
        this.elev_high = elev_high;
    }

    public void setElev_low(float elev_low) {
        this.elev_low = elev_low;
    }

    public void setExternal_id(String external_id) {
        this.external_id = external_id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setKilojoules(float kilojoules) {
        this.kilojoules = kilojoules;
    }

    public void setMax_speed(float max_speed) {
        this.max_speed = max_speed;
    }

    public void setMoving_time(int moving_time) {
        this.moving_time = moving_time;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSport_type(String sport_type) {
        this.sport_type = sport_type;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public void setStart_date_local(String start_date_local) {
        this.start_date_local = start_date_local;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public void setTotal_elevation_gain(float total_elevation_gain) {
        this.total_elevation_gain = total_elevation_gain;
    }

    public void setTrainer(int trainer) {
        this.trainer = trainer;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUpload_id(long upload_id) {
        this.upload_id = upload_id;
    }

    public void setWorkout_type(int workout_type) {
        this.workout_type = workout_type;
    }

    /**
     * Declared after all the methods but otherwise like the other fields: package-private and 0
     * until setMax_speed is called.
     */
    float max_speed;
}

/*
 * Maps activity code strings to sport name strings in one static table filled when the class
 * loads. Several codes share a name: "2" and "3" map to Run, "5" and "114" to Ride, and "1" and
 * "25" to Walk.
 */
package com.taltato.library.utils;

import java.util.concurrent.ConcurrentHashMap;

public class SportNameMap {
    /**
     * Codes not listed, such as "4", give null from get. The map is public and mutable, so a put
     * from anywhere changes it for all callers.
     */
    public static ConcurrentHashMap<String, String> sportNames = new ConcurrentHashMap<>();

    static {
        sportNames.put( "110", "BackcountrySki");
        sportNames.put( "9", "Badminton");
        sportNames.put( "116", "Crossfit");
        sportNames.put( "43", "Elliptical");
        sportNames.put( "69", "Golf");
        sportNames.put( "150", "Handcycle");
        sportNames.put( "92", "HighIntensityIntervalTraining");
        sportNames.put( "26", "Hike");
        sportNames.put( "76", "IceSkate");
        sportNames.put( "91", "Pickleball");
        sportNames.put( "44", "Pilates");
        sportNames.put( "5", "Ride");
        sportNames.put( "114", "Ride");
        sportNames.put( "105", "RockClimbing");
        sportNames.put( "88", "RollerSki");
        sportNames.put( "14", "Rowing");
        sportNames.put( "2", "Run");
        sportNames.put( "3", "Run");
        sportNames.put( "130", "Sail");
        sportNames.put( "96", "Skateboard");
        sportNames.put( "62", "Snowboard");
        sportNames.put( "7", "Soccer");
        sportNames.put( "60", "Squash");
        sportNames.put( "115", "StairStepper");
        sportNames.put( "100", "Surfing");
        sportNames.put( "10", "TableTennis");
        sportNames.put( "12", "Tennis");
        sportNames.put( "27", "TrailRun");
        sportNames.put( "1", "Walk");
        sportNames.put( "25", "Walk");
        sportNames.put( "15", "Yoga");
    }

    /** The names the callers read the map under. */
    public static final ConcurrentHashMap<String, String> SPORT_NAMES = sportNames;
    /**
     * SPORT_NAMES and NAMES refer to the same instance as sportNames and are assigned after the
     * static block has filled it. A change through one name therefore shows through the others,
     * unless sportNames itself is reassigned.
     */
    public static final ConcurrentHashMap<String, String> NAMES = sportNames;
}

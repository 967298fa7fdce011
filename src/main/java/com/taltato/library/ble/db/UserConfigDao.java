/*
 * Room access for UserConfig rows: whole-row inserts and updates, one UPDATE per watch toggle
 * matched on userId, and a lookup by userId. The default methods forward to the generated ones, so
 * callers get the same queries under other names.
 */
package com.taltato.library.ble.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

@Dao
public interface UserConfigDao {
    /**
     * With REPLACE, a row with the same userId is deleted and the new one is written in full. Any
     * field left null on the passed object therefore overwrites the stored value. The row id is
     * returned.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Long insert(UserConfig userConfig);

    /**
     * This does the same as insert.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Long insertAndReturnId(UserConfig userConfig);

    /**
     * Returns how many rows matched the object's userId, which is 0 when there is none. Unlike
     * insert, it never adds a row.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    Integer updateConfigCount(UserConfig userConfigs);

    /**
     * Each toggle UPDATE touches only its own column. When no row has that userId, nothing changes
     * and nothing is reported, so a row must be inserted first.
     */
    @Query("update UserConfig set callRemind=:callRemind where userId=:userId")
    void updateCallRemind(Boolean callRemind, String userId);

    @Query("update UserConfig set timeFormat=:timeFormat where userId=:userId")
    void updateTimeFormat(Boolean timeFormat, String userId);

    @Query("update UserConfig set sedentaryRemind=:sedentaryRemind where userId=:userId")
    void updateSedentaryRemind(Boolean sedentaryRemind, String userId);

    @Query("update UserConfig set waterRemind=:waterRemind where userId=:userId")
    void updateWaterRemind(Boolean waterRemind, String userId);

    @Query("update UserConfig set disturbMode=:disturbMode where userId=:userId")
    void updateDisturbMode(Boolean disturbMode, String userId);

    @Query("update UserConfig set heartRateDetect=:heartRateDetect where userId=:userId")
    void updateHeartRateDetect(Boolean heartRateDetect, String userId);

    @Query("update UserConfig set oxygenDetect=:oxygenDetect where userId=:userId")
    void updateOxygenDetect(Boolean oxygenDetect, String userId);

    @Query("update UserConfig set brightScreen=:brightScreen where userId=:userId")
    void updateBrightScreen(Boolean brightScreen, String userId);

    /**
     * Null when no row has this userId.
     */
    @Query("SELECT * FROM UserConfig WHERE userId  = :id")
    UserConfig getByUserId(String id);

    // The names the managers call.
    default UserConfig queryByUserId(String id) {
        // Forwards to getByUserId, so it also returns null for an unknown id.
        return getByUserId(id);
    }

    default void updateSedentary(Boolean sedentaryRemind, String userId) {
        updateSedentaryRemind(sedentaryRemind, userId);
    }
}

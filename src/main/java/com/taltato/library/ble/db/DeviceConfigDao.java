/*
 * Declares the Room data access for DeviceConfig rows matched by mac. Lookups by mac return either
 * a plain object or an RxJava Single, and writes return row ids or affected counts. Two default
 * methods forward to the annotated ones so callers can use shorter names.
 */
package com.taltato.library.ble.db;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import io.reactivex.rxjava3.core.Single;

import java.util.List;

@Dao
public interface DeviceConfigDao {
    @Query("SELECT * FROM DeviceConfig WHERE mac = :mac")
    DeviceConfig findByMac(String mac);

    @Insert(onConflict = 1)
    List<Long> insertAll(DeviceConfig... deviceConfig);

    @Insert(onConflict = 1)
    Long insertAndReturnId(DeviceConfig deviceConfig);

    @Query("SELECT * FROM DeviceConfig WHERE mac=:mac")
    Single<DeviceConfig> findByMacSingle(String mac);

    @Delete
    Integer delete(DeviceConfig deviceConfig);

    @Update(onConflict = 1)
    Integer update(DeviceConfig deviceConfig);

    // The names the managers call.
    default Long insert(DeviceConfig deviceConfig) {
        return insertAndReturnId(deviceConfig);
    }

    default Single<DeviceConfig> getByMac(String mac) {
        return findByMacSingle(mac);
    }
}

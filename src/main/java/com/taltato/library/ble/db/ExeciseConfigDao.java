/*
 * Declares the Room data access for ExeciseConfig records. It offers batch and single inserts,
 * deletes and updates by entity, and queries by the isUpLoad flag or by startTime, some of which
 * return RxJava Singles. The default methods give callers shorter names that forward to the
 * annotated ones. No conflict strategy is set on the inserts, so Room's default applies.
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
public interface ExeciseConfigDao {
    @Insert
    List<Long> insertAll(ExeciseConfig... execiseConfig);

    @Insert
    List<Long> insertAllList(List<ExeciseConfig> execiseConfig);

    @Insert
    Long insertAndReturnId(ExeciseConfig execiseConfig);

    @Delete
    Integer deleteAll(List<ExeciseConfig> execiseConfig);

    /**
     * startTime is compared with < under SQLite's rules for the column's stored values, so the
     * argument must use the same format as those values. A null isUpLoad matches no row.
     */
    @Query("delete  from ExeciseConfig where startTime < :startTime and isUpLoad = :isUpLoad")
    void deleteBeforeStartTimeAndUpLoad(String startTime, Boolean isUpLoad);

    @Update
    void update(List<ExeciseConfig> execiseConfig);

    @Delete
    Integer delete(ExeciseConfig execiseConfig);

    @Query("select * from ExeciseConfig where isUpLoad = :isUpLoad")
    List<ExeciseConfig> findByIsUpLoad(boolean isUpLoad);

    @Query("select * from ExeciseConfig where isUpLoad = :isUpLoad")
    Single<List<ExeciseConfig>> findByIsUpLoadSingle(boolean isUpLoad);

    @Query("select * from ExeciseConfig where startTime < :startTime")
    Single<List<ExeciseConfig>> findBeforeStartTime(String startTime);

    @Query("select * from ExeciseConfig where startTime = :time")
    Single<List<ExeciseConfig>> findByStartTimeSingle(String time);

    // The names the managers call.
    default List<Long> insertAll(List<ExeciseConfig> execiseConfig) {
        return insertAllList(execiseConfig);
    }

    default Single<List<ExeciseConfig>> queryByUpload(boolean isUpLoad) {
        return findByIsUpLoadSingle(isUpLoad);
    }
}

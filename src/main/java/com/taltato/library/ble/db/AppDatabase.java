/*
 * Provides the single Room database and its DAOs. getInstance builds it lazily with double-checked
 * locking on a volatile field, so concurrent first callers share one build and later calls skip
 * the lock. Building from the application context keeps the instance from holding an Activity or
 * Service alive. The alias methods hand out the same DAOs as the abstract getters under other
 * names.
 */
package com.taltato.library.ble.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.taltato.library.ble.bean.DetailCacheDataBean;
import com.taltato.library.ble.bean.MotionRecordDetailEntity;
import com.taltato.library.ble.bean.OriginalDataBean;
import com.taltato.library.ble.bean.PaiCacheEntity;
import com.taltato.library.ble.bean.SportHistoryEntity;
import com.taltato.library.ble.bean.SportTrainingEntity;
import com.taltato.library.ble.bean.StatisticsCacheDataBean;
import com.taltato.library.ble.bean.TodayTargetCacheBean;

/**
 * The app's one Room database (schema version 3, built by AppDatabase_Impl). Queries block, so
 * callers run them off the main thread.
 */
@Database(entities = {DeviceConfig.class, ExeciseConfig.class, UserConfig.class, OriginalDataBean.class,
        DetailCacheDataBean.class, StatisticsCacheDataBean.class, TodayTargetCacheBean.class, PaiCacheEntity.class,
        SportHistoryEntity.class, SportTrainingEntity.class, MotionRecordDetailEntity.class}, version = 3, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    private static final String DB_NAME = "app_database.db";

    // volatile makes a fully built instance visible to threads that read it outside the lock.
    private static volatile AppDatabase instance;

    public static AppDatabase getInstance(Context context) {
        // The second null check inside the lock stops two threads that both passed the first check
        // from building two databases.
        if (instance == null) {
            synchronized (AppDatabase.class) {
                if (instance == null) {
                    // databaseBuilder only configures; Room opens the SQLite file on first use of
                    // the database, not here.
                    instance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, DB_NAME).build();
                }
            }
        }
        return instance;
    }

    public abstract DeviceConfigDao getDeviceConfigDao();

    public abstract UserConfigDao getUserConfigDao();

    public abstract ExeciseConfigDao getExeciseConfigDao();

    public abstract OriginalDataDao getOriginalDataDao();

    public abstract DetailCacheDataDao getDetailCacheDataDao();

    public abstract StatisticsCacheDataDao getStatisticsCacheDataDao();

    public abstract TodayTargetCacheDao getTodayTargetCacheDao();

    public abstract PaiCacheDao getPaiCacheDao();

    public abstract SportHistoryCacheDao getSportHistoryCacheDao();

    public abstract SportTrainingCacheDao getSportTrainingCacheDao();

    public abstract MotionRecordDetailDao getMotionRecordDetailDao();

    // The names the managers call.
    public DeviceConfigDao deviceConfigDao() {
        return getDeviceConfigDao();
    }

    public UserConfigDao userConfigDao() {
        return getUserConfigDao();
    }

    // configDao and userConfigDao both return the UserConfigDao, just as execiseConfigDao and
    // exerciseConfigDao both return the ExeciseConfigDao.
    public UserConfigDao configDao() {
        return getUserConfigDao();
    }

    public ExeciseConfigDao execiseConfigDao() {
        return getExeciseConfigDao();
    }

    public ExeciseConfigDao exerciseConfigDao() {
        return getExeciseConfigDao();
    }
}

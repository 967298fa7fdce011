/*
 * Stores ExeciseConfig rows and reads them back through adapters and one shared delete statement,
 * all built once in the constructor. Writes hand a lambda or statement to DaoSupport, and reads
 * build a query with DaoSupport.acquire and map each row with read. The Single forms wait until
 * subscription to run their query. Insert and update both take their values from columns, so the
 * order in columns has to match both SQL column lists.
 */
package com.taltato.library.ble.db;

import static com.taltato.library.ble.db.DaoSupport.getInt;
import static com.taltato.library.ble.db.DaoSupport.getLong;
import static com.taltato.library.ble.db.DaoSupport.string;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.room.rxjava3.RxRoom;

import io.reactivex.rxjava3.core.Single;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Room DAO for ExeciseConfig. Inserts, updates and deletes abort on a key conflict (the
 * interface's default strategy); rows are matched by id.
 */
public final class ExeciseConfigDaoImpl implements ExeciseConfigDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<ExeciseConfig> __insertionAdapter;
    private final EntityDeletionOrUpdateAdapter<ExeciseConfig> __deleteAdapter;
    private final EntityDeletionOrUpdateAdapter<ExeciseConfig> __updateAdapter;
    private final SharedSQLiteStatement __preparedStmtOfDeleteBeforeStartTimeAndUpLoad;

    public ExeciseConfigDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        // nullif turns an id of 0 into NULL, so entities not yet stored get new keys instead of
        // colliding on 0.
        this.__insertionAdapter = DaoSupport.inserter(__db, "INSERT OR ABORT INTO `ExeciseConfig` (`id`,`startTime`,`devId`,`abilityId`,`isUpLoad`,`datas`,`hasGps`,`fileName`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)",
                ExeciseConfigDaoImpl::columns);
        this.__deleteAdapter = DaoSupport.deleterOrUpdater(__db, "DELETE FROM `ExeciseConfig` WHERE `id` = ?",
                entity -> new Object[]{entity.getId()});
        this.__updateAdapter = DaoSupport.deleterOrUpdater(__db, "UPDATE OR ABORT `ExeciseConfig` SET `id` = ?,`startTime` = ?,`devId` = ?,`abilityId` = ?,`isUpLoad` = ?,`datas` = ?,`hasGps` = ?,`fileName` = ? WHERE `id` = ?",
                entity -> {
                    // The id is bound again at 9, as the WHERE key.
                    Object[] values = Arrays.copyOf(columns(entity), 9);
                    // copyOf leaves slot 8 null; without this line the WHERE would compare against
                    // NULL and no row would be updated.
                    values[8] = entity.getId();
                    return values;
                });
        this.__preparedStmtOfDeleteBeforeStartTimeAndUpLoad = DaoSupport.shared(__db, "delete  from ExeciseConfig where startTime < ? and isUpLoad = ?");
    }

    /**
     * Bind order for the insert and for the SET part of the update, e.g. index 4 is isUpLoad;
     * adding a column means changing both SQL strings, this array and read together.
     */
    private static Object[] columns(ExeciseConfig entity) {
        return new Object[]{entity.getId(), entity.getStartTime(), entity.getDevId(), entity.getAbilityId(),
                entity.isUpLoad(), entity.getDatas(), entity.isHasGps(), entity.getFileName()};
    }

    private static ExeciseConfig read(Cursor cursor) {
        // The id is not a constructor argument, so it is set afterwards; both flags come back true
        // for any nonzero stored int.
        ExeciseConfig config = new ExeciseConfig(string(cursor, "startTime"), string(cursor, "devId"),
                string(cursor, "abilityId"), getInt(cursor, "isUpLoad") != 0, string(cursor, "datas"),
                getInt(cursor, "hasGps") != 0, string(cursor, "fileName"));
        config.setId(getLong(cursor, "id"));
        return config;
    }

    /**
     * The query runs on each subscription, on the subscriber's scheduler.
     */
    private Single<List<ExeciseConfig>> listSingle(String sql, Object arg) {
        return RxRoom.createSingle(() -> DaoSupport.list(__db, DaoSupport.acquire(sql, arg), ExeciseConfigDaoImpl::read));
    }

    @Override
    public List<Long> insertAll(ExeciseConfig... execiseConfig) {
        // Both insert-list methods share one path and return row ids in argument order.
        return insertAllList(Arrays.asList(execiseConfig));
    }

    @Override
    public List<Long> insertAllList(List<ExeciseConfig> execiseConfig) {
        return DaoSupport.write(__db, () -> __insertionAdapter.insertAndReturnIdsList(execiseConfig));
    }

    @Override
    public Long insertAndReturnId(ExeciseConfig execiseConfig) {
        return DaoSupport.write(__db, () -> __insertionAdapter.insertAndReturnId(execiseConfig));
    }

    @Override
    public Integer deleteAll(List<ExeciseConfig> execiseConfig) {
        // The result adds up the rows removed for each entity: three entities, one of them never
        // stored, give 2.
        return DaoSupport.write(__db, () -> __deleteAdapter.handleMultiple(execiseConfig));
    }

    @Override
    public void deleteBeforeStartTimeAndUpLoad(String startTime, Boolean isUpLoad) {
        // Strictly before startTime: a row at exactly that startTime is kept.
        DaoSupport.execute(__db, __preparedStmtOfDeleteBeforeStartTimeAndUpLoad, startTime, isUpLoad);
    }

    @Override
    public void update(List<ExeciseConfig> execiseConfig) {
        // The row count is dropped, so a caller can't tell whether any id matched.
        DaoSupport.write(__db, () -> __updateAdapter.handleMultiple(execiseConfig));
    }

    @Override
    public Integer delete(ExeciseConfig execiseConfig) {
        return DaoSupport.write(__db, () -> __deleteAdapter.handle(execiseConfig));
    }

    @Override
    public List<ExeciseConfig> findByIsUpLoad(boolean isUpLoad) {
        // Runs at once on the calling thread; findByIsUpLoadSingle runs the same SQL only when
        // subscribed.
        return DaoSupport.list(__db, DaoSupport.acquire("select * from ExeciseConfig where isUpLoad = ?", isUpLoad), ExeciseConfigDaoImpl::read);
    }

    @Override
    public Single<List<ExeciseConfig>> findByIsUpLoadSingle(boolean isUpLoad) {
        return listSingle("select * from ExeciseConfig where isUpLoad = ?", isUpLoad);
    }

    @Override
    public Single<List<ExeciseConfig>> findBeforeStartTime(String startTime) {
        // Uses the same strict bound as deleteBeforeStartTimeAndUpLoad but ignores the upload
        // flag.
        return listSingle("select * from ExeciseConfig where startTime < ?", startTime);
    }

    @Override
    public Single<List<ExeciseConfig>> findByStartTimeSingle(String time) {
        return listSingle("select * from ExeciseConfig where startTime = ?", time);
    }

    /**
     * No type converters are needed, since every column is read as a string, int or long.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}

/*
 * Backs the app's Room database: eleven tables at schema version 3, one open helper whose delegate
 * creates, drops and validates those tables, and eleven lazily built DAOs. Opening goes from
 * createOpenHelper through RoomOpenHelper. It calls createAllTables for a new file, and
 * dropAllTables then createAllTables when it rebuilds instead of migrating. It calls
 * onValidateSchema to confirm the layout in the file, and onOpen to record the connection and
 * start invalidation tracking. The same eleven table names appear in the create, drop, validate,
 * tracker and clear lists, and a table left out of one list is skipped by that step. Each DAO is
 * constructed with this instance and cached in a volatile field.
 */
package com.taltato.library.ble.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Concrete AppDatabase that supplies the open helper, invalidation tracker, table clearing,
 * type-converter map and DAO getters declared by its parent classes.
 */
@SuppressWarnings("ALL")
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Each DAO field starts null and its getter fills it at most once. Volatile makes a DAO assigned
   * inside the synchronized block visible, fully constructed, to threads that read the field
   * without taking the lock.
   */
  private volatile DeviceConfigDao _deviceConfigDao;

  private volatile UserConfigDao _userConfigDao;

  private volatile ExeciseConfigDao _execiseConfigDao;

  private volatile OriginalDataDao _originalDataDao;

  private volatile DetailCacheDataDao _detailCacheDataDao;

  private volatile StatisticsCacheDataDao _statisticsCacheDataDao;

  private volatile TodayTargetCacheDao _todayTargetCacheDao;

  private volatile PaiCacheDao _paiCacheDao;

  private volatile SportHistoryCacheDao _sportHistoryCacheDao;

  private volatile SportTrainingCacheDao _sportTrainingCacheDao;

  private volatile MotionRecordDetailDao _motionRecordDetailDao;

  /**
   * Builds the helper that opens the database file: a RoomOpenHelper callback wraps the delegate
   * below, and the factory from the configuration turns that callback into the concrete
   * SupportSQLiteOpenHelper.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 3 is the schema version. When a stored database reports another version, RoomOpenHelper
    // applies the migrations from the configuration, or rebuilds by calling dropAllTables and then
    // createAllTables.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      // Runs on a new database and again after dropAllTables on a rebuild. IF NOT EXISTS makes
      // each statement skip a table that is already present instead of failing.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // DeviceConfig is keyed by the mac text, which is NOT NULL and never auto-assigned, so
        // every insert must supply it. K1 and sessionKey may be null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DeviceConfig` (`mac` TEXT NOT NULL, `K1` TEXT, `sessionKey` TEXT, PRIMARY KEY(`mac`))");
        // INTEGER PRIMARY KEY makes id an alias of the rowid, so SQLite assigns it when none is
        // given. AUTOINCREMENT keeps ids from being reused after deletes by recording the highest
        // one in sqlite_sequence. isUpLoad and hasGps are NOT NULL integers.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ExeciseConfig` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `startTime` TEXT NOT NULL, `devId` TEXT, `abilityId` TEXT, `isUpLoad` INTEGER NOT NULL, `datas` TEXT, `hasGps` INTEGER NOT NULL, `fileName` TEXT)");
        // UserConfig is keyed by userId text. The profile columns from phoneNum to avatars are
        // nullable text, while the eight columns from callRemind to brightScreen are NOT NULL
        // integers.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `UserConfig` (`userId` TEXT NOT NULL, `phoneNum` TEXT, `emailAddr` TEXT, `userName` TEXT, `gender` TEXT, `birthday` TEXT, `height` TEXT, `weight` TEXT, `avatars` TEXT, `callRemind` INTEGER NOT NULL, `timeFormat` INTEGER NOT NULL, `sedentaryRemind` INTEGER NOT NULL, `waterRemind` INTEGER NOT NULL, `disturbMode` INTEGER NOT NULL, `heartRateDetect` INTEGER NOT NULL, `oxygenDetect` INTEGER NOT NULL, `brightScreen` INTEGER NOT NULL, PRIMARY KEY(`userId`))");
        // original_data_table uses a caller-supplied TEXT id as its key and requires every column;
        // gmtCreate and logTime are INTEGER.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `original_data_table` (`id` TEXT NOT NULL, `userId` TEXT NOT NULL, `deviceId` TEXT NOT NULL, `functionData` TEXT NOT NULL, `functionDataFormat` TEXT NOT NULL, `functionId` TEXT NOT NULL, `gmtCreate` INTEGER NOT NULL, `logTime` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Backtick quoting keeps names such as condition, date and data read as column names,
        // whatever SQLite makes of the word elsewhere.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `cache_data_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` TEXT NOT NULL, `deviceId` TEXT NOT NULL, `functionId` TEXT NOT NULL, `condition` TEXT NOT NULL, `date` TEXT NOT NULL, `data` TEXT NOT NULL, `dateTimeMills` INTEGER NOT NULL)");
        // Same eight columns as cache_data_table except sportType in place of functionId, listed
        // in a different order. Validation keys columns by name, so the order does not matter to
        // it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `statistics_cache_data_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` TEXT NOT NULL, `sportType` TEXT NOT NULL, `condition` TEXT NOT NULL, `deviceId` TEXT NOT NULL, `date` TEXT NOT NULL, `data` TEXT NOT NULL, `dateTimeMills` INTEGER NOT NULL)");
        // logTime is stored as text and logTimeMills as an integer in the same row, and both are
        // NOT NULL, so each insert must supply both.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `today_target_cache_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `deviceId` TEXT NOT NULL, `userId` TEXT NOT NULL, `statisticType` INTEGER NOT NULL, `functionId` INTEGER NOT NULL, `steps` INTEGER NOT NULL, `distance` INTEGER NOT NULL, `calories` INTEGER NOT NULL, `trainingTime` INTEGER NOT NULL, `standCount` INTEGER NOT NULL, `logTime` TEXT NOT NULL, `logTimeMills` INTEGER NOT NULL, `total` TEXT NOT NULL)");
        // The min, medium and max columns each sit beside a matching …Time column. All fourteen
        // columns are NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `pai_cache_data_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` TEXT NOT NULL, `deviceId` TEXT NOT NULL, `val` INTEGER NOT NULL, `min` INTEGER NOT NULL, `minTime` INTEGER NOT NULL, `medium` INTEGER NOT NULL, `mediumTime` INTEGER NOT NULL, `max` INTEGER NOT NULL, `maxTime` INTEGER NOT NULL, `logTime` TEXT NOT NULL, `logTimeMills` INTEGER NOT NULL, `total` TEXT NOT NULL, `functionId` INTEGER NOT NULL)");
        // Every column is NOT NULL. date and startTime each sit beside an INTEGER …Mills column.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `sport_history_data_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `deviceId` TEXT NOT NULL, `userId` TEXT NOT NULL, `sportType` TEXT NOT NULL, `date` TEXT NOT NULL, `total` TEXT NOT NULL, `dateMills` INTEGER NOT NULL, `startTime` TEXT NOT NULL, `startTimeMills` INTEGER NOT NULL, `data` TEXT NOT NULL, `needUpdate` INTEGER NOT NULL)");
        // Seven columns, all NOT NULL, with an auto-assigned id.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `sport_training_data_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `deviceId` TEXT NOT NULL, `userId` TEXT NOT NULL, `trainingLoad` INTEGER NOT NULL, `logTime` TEXT NOT NULL, `functionId` INTEGER NOT NULL, `logTimeMills` INTEGER NOT NULL)");
        // Like original_data_table, this table needs a caller-supplied TEXT id rather than an
        // auto-assigned one.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `motion_record_detail_table` (`id` TEXT NOT NULL, `userId` TEXT NOT NULL, `deviceId` TEXT NOT NULL, `sportType` TEXT NOT NULL, `data` TEXT NOT NULL, `date` TEXT NOT NULL, `dateTimeMills` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // room_master_table holds the identity hash that RoomOpenHelper reads back on later opens.
        // It appears in neither the drop list nor the clear list, so it survives both.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed id 42 keeps a single row and overwrites the stored hash
        // after a rebuild. The string must equal the identity hash passed to RoomOpenHelper after
        // the delegate, or opening an existing file fails Room's integrity check.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'cd22bc214ea8c1d55252ad6616136c53')");
      }

      // Called when RoomOpenHelper rebuilds instead of migrating. The drop list mirrors the eleven
      // created tables; a table missing here would keep its old layout through the rebuild,
      // because createAllTables skips tables that already exist.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `DeviceConfig`");
        _db.execSQL("DROP TABLE IF EXISTS `ExeciseConfig`");
        _db.execSQL("DROP TABLE IF EXISTS `UserConfig`");
        _db.execSQL("DROP TABLE IF EXISTS `original_data_table`");
        _db.execSQL("DROP TABLE IF EXISTS `cache_data_table`");
        _db.execSQL("DROP TABLE IF EXISTS `statistics_cache_data_table`");
        _db.execSQL("DROP TABLE IF EXISTS `today_target_cache_table`");
        _db.execSQL("DROP TABLE IF EXISTS `pai_cache_data_table`");
        _db.execSQL("DROP TABLE IF EXISTS `sport_history_data_table`");
        _db.execSQL("DROP TABLE IF EXISTS `sport_training_data_table`");
        _db.execSQL("DROP TABLE IF EXISTS `motion_record_detail_table`");
        // mCallbacks holds the callbacks registered on the builder and is null when none were
        // added. After the drops, each callback is told of the destructive migration in list
        // order.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs only for a brand-new database, after its tables exist, and forwards to each
      // registered callback's onCreate.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every open once RoomOpenHelper's creation, migration and identity steps have
      // finished.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the open connection in RoomDatabase so that its own queries and transactions use
        // it.
        mDatabase = _db;
        // Sets up invalidation tracking on this connection before the user callbacks run, so the
        // tracker is already in place when they touch the tables.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Before migrations run, removes any FTS sync triggers. The shadow-table map in
      // createInvalidationTracker is empty, so there are no FTS tables whose triggers
      // onPostMigrate would need to restore.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Rebuilds the expected layout of each table and compares it with what TableInfo.read finds
      // in the file, returning at the first mismatch. A false result makes RoomOpenHelper refuse
      // the database and report this method's message.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The map capacity equals the column count, here 3. Keys are column names, so the
        // comparison ignores column order.
        final HashMap<String, TableInfo.Column> _columnsDeviceConfig = new HashMap<String, TableInfo.Column>(3);
        // Column arguments are the name, the declared type, the NOT NULL flag, the position in the
        // primary key (1 for the first key column, 0 for a column outside the key), the default
        // value (null means none expected) and where the definition came from. mac is the sole key
        // column, matching PRIMARY KEY(`mac`).
        _columnsDeviceConfig.put("mac", new TableInfo.Column("mac", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // K1 and sessionKey are nullable and outside the key, as in the CREATE statement.
        _columnsDeviceConfig.put("K1", new TableInfo.Column("K1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceConfig.put("sessionKey", new TableInfo.Column("sessionKey", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // This table declares no foreign keys or indices, so both expected sets are empty.
        final HashSet<TableInfo.ForeignKey> _foreignKeysDeviceConfig = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDeviceConfig = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDeviceConfig = new TableInfo("DeviceConfig", _columnsDeviceConfig, _foreignKeysDeviceConfig, _indicesDeviceConfig);
        final TableInfo _existingDeviceConfig = TableInfo.read(_db, "DeviceConfig");
        // equals checks the table name and each column's type, nullability and key position, along
        // with foreign keys and indices. The message names the table and its entity class and
        // prints both layouts, so a maintainer can diff them.
        if (!_infoDeviceConfig.equals(_existingDeviceConfig)) {
          return new RoomOpenHelper.ValidationResult(false, "DeviceConfig(com.taltato.library.ble.db.DeviceConfig).\n"
                  + " Expected:\n" + _infoDeviceConfig + "\n"
                  + " Found:\n" + _existingDeviceConfig);
        }
        // Eight columns. id, startTime, isUpLoad and hasGps must be NOT NULL, and devId,
        // abilityId, datas and fileName nullable, as in the CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsExeciseConfig = new HashMap<String, TableInfo.Column>(8);
        // The AUTOINCREMENT key reads back as an INTEGER, NOT NULL column at key position 1, which
        // is what this entry expects.
        _columnsExeciseConfig.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExeciseConfig.put("startTime", new TableInfo.Column("startTime", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExeciseConfig.put("devId", new TableInfo.Column("devId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExeciseConfig.put("abilityId", new TableInfo.Column("abilityId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExeciseConfig.put("isUpLoad", new TableInfo.Column("isUpLoad", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExeciseConfig.put("datas", new TableInfo.Column("datas", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExeciseConfig.put("hasGps", new TableInfo.Column("hasGps", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExeciseConfig.put("fileName", new TableInfo.Column("fileName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysExeciseConfig = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesExeciseConfig = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoExeciseConfig = new TableInfo("ExeciseConfig", _columnsExeciseConfig, _foreignKeysExeciseConfig, _indicesExeciseConfig);
        final TableInfo _existingExeciseConfig = TableInfo.read(_db, "ExeciseConfig");
        if (!_infoExeciseConfig.equals(_existingExeciseConfig)) {
          return new RoomOpenHelper.ValidationResult(false, "ExeciseConfig(com.taltato.library.ble.db.ExeciseConfig).\n"
                  + " Expected:\n" + _infoExeciseConfig + "\n"
                  + " Found:\n" + _existingExeciseConfig);
        }
        // Seventeen columns. Capacity 17 rounds up to 32 buckets, which holds all entries without
        // rehashing at the default 0.75 load factor (32 × 0.75 = 24).
        final HashMap<String, TableInfo.Column> _columnsUserConfig = new HashMap<String, TableInfo.Column>(17);
        // userId is the only key column and the only NOT NULL text column in this table.
        _columnsUserConfig.put("userId", new TableInfo.Column("userId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserConfig.put("phoneNum", new TableInfo.Column("phoneNum", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserConfig.put("emailAddr", new TableInfo.Column("emailAddr", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserConfig.put("userName", new TableInfo.Column("userName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserConfig.put("gender", new TableInfo.Column("gender", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserConfig.put("birthday", new TableInfo.Column("birthday", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserConfig.put("height", new TableInfo.Column("height", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserConfig.put("weight", new TableInfo.Column("weight", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserConfig.put("avatars", new TableInfo.Column("avatars", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The eight setting columns must be declared NOT NULL in the file; a nullable declaration
        // fails the comparison.
        _columnsUserConfig.put("callRemind", new TableInfo.Column("callRemind", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserConfig.put("timeFormat", new TableInfo.Column("timeFormat", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserConfig.put("sedentaryRemind", new TableInfo.Column("sedentaryRemind", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserConfig.put("waterRemind", new TableInfo.Column("waterRemind", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserConfig.put("disturbMode", new TableInfo.Column("disturbMode", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserConfig.put("heartRateDetect", new TableInfo.Column("heartRateDetect", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserConfig.put("oxygenDetect", new TableInfo.Column("oxygenDetect", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserConfig.put("brightScreen", new TableInfo.Column("brightScreen", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserConfig = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserConfig = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserConfig = new TableInfo("UserConfig", _columnsUserConfig, _foreignKeysUserConfig, _indicesUserConfig);
        final TableInfo _existingUserConfig = TableInfo.read(_db, "UserConfig");
        if (!_infoUserConfig.equals(_existingUserConfig)) {
          return new RoomOpenHelper.ValidationResult(false, "UserConfig(com.taltato.library.ble.db.UserConfig).\n"
                  + " Expected:\n" + _infoUserConfig + "\n"
                  + " Found:\n" + _existingUserConfig);
        }
        // Every column is required, and id is a TEXT key, matching the CREATE statement for
        // original_data_table.
        final HashMap<String, TableInfo.Column> _columnsOriginalData = new HashMap<String, TableInfo.Column>(8);
        _columnsOriginalData.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOriginalData.put("userId", new TableInfo.Column("userId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOriginalData.put("deviceId", new TableInfo.Column("deviceId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOriginalData.put("functionData", new TableInfo.Column("functionData", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOriginalData.put("functionDataFormat", new TableInfo.Column("functionDataFormat", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOriginalData.put("functionId", new TableInfo.Column("functionId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOriginalData.put("gmtCreate", new TableInfo.Column("gmtCreate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOriginalData.put("logTime", new TableInfo.Column("logTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysOriginalData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesOriginalData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoOriginalData = new TableInfo("original_data_table", _columnsOriginalData, _foreignKeysOriginalData, _indicesOriginalData);
        final TableInfo _existingOriginalData = TableInfo.read(_db, "original_data_table");
        if (!_infoOriginalData.equals(_existingOriginalData)) {
          return new RoomOpenHelper.ValidationResult(false, "original_data_table(com.taltato.library.ble.bean.OriginalDataBean).\n"
                  + " Expected:\n" + _infoOriginalData + "\n"
                  + " Found:\n" + _existingOriginalData);
        }
        // Shares all but one column name with statistics_cache_data_table. Each block must follow
        // its own CREATE statement, because one has functionId where the other has sportType.
        final HashMap<String, TableInfo.Column> _columnsCacheData = new HashMap<String, TableInfo.Column>(8);
        _columnsCacheData.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheData.put("userId", new TableInfo.Column("userId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheData.put("deviceId", new TableInfo.Column("deviceId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheData.put("functionId", new TableInfo.Column("functionId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheData.put("condition", new TableInfo.Column("condition", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheData.put("date", new TableInfo.Column("date", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheData.put("data", new TableInfo.Column("data", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheData.put("dateTimeMills", new TableInfo.Column("dateTimeMills", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCacheData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCacheData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCacheData = new TableInfo("cache_data_table", _columnsCacheData, _foreignKeysCacheData, _indicesCacheData);
        final TableInfo _existingCacheData = TableInfo.read(_db, "cache_data_table");
        if (!_infoCacheData.equals(_existingCacheData)) {
          return new RoomOpenHelper.ValidationResult(false, "cache_data_table(com.taltato.library.ble.bean.DetailCacheDataBean).\n"
                  + " Expected:\n" + _infoCacheData + "\n"
                  + " Found:\n" + _existingCacheData);
        }
        // Entries are added in a different order than the CREATE statement lists the columns,
        // which is harmless because the map is matched by name.
        final HashMap<String, TableInfo.Column> _columnsStatisticsCacheData = new HashMap<String, TableInfo.Column>(8);
        _columnsStatisticsCacheData.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStatisticsCacheData.put("userId", new TableInfo.Column("userId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStatisticsCacheData.put("sportType", new TableInfo.Column("sportType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStatisticsCacheData.put("condition", new TableInfo.Column("condition", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStatisticsCacheData.put("deviceId", new TableInfo.Column("deviceId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStatisticsCacheData.put("date", new TableInfo.Column("date", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStatisticsCacheData.put("data", new TableInfo.Column("data", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStatisticsCacheData.put("dateTimeMills", new TableInfo.Column("dateTimeMills", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStatisticsCacheData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStatisticsCacheData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStatisticsCacheData = new TableInfo("statistics_cache_data_table", _columnsStatisticsCacheData, _foreignKeysStatisticsCacheData, _indicesStatisticsCacheData);
        final TableInfo _existingStatisticsCacheData = TableInfo.read(_db, "statistics_cache_data_table");
        if (!_infoStatisticsCacheData.equals(_existingStatisticsCacheData)) {
          return new RoomOpenHelper.ValidationResult(false, "statistics_cache_data_table(com.taltato.library.ble.bean.StatisticsCacheDataBean).\n"
                  + " Expected:\n" + _infoStatisticsCacheData + "\n"
                  + " Found:\n" + _existingStatisticsCacheData);
        }
        // Thirteen columns. functionId is INTEGER here but TEXT in cache_data_table and
        // original_data_table, so the same column name has different types across tables.
        final HashMap<String, TableInfo.Column> _columnsTodayTargetCache = new HashMap<String, TableInfo.Column>(13);
        _columnsTodayTargetCache.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTodayTargetCache.put("deviceId", new TableInfo.Column("deviceId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTodayTargetCache.put("userId", new TableInfo.Column("userId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTodayTargetCache.put("statisticType", new TableInfo.Column("statisticType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTodayTargetCache.put("functionId", new TableInfo.Column("functionId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTodayTargetCache.put("steps", new TableInfo.Column("steps", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTodayTargetCache.put("distance", new TableInfo.Column("distance", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTodayTargetCache.put("calories", new TableInfo.Column("calories", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTodayTargetCache.put("trainingTime", new TableInfo.Column("trainingTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTodayTargetCache.put("standCount", new TableInfo.Column("standCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTodayTargetCache.put("logTime", new TableInfo.Column("logTime", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTodayTargetCache.put("logTimeMills", new TableInfo.Column("logTimeMills", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTodayTargetCache.put("total", new TableInfo.Column("total", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTodayTargetCache = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTodayTargetCache = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTodayTargetCache = new TableInfo("today_target_cache_table", _columnsTodayTargetCache, _foreignKeysTodayTargetCache, _indicesTodayTargetCache);
        final TableInfo _existingTodayTargetCache = TableInfo.read(_db, "today_target_cache_table");
        if (!_infoTodayTargetCache.equals(_existingTodayTargetCache)) {
          return new RoomOpenHelper.ValidationResult(false, "today_target_cache_table(com.taltato.library.ble.bean.TodayTargetCacheBean).\n"
                  + " Expected:\n" + _infoTodayTargetCache + "\n"
                  + " Found:\n" + _existingTodayTargetCache);
        }
        // Fourteen columns; this table also stores functionId as INTEGER.
        final HashMap<String, TableInfo.Column> _columnsPaiCache = new HashMap<String, TableInfo.Column>(14);
        _columnsPaiCache.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPaiCache.put("userId", new TableInfo.Column("userId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPaiCache.put("deviceId", new TableInfo.Column("deviceId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPaiCache.put("val", new TableInfo.Column("val", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPaiCache.put("min", new TableInfo.Column("min", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPaiCache.put("minTime", new TableInfo.Column("minTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPaiCache.put("medium", new TableInfo.Column("medium", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPaiCache.put("mediumTime", new TableInfo.Column("mediumTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPaiCache.put("max", new TableInfo.Column("max", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPaiCache.put("maxTime", new TableInfo.Column("maxTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPaiCache.put("logTime", new TableInfo.Column("logTime", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPaiCache.put("logTimeMills", new TableInfo.Column("logTimeMills", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPaiCache.put("total", new TableInfo.Column("total", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPaiCache.put("functionId", new TableInfo.Column("functionId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPaiCache = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPaiCache = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPaiCache = new TableInfo("pai_cache_data_table", _columnsPaiCache, _foreignKeysPaiCache, _indicesPaiCache);
        final TableInfo _existingPaiCache = TableInfo.read(_db, "pai_cache_data_table");
        if (!_infoPaiCache.equals(_existingPaiCache)) {
          return new RoomOpenHelper.ValidationResult(false, "pai_cache_data_table(com.taltato.library.ble.bean.PaiCacheEntity).\n"
                  + " Expected:\n" + _infoPaiCache + "\n"
                  + " Found:\n" + _existingPaiCache);
        }
        // Eleven columns. Besides id and needUpdate, only dateMills and startTimeMills are
        // INTEGER.
        final HashMap<String, TableInfo.Column> _columnsSportHistory = new HashMap<String, TableInfo.Column>(11);
        _columnsSportHistory.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSportHistory.put("deviceId", new TableInfo.Column("deviceId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSportHistory.put("userId", new TableInfo.Column("userId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSportHistory.put("sportType", new TableInfo.Column("sportType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSportHistory.put("date", new TableInfo.Column("date", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSportHistory.put("total", new TableInfo.Column("total", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSportHistory.put("dateMills", new TableInfo.Column("dateMills", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSportHistory.put("startTime", new TableInfo.Column("startTime", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSportHistory.put("startTimeMills", new TableInfo.Column("startTimeMills", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSportHistory.put("data", new TableInfo.Column("data", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSportHistory.put("needUpdate", new TableInfo.Column("needUpdate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSportHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSportHistory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSportHistory = new TableInfo("sport_history_data_table", _columnsSportHistory, _foreignKeysSportHistory, _indicesSportHistory);
        final TableInfo _existingSportHistory = TableInfo.read(_db, "sport_history_data_table");
        if (!_infoSportHistory.equals(_existingSportHistory)) {
          return new RoomOpenHelper.ValidationResult(false, "sport_history_data_table(com.taltato.library.ble.bean.SportHistoryEntity).\n"
                  + " Expected:\n" + _infoSportHistory + "\n"
                  + " Found:\n" + _existingSportHistory);
        }
        // Seven columns. trainingLoad, functionId and logTimeMills are INTEGER; apart from id, the
        // rest are TEXT.
        final HashMap<String, TableInfo.Column> _columnsSportTraining = new HashMap<String, TableInfo.Column>(7);
        _columnsSportTraining.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSportTraining.put("deviceId", new TableInfo.Column("deviceId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSportTraining.put("userId", new TableInfo.Column("userId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSportTraining.put("trainingLoad", new TableInfo.Column("trainingLoad", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSportTraining.put("logTime", new TableInfo.Column("logTime", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSportTraining.put("functionId", new TableInfo.Column("functionId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSportTraining.put("logTimeMills", new TableInfo.Column("logTimeMills", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSportTraining = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSportTraining = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSportTraining = new TableInfo("sport_training_data_table", _columnsSportTraining, _foreignKeysSportTraining, _indicesSportTraining);
        final TableInfo _existingSportTraining = TableInfo.read(_db, "sport_training_data_table");
        if (!_infoSportTraining.equals(_existingSportTraining)) {
          return new RoomOpenHelper.ValidationResult(false, "sport_training_data_table(com.taltato.library.ble.bean.SportTrainingEntity).\n"
                  + " Expected:\n" + _infoSportTraining + "\n"
                  + " Found:\n" + _existingSportTraining);
        }
        // The last table checked. Like original_data_table, its key position 1 sits on a TEXT id
        // column.
        final HashMap<String, TableInfo.Column> _columnsMotionRecordDetail = new HashMap<String, TableInfo.Column>(7);
        _columnsMotionRecordDetail.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMotionRecordDetail.put("userId", new TableInfo.Column("userId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMotionRecordDetail.put("deviceId", new TableInfo.Column("deviceId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMotionRecordDetail.put("sportType", new TableInfo.Column("sportType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMotionRecordDetail.put("data", new TableInfo.Column("data", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMotionRecordDetail.put("date", new TableInfo.Column("date", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMotionRecordDetail.put("dateTimeMills", new TableInfo.Column("dateTimeMills", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMotionRecordDetail = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMotionRecordDetail = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMotionRecordDetail = new TableInfo("motion_record_detail_table", _columnsMotionRecordDetail, _foreignKeysMotionRecordDetail, _indicesMotionRecordDetail);
        final TableInfo _existingMotionRecordDetail = TableInfo.read(_db, "motion_record_detail_table");
        if (!_infoMotionRecordDetail.equals(_existingMotionRecordDetail)) {
          return new RoomOpenHelper.ValidationResult(false, "motion_record_detail_table(com.taltato.library.ble.bean.MotionRecordDetailEntity).\n"
                  + " Expected:\n" + _infoMotionRecordDetail + "\n"
                  + " Found:\n" + _existingMotionRecordDetail);
        }
        // Reached only when all eleven tables match. A valid result carries no message.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "cd22bc214ea8c1d55252ad6616136c53", "ed4f06dfdad9840f17b4c8ce6cd7ffad");
    // The configuration name becomes the file name; Room passes a null name for an in-memory
    // database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the DatabaseConfiguration, so the builder decides which SQLite
    // implementation opens the file. RoomDatabase later asks this helper for readable and writable
    // databases.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Lists the tables whose changes observers can follow. Registering an observer for a name not in
   * this list fails inside InvalidationTracker.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Empty because there are no FTS tables, so no shadow tables need mapping back to their
    // content tables.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    // Empty because the schema declares no views.
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "DeviceConfig","ExeciseConfig","UserConfig","original_data_table","cache_data_table","statistics_cache_data_table","today_target_cache_table","pai_cache_data_table","sport_history_data_table","sport_training_data_table","motion_record_detail_table");
  }

  /**
   * Deletes every row from all eleven tables in one transaction and then compacts the file.
   * room_master_table is not touched, so its hash stays.
   */
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The deletes share one transaction, so a failure part-way rolls all of them back.
      super.beginTransaction();
      // DELETE does not reset the AUTOINCREMENT counters in sqlite_sequence, so ids assigned after
      // clearing continue above the old maximum.
      _db.execSQL("DELETE FROM `DeviceConfig`");
      _db.execSQL("DELETE FROM `ExeciseConfig`");
      _db.execSQL("DELETE FROM `UserConfig`");
      _db.execSQL("DELETE FROM `original_data_table`");
      _db.execSQL("DELETE FROM `cache_data_table`");
      _db.execSQL("DELETE FROM `statistics_cache_data_table`");
      _db.execSQL("DELETE FROM `today_target_cache_table`");
      _db.execSQL("DELETE FROM `pai_cache_data_table`");
      _db.execSQL("DELETE FROM `sport_history_data_table`");
      _db.execSQL("DELETE FROM `sport_training_data_table`");
      _db.execSQL("DELETE FROM `motion_record_detail_table`");
      super.setTransactionSuccessful();
    } finally {
      // Runs even if a DELETE threw. Without setTransactionSuccessful the transaction is rolled
      // back here, and the exception still propagates once the finally block ends.
      super.endTransaction();
      // Forces a full WAL checkpoint so the deletions reach the main database file before VACUUM.
      // The returned cursor is closed at once because only the side effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction. If the caller had already opened one, the nested
      // endTransaction leaves it open and VACUUM is skipped.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Maps each DAO interface to the converter classes its implementation reports as required, so
   * RoomDatabase can check at initialization that the builder supplied them.
   */
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(DeviceConfigDao.class, DeviceConfigDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(UserConfigDao.class, UserConfigDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(ExeciseConfigDao.class, ExeciseConfigDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(OriginalDataDao.class, OriginalDataDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(DetailCacheDataDao.class, DetailCacheDataDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(StatisticsCacheDataDao.class, StatisticsCacheDataDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(TodayTargetCacheDao.class, TodayTargetCacheDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(PaiCacheDao.class, PaiCacheDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(SportHistoryCacheDao.class, SportHistoryCacheDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(SportTrainingCacheDao.class, SportTrainingCacheDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(MotionRecordDetailDao.class, MotionRecordDetailDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  /**
   * Double-checked lazy creation. The unlocked read returns an existing DAO without locking, and
   * the second check inside the lock stops two racing threads from each building one. The lock is
   * this database object, so all eleven getters share it.
   */
  @Override
  public DeviceConfigDao getDeviceConfigDao() {
    if (_deviceConfigDao != null) {
      return _deviceConfigDao;
    } else {
      synchronized(this) {
        if(_deviceConfigDao == null) {
          _deviceConfigDao = new DeviceConfigDaoImpl(this);
        }
        // Returning inside the lock reads the field after any assignment above, so every caller
        // receives the same single instance.
        return _deviceConfigDao;
      }
    }
  }

  /**
   * Same lazy pattern; the UserConfigDaoImpl is created once and bound to this database.
   */
  @Override
  public UserConfigDao getUserConfigDao() {
    if (_userConfigDao != null) {
      return _userConfigDao;
    } else {
      synchronized(this) {
        if(_userConfigDao == null) {
          _userConfigDao = new UserConfigDaoImpl(this);
        }
        return _userConfigDao;
      }
    }
  }

  /**
   * Once the field is set, later calls take the fast path and never lock.
   */
  @Override
  public ExeciseConfigDao getExeciseConfigDao() {
    if (_execiseConfigDao != null) {
      return _execiseConfigDao;
    } else {
      synchronized(this) {
        if(_execiseConfigDao == null) {
          _execiseConfigDao = new ExeciseConfigDaoImpl(this);
        }
        return _execiseConfigDao;
      }
    }
  }

  /**
   * If two threads arrive while the field is null, the second one waits on the lock and then finds
   * the instance the first one created.
   */
  @Override
  public OriginalDataDao getOriginalDataDao() {
    if (_originalDataDao != null) {
      return _originalDataDao;
    } else {
      synchronized(this) {
        if(_originalDataDao == null) {
          _originalDataDao = new OriginalDataDaoImpl(this);
        }
        return _originalDataDao;
      }
    }
  }

  @Override
  public DetailCacheDataDao getDetailCacheDataDao() {
    if (_detailCacheDataDao != null) {
      return _detailCacheDataDao;
    } else {
      synchronized(this) {
        if(_detailCacheDataDao == null) {
          _detailCacheDataDao = new DetailCacheDataDaoImpl(this);
        }
        return _detailCacheDataDao;
      }
    }
  }

  /**
   * Creation happens on first use, so a DAO that is never requested is never constructed.
   */
  @Override
  public StatisticsCacheDataDao getStatisticsCacheDataDao() {
    if (_statisticsCacheDataDao != null) {
      return _statisticsCacheDataDao;
    } else {
      synchronized(this) {
        if(_statisticsCacheDataDao == null) {
          _statisticsCacheDataDao = new StatisticsCacheDataDaoImpl(this);
        }
        return _statisticsCacheDataDao;
      }
    }
  }

  @Override
  public TodayTargetCacheDao getTodayTargetCacheDao() {
    if (_todayTargetCacheDao != null) {
      return _todayTargetCacheDao;
    } else {
      synchronized(this) {
        if(_todayTargetCacheDao == null) {
          _todayTargetCacheDao = new TodayTargetCacheDaoImpl(this);
        }
        return _todayTargetCacheDao;
      }
    }
  }

  /**
   * A thread creating a different DAO holds the same lock, so first calls to separate getters wait
   * for each other, but only once each.
   */
  @Override
  public PaiCacheDao getPaiCacheDao() {
    if (_paiCacheDao != null) {
      return _paiCacheDao;
    } else {
      synchronized(this) {
        if(_paiCacheDao == null) {
          _paiCacheDao = new PaiCacheDaoImpl(this);
        }
        return _paiCacheDao;
      }
    }
  }

  @Override
  public SportHistoryCacheDao getSportHistoryCacheDao() {
    if (_sportHistoryCacheDao != null) {
      return _sportHistoryCacheDao;
    } else {
      synchronized(this) {
        if(_sportHistoryCacheDao == null) {
          _sportHistoryCacheDao = new SportHistoryCacheDaoImpl(this);
        }
        return _sportHistoryCacheDao;
      }
    }
  }

  @Override
  public SportTrainingCacheDao getSportTrainingCacheDao() {
    if (_sportTrainingCacheDao != null) {
      return _sportTrainingCacheDao;
    } else {
      synchronized(this) {
        if(_sportTrainingCacheDao == null) {
          _sportTrainingCacheDao = new SportTrainingCacheDaoImpl(this);
        }
        return _sportTrainingCacheDao;
      }
    }
  }

  /**
   * The last of the eleven getters; like the others, it hands the new implementation this
   * database.
   */
  @Override
  public MotionRecordDetailDao getMotionRecordDetailDao() {
    if (_motionRecordDetailDao != null) {
      return _motionRecordDetailDao;
    } else {
      synchronized(this) {
        if(_motionRecordDetailDao == null) {
          _motionRecordDetailDao = new MotionRecordDetailDaoImpl(this);
        }
        return _motionRecordDetailDao;
      }
    }
  }
}

/*
 * Stores and reads per-user settings rows in the UserConfig table of an Android SQLite database
 * through the Room runtime. There are three ways to write: a full-row insert-or-replace, a
 * full-row update matched on userId, and eight single-column setters that each change one boolean
 * flag for a given userId. getByUserId reads a row back and turns it into a UserConfig. Every
 * write runs between beginTransaction and endTransaction on __db, using statements that are set up
 * once in the constructor and reused. Flags are stored as the integers 1 and 0, and any nonzero
 * value is read back as true.
 */
package com.taltato.library.ble.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

/**
 * Its only state is the database handle and the reusable write statements built in the
 * constructor, and the final fields never point anywhere else after construction.
 */
public final class UserConfigDaoImpl implements UserConfigDao {
  /**
   * Database that every statement here is compiled against and every transaction is opened on.
   */
  private final RoomDatabase __db;

  /**
   * Full-row insert shared by insert and insertAndReturnId; its SQL and binding order are defined
   * in the constructor.
   */
  private final EntityInsertionAdapter<UserConfig> __insertionAdapterOfUserConfig;

  /**
   * Full-row update used by updateConfigCount, which finds the stored row by userId.
   */
  private final EntityDeletionOrUpdateAdapter<UserConfig> __updateAdapterOfUserConfig;

  /**
   * One reusable statement per boolean flag; each setter acquires its own statement and releases
   * it when done.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateCallRemind;

  private final SharedSQLiteStatement __preparedStmtOfUpdateTimeFormat;

  private final SharedSQLiteStatement __preparedStmtOfUpdateSedentaryRemind;

  private final SharedSQLiteStatement __preparedStmtOfUpdateWaterRemind;

  private final SharedSQLiteStatement __preparedStmtOfUpdateDisturbMode;

  private final SharedSQLiteStatement __preparedStmtOfUpdateHeartRateDetect;

  private final SharedSQLiteStatement __preparedStmtOfUpdateOxygenDetect;

  private final SharedSQLiteStatement __preparedStmtOfUpdateBrightScreen;

  /**
   * Builds each adapter and statement around __db, with the SQL text supplied only through
   * createQuery, so no SQL runs during construction.
   */
  public UserConfigDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    // insertAndReturnId binds a UserConfig into this statement and runs it, returning the new row
    // id.
    this.__insertionAdapterOfUserConfig = new EntityInsertionAdapter<UserConfig>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes an insert whose key conflicts with a stored row overwrite that row
        // instead of failing. The column order here fixes bind positions 1 to 17 used in bind below.
        return "INSERT OR REPLACE INTO `UserConfig` (`userId`,`phoneNum`,`emailAddr`,`userName`,`gender`,`birthday`,`height`,`weight`,`avatars`,`callRemind`,`timeFormat`,`sedentaryRemind`,`waterRemind`,`disturbMode`,`heartRateDetect`,`oxygenDetect`,`brightScreen`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final UserConfig value) {
        // Each text field binds SQL NULL when its getter returns null, so a missing phone number,
        // for example, is stored as NULL rather than as a string.
        if (value.getUserId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUserId());
        }
        if (value.getPhoneNum() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPhoneNum());
        }
        if (value.getEmailAddr() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getEmailAddr());
        }
        if (value.getUserName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUserName());
        }
        if (value.getGender() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getGender());
        }
        if (value.getBirthday() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getBirthday());
        }
        if (value.getHeight() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getHeight());
        }
        if (value.getWeight() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getWeight());
        }
        if (value.getAvatars() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getAvatars());
        }
        // Each flag becomes 1 for true or 0 for false before binding, because the column holds an
        // integer; callRemind true, for example, stores 1 at position 10.
        final int _tmp = value.isCallRemind() ? 1 : 0;
        stmt.bindLong(10, _tmp);
        final int _tmp_1 = value.isTimeFormat() ? 1 : 0;
        stmt.bindLong(11, _tmp_1);
        final int _tmp_2 = value.isSedentaryRemind() ? 1 : 0;
        stmt.bindLong(12, _tmp_2);
        final int _tmp_3 = value.isWaterRemind() ? 1 : 0;
        stmt.bindLong(13, _tmp_3);
        final int _tmp_4 = value.isDisturbMode() ? 1 : 0;
        stmt.bindLong(14, _tmp_4);
        final int _tmp_5 = value.isHeartRateDetect() ? 1 : 0;
        stmt.bindLong(15, _tmp_5);
        final int _tmp_6 = value.isOxygenDetect() ? 1 : 0;
        stmt.bindLong(16, _tmp_6);
        final int _tmp_7 = value.isBrightScreen() ? 1 : 0;
        stmt.bindLong(17, _tmp_7);
      }
    };
    // handle uses this adapter to write every column of the given object over the row that has the
    // same userId.
    this.__updateAdapterOfUserConfig = new EntityDeletionOrUpdateAdapter<UserConfig>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR REPLACE lets a write that would break a uniqueness constraint replace the
        // clashing row instead of aborting. SET also writes userId with the same value used in
        // WHERE, so the matched row keeps its key.
        return "UPDATE OR REPLACE `UserConfig` SET `userId` = ?,`phoneNum` = ?,`emailAddr` = ?,`userName` = ?,`gender` = ?,`birthday` = ?,`height` = ?,`weight` = ?,`avatars` = ?,`callRemind` = ?,`timeFormat` = ?,`sedentaryRemind` = ?,`waterRemind` = ?,`disturbMode` = ?,`heartRateDetect` = ?,`oxygenDetect` = ?,`brightScreen` = ? WHERE `userId` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final UserConfig value) {
        // Positions 1 to 17 follow the SET list in order and handle nulls and flags the same way
        // the insert binding does.
        if (value.getUserId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUserId());
        }
        if (value.getPhoneNum() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPhoneNum());
        }
        if (value.getEmailAddr() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getEmailAddr());
        }
        if (value.getUserName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUserName());
        }
        if (value.getGender() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getGender());
        }
        if (value.getBirthday() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getBirthday());
        }
        if (value.getHeight() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getHeight());
        }
        if (value.getWeight() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getWeight());
        }
        if (value.getAvatars() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getAvatars());
        }
        final int _tmp = value.isCallRemind() ? 1 : 0;
        stmt.bindLong(10, _tmp);
        final int _tmp_1 = value.isTimeFormat() ? 1 : 0;
        stmt.bindLong(11, _tmp_1);
        final int _tmp_2 = value.isSedentaryRemind() ? 1 : 0;
        stmt.bindLong(12, _tmp_2);
        final int _tmp_3 = value.isWaterRemind() ? 1 : 0;
        stmt.bindLong(13, _tmp_3);
        final int _tmp_4 = value.isDisturbMode() ? 1 : 0;
        stmt.bindLong(14, _tmp_4);
        final int _tmp_5 = value.isHeartRateDetect() ? 1 : 0;
        stmt.bindLong(15, _tmp_5);
        final int _tmp_6 = value.isOxygenDetect() ? 1 : 0;
        stmt.bindLong(16, _tmp_6);
        final int _tmp_7 = value.isBrightScreen() ? 1 : 0;
        stmt.bindLong(17, _tmp_7);
        // Position 18 is the WHERE key. A null userId binds NULL here, and because userId = NULL
        // is never true in SQL, no row is updated and handle yields 0.
        if (value.getUserId() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getUserId());
        }
      }
    };
    // The single-flag statements differ only in the column they set; each takes the flag at
    // position 1 and the userId at position 2.
    this.__preparedStmtOfUpdateCallRemind = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "update UserConfig set callRemind=? where userId=?";
      }
    };
    this.__preparedStmtOfUpdateTimeFormat = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "update UserConfig set timeFormat=? where userId=?";
      }
    };
    this.__preparedStmtOfUpdateSedentaryRemind = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "update UserConfig set sedentaryRemind=? where userId=?";
      }
    };
    this.__preparedStmtOfUpdateWaterRemind = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "update UserConfig set waterRemind=? where userId=?";
      }
    };
    this.__preparedStmtOfUpdateDisturbMode = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "update UserConfig set disturbMode=? where userId=?";
      }
    };
    this.__preparedStmtOfUpdateHeartRateDetect = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "update UserConfig set heartRateDetect=? where userId=?";
      }
    };
    this.__preparedStmtOfUpdateOxygenDetect = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "update UserConfig set oxygenDetect=? where userId=?";
      }
    };
    this.__preparedStmtOfUpdateBrightScreen = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "update UserConfig set brightScreen=? where userId=?";
      }
    };
  }

  /**
   * Writes one row with insert-or-replace semantics, so a row with a conflicting key is
   * overwritten, and returns its row id.
   */
  @Override
  public Long insert(final UserConfig userConfig) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Long _result = __insertionAdapterOfUserConfig.insertAndReturnId(userConfig);
      // Success is marked before endTransaction so the insert commits; if insertAndReturnId
      // throws, this line is skipped and endTransaction rolls the insert back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Same insert-or-replace as insert, and the id from insertAndReturnId is returned to the caller.
   */
  @Override
  public Long insertAndReturnId(final UserConfig userConfig) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Long _result = __insertionAdapterOfUserConfig.insertAndReturnId(userConfig);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Only one object is passed, so _total is the result of a single handle call added to 0.
   */
  @Override
  public Integer updateConfigCount(final UserConfig userConfigs) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      // handle returns how many rows the UPDATE changed, so the total is 0 when no stored row has
      // the object's userId.
      _total += __updateAdapterOfUserConfig.handle(userConfigs);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateCallRemind(final Boolean callRemind, final String userId) {
    __db.assertNotSuspendingTransaction();
    // Takes the shared compiled statement. It has to go back through release in the finally block
    // so the next call can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateCallRemind.acquire();
    int _argIndex = 1;
    final Integer _tmp;
    // _tmp has three possible states, null, 1 or 0, so a null Boolean reaches the column as NULL
    // and not as false.
    if (callRemind == null) {
      _tmp = null;
    } else {
      _tmp = callRemind ? 1 : 0;
    }
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, _tmp);
    }
    // Moves to 2 because the userId placeholder comes second in the SQL text.
    _argIndex = 2;
    if (userId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userId);
    }
    __db.beginTransaction();
    try {
      // The number of changed rows is dropped here, so callers cannot tell whether a row with that
      // userId existed.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      // Both calls sit in finally so they run on every path, including when executeUpdateDelete
      // throws. _stmt is fully bound before beginTransaction and released after endTransaction.
      __db.endTransaction();
      __preparedStmtOfUpdateCallRemind.release(_stmt);
    }
  }

  @Override
  public void updateTimeFormat(final Boolean timeFormat, final String userId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateTimeFormat.acquire();
    int _argIndex = 1;
    final Integer _tmp;
    if (timeFormat == null) {
      _tmp = null;
    } else {
      _tmp = timeFormat ? 1 : 0;
    }
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, _tmp);
    }
    _argIndex = 2;
    if (userId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userId);
    }
    __db.beginTransaction();
    try {
      // If this throws, setTransactionSuccessful is skipped and endTransaction rolls the change
      // back, while the statement is still released.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateTimeFormat.release(_stmt);
    }
  }

  @Override
  public void updateSedentaryRemind(final Boolean sedentaryRemind, final String userId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSedentaryRemind.acquire();
    int _argIndex = 1;
    final Integer _tmp;
    if (sedentaryRemind == null) {
      _tmp = null;
    } else {
      _tmp = sedentaryRemind ? 1 : 0;
    }
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, _tmp);
    }
    _argIndex = 2;
    if (userId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateSedentaryRemind.release(_stmt);
    }
  }

  @Override
  public void updateWaterRemind(final Boolean waterRemind, final String userId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateWaterRemind.acquire();
    int _argIndex = 1;
    final Integer _tmp;
    if (waterRemind == null) {
      _tmp = null;
    } else {
      _tmp = waterRemind ? 1 : 0;
    }
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, _tmp);
    }
    _argIndex = 2;
    if (userId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateWaterRemind.release(_stmt);
    }
  }

  @Override
  public void updateDisturbMode(final Boolean disturbMode, final String userId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDisturbMode.acquire();
    int _argIndex = 1;
    final Integer _tmp;
    if (disturbMode == null) {
      _tmp = null;
    } else {
      _tmp = disturbMode ? 1 : 0;
    }
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, _tmp);
    }
    _argIndex = 2;
    if (userId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateDisturbMode.release(_stmt);
    }
  }

  @Override
  public void updateHeartRateDetect(final Boolean heartRateDetect, final String userId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateHeartRateDetect.acquire();
    int _argIndex = 1;
    final Integer _tmp;
    if (heartRateDetect == null) {
      _tmp = null;
    } else {
      _tmp = heartRateDetect ? 1 : 0;
    }
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, _tmp);
    }
    _argIndex = 2;
    if (userId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateHeartRateDetect.release(_stmt);
    }
  }

  @Override
  public void updateOxygenDetect(final Boolean oxygenDetect, final String userId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateOxygenDetect.acquire();
    int _argIndex = 1;
    final Integer _tmp;
    if (oxygenDetect == null) {
      _tmp = null;
    } else {
      _tmp = oxygenDetect ? 1 : 0;
    }
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, _tmp);
    }
    _argIndex = 2;
    if (userId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateOxygenDetect.release(_stmt);
    }
  }

  @Override
  public void updateBrightScreen(final Boolean brightScreen, final String userId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateBrightScreen.acquire();
    int _argIndex = 1;
    final Integer _tmp;
    if (brightScreen == null) {
      _tmp = null;
    } else {
      _tmp = brightScreen ? 1 : 0;
    }
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, _tmp);
    }
    _argIndex = 2;
    if (userId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Releasing the statement after endTransaction returns it for reuse by the next
      // updateBrightScreen call, even when the update failed.
      __preparedStmtOfUpdateBrightScreen.release(_stmt);
    }
  }

  @Override
  public UserConfig getByUserId(final String id) {
    final String _sql = "SELECT * FROM UserConfig WHERE userId  = ?";
    // Borrows a query object sized for one argument; release in the finally block hands it back.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL, and since userId = NULL matches no row, the method then returns null.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once before any value is read, and a missing column
      // throws instead of reading the wrong field.
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfPhoneNum = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneNum");
      final int _cursorIndexOfEmailAddr = CursorUtil.getColumnIndexOrThrow(_cursor, "emailAddr");
      final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
      final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
      final int _cursorIndexOfBirthday = CursorUtil.getColumnIndexOrThrow(_cursor, "birthday");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "weight");
      final int _cursorIndexOfAvatars = CursorUtil.getColumnIndexOrThrow(_cursor, "avatars");
      final int _cursorIndexOfCallRemind = CursorUtil.getColumnIndexOrThrow(_cursor, "callRemind");
      final int _cursorIndexOfTimeFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "timeFormat");
      final int _cursorIndexOfSedentaryRemind = CursorUtil.getColumnIndexOrThrow(_cursor, "sedentaryRemind");
      final int _cursorIndexOfWaterRemind = CursorUtil.getColumnIndexOrThrow(_cursor, "waterRemind");
      final int _cursorIndexOfDisturbMode = CursorUtil.getColumnIndexOrThrow(_cursor, "disturbMode");
      final int _cursorIndexOfHeartRateDetect = CursorUtil.getColumnIndexOrThrow(_cursor, "heartRateDetect");
      final int _cursorIndexOfOxygenDetect = CursorUtil.getColumnIndexOrThrow(_cursor, "oxygenDetect");
      final int _cursorIndexOfBrightScreen = CursorUtil.getColumnIndexOrThrow(_cursor, "brightScreen");
      final UserConfig _result;
      // Only the first row of the result is read. With no matching row the method returns null,
      // not an object with default values.
      if (_cursor.moveToFirst()) {
        _result = new UserConfig();
        final String _tmpUserId;
        // Text columns stored as NULL come back as null, so fields the insert left null stay null
        // after a round trip.
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        }
        _result.setUserId(_tmpUserId);
        final String _tmpPhoneNum;
        if (_cursor.isNull(_cursorIndexOfPhoneNum)) {
          _tmpPhoneNum = null;
        } else {
          _tmpPhoneNum = _cursor.getString(_cursorIndexOfPhoneNum);
        }
        _result.setPhoneNum(_tmpPhoneNum);
        final String _tmpEmailAddr;
        if (_cursor.isNull(_cursorIndexOfEmailAddr)) {
          _tmpEmailAddr = null;
        } else {
          _tmpEmailAddr = _cursor.getString(_cursorIndexOfEmailAddr);
        }
        _result.setEmailAddr(_tmpEmailAddr);
        final String _tmpUserName;
        if (_cursor.isNull(_cursorIndexOfUserName)) {
          _tmpUserName = null;
        } else {
          _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
        }
        _result.setUserName(_tmpUserName);
        final String _tmpGender;
        if (_cursor.isNull(_cursorIndexOfGender)) {
          _tmpGender = null;
        } else {
          _tmpGender = _cursor.getString(_cursorIndexOfGender);
        }
        _result.setGender(_tmpGender);
        final String _tmpBirthday;
        if (_cursor.isNull(_cursorIndexOfBirthday)) {
          _tmpBirthday = null;
        } else {
          _tmpBirthday = _cursor.getString(_cursorIndexOfBirthday);
        }
        _result.setBirthday(_tmpBirthday);
        final String _tmpHeight;
        if (_cursor.isNull(_cursorIndexOfHeight)) {
          _tmpHeight = null;
        } else {
          _tmpHeight = _cursor.getString(_cursorIndexOfHeight);
        }
        _result.setHeight(_tmpHeight);
        final String _tmpWeight;
        if (_cursor.isNull(_cursorIndexOfWeight)) {
          _tmpWeight = null;
        } else {
          _tmpWeight = _cursor.getString(_cursorIndexOfWeight);
        }
        _result.setWeight(_tmpWeight);
        final String _tmpAvatars;
        if (_cursor.isNull(_cursorIndexOfAvatars)) {
          _tmpAvatars = null;
        } else {
          _tmpAvatars = _cursor.getString(_cursorIndexOfAvatars);
        }
        _result.setAvatars(_tmpAvatars);
        final boolean _tmpCallRemind;
        final int _tmp;
        // Flags are read as integers and any nonzero value counts as true, so a stored 1 gives
        // true and 0 gives false, matching how the writes store them.
        _tmp = _cursor.getInt(_cursorIndexOfCallRemind);
        _tmpCallRemind = _tmp != 0;
        _result.setCallRemind(_tmpCallRemind);
        final boolean _tmpTimeFormat;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfTimeFormat);
        _tmpTimeFormat = _tmp_1 != 0;
        _result.setTimeFormat(_tmpTimeFormat);
        final boolean _tmpSedentaryRemind;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfSedentaryRemind);
        _tmpSedentaryRemind = _tmp_2 != 0;
        _result.setSedentaryRemind(_tmpSedentaryRemind);
        final boolean _tmpWaterRemind;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfWaterRemind);
        _tmpWaterRemind = _tmp_3 != 0;
        _result.setWaterRemind(_tmpWaterRemind);
        final boolean _tmpDisturbMode;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfDisturbMode);
        _tmpDisturbMode = _tmp_4 != 0;
        _result.setDisturbMode(_tmpDisturbMode);
        final boolean _tmpHeartRateDetect;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfHeartRateDetect);
        _tmpHeartRateDetect = _tmp_5 != 0;
        _result.setHeartRateDetect(_tmpHeartRateDetect);
        final boolean _tmpOxygenDetect;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfOxygenDetect);
        _tmpOxygenDetect = _tmp_6 != 0;
        _result.setOxygenDetect(_tmpOxygenDetect);
        final boolean _tmpBrightScreen;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfBrightScreen);
        _tmpBrightScreen = _tmp_7 != 0;
        _result.setBrightScreen(_tmpBrightScreen);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the query object is released, and both steps run even when a
      // column lookup throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns an empty list, so this DAO declares no type converters; every column maps directly to
   * a String or to an integer-backed flag.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

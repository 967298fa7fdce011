package com.taltato.library.ble.db;

import android.database.Cursor;

import androidx.room.r2_2;
import androidx.room.t0_2;
import androidx.room.u0_2;
import androidx.room.u2_2;
import androidx.room.z2_2;
import androidx.room.util.b_2;
import androidx.room.util.c_2;
import androidx.sqlite.db.h_2;

import java.util.Collections;
import java.util.List;

/**
 * DAO for the UserConfig table, which has nine text columns and eight boolean flags held as 0/1
 * integers. Statements for the whole row and for each single flag are built once, in the
 * constructor.
 */
public final class UserConfigDaoImpl implements UserConfigDao {
  private final r2_2 __db;

  private final u0_2<UserConfig> __insertionAdapterOfUserConfig;

  private final t0_2<UserConfig> __updateAdapterOfUserConfig;

  private final z2_2 __preparedStmtOfUpdateCallRemind;

  private final z2_2 __preparedStmtOfUpdateTimeFormat;

  private final z2_2 __preparedStmtOfUpdateSedentaryRemind;

  private final z2_2 __preparedStmtOfUpdateWaterRemind;

  private final z2_2 __preparedStmtOfUpdateDisturbMode;

  private final z2_2 __preparedStmtOfUpdateHeartRateDetect;

  private final z2_2 __preparedStmtOfUpdateOxygenDetect;

  private final z2_2 __preparedStmtOfUpdateBrightScreen;

  public UserConfigDaoImpl(final r2_2 __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserConfig = new u0_2<UserConfig>(__db) {
      @Override
      public String d() {
        // OR REPLACE makes an insert whose key conflicts with a stored row overwrite that row
        // instead of failing. The column order here fixes bind positions 1 to 17 used in g below.
        return "INSERT OR REPLACE INTO `UserConfig` (`userId`,`phoneNum`,`emailAddr`,`userName`,`gender`,`birthday`,`height`,`weight`,`avatars`,`callRemind`,`timeFormat`,`sedentaryRemind`,`waterRemind`,`disturbMode`,`heartRateDetect`,`oxygenDetect`,`brightScreen`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Binds fields in the column order of the INSERT. Nullable strings get NULL when absent, and
      // booleans always get 0 or 1.
      @Override
      public void g(final h_2 stmt, final UserConfig value) {
        if (value.getUserId() == null) {
          stmt.q1(1);
        } else {
          stmt.O0(1, value.getUserId());
        }
        if (value.getPhoneNum() == null) {
          stmt.q1(2);
        } else {
          stmt.O0(2, value.getPhoneNum());
        }
        if (value.getEmailAddr() == null) {
          stmt.q1(3);
        } else {
          stmt.O0(3, value.getEmailAddr());
        }
        if (value.getUserName() == null) {
          stmt.q1(4);
        } else {
          stmt.O0(4, value.getUserName());
        }
        if (value.getGender() == null) {
          stmt.q1(5);
        } else {
          stmt.O0(5, value.getGender());
        }
        if (value.getBirthday() == null) {
          stmt.q1(6);
        } else {
          stmt.O0(6, value.getBirthday());
        }
        if (value.getHeight() == null) {
          stmt.q1(7);
        } else {
          stmt.O0(7, value.getHeight());
        }
        if (value.getWeight() == null) {
          stmt.q1(8);
        } else {
          stmt.O0(8, value.getWeight());
        }
        if (value.getAvatars() == null) {
          stmt.q1(9);
        } else {
          stmt.O0(9, value.getAvatars());
        }
        // Boolean settings are stored as integers, true as 1 and false as 0. They are primitives,
        // so this path never writes NULL for them.
        final int _tmp = value.isCallRemind() ? 1 : 0;
        stmt.X0(10, _tmp);
        final int _tmp_1 = value.isTimeFormat() ? 1 : 0;
        stmt.X0(11, _tmp_1);
        final int _tmp_2 = value.isSedentaryRemind() ? 1 : 0;
        stmt.X0(12, _tmp_2);
        final int _tmp_3 = value.isWaterRemind() ? 1 : 0;
        stmt.X0(13, _tmp_3);
        final int _tmp_4 = value.isDisturbMode() ? 1 : 0;
        stmt.X0(14, _tmp_4);
        final int _tmp_5 = value.isHeartRateDetect() ? 1 : 0;
        stmt.X0(15, _tmp_5);
        final int _tmp_6 = value.isOxygenDetect() ? 1 : 0;
        stmt.X0(16, _tmp_6);
        final int _tmp_7 = value.isBrightScreen() ? 1 : 0;
        stmt.X0(17, _tmp_7);
      }
    };
    this.__updateAdapterOfUserConfig = new t0_2<UserConfig>(__db) {
      @Override
      public String d() {
        // UPDATE OR REPLACE lets SQLite remove a conflicting row instead of failing when the new
        // values break a uniqueness constraint.
        return "UPDATE OR REPLACE `UserConfig` SET `userId` = ?,`phoneNum` = ?,`emailAddr` = ?,`userName` = ?,`gender` = ?,`birthday` = ?,`height` = ?,`weight` = ?,`avatars` = ?,`callRemind` = ?,`timeFormat` = ?,`sedentaryRemind` = ?,`waterRemind` = ?,`disturbMode` = ?,`heartRateDetect` = ?,`oxygenDetect` = ?,`brightScreen` = ? WHERE `userId` = ?";
      }

      // Same 17 bindings as the insert, plus the userId for the WHERE clause at position 18.
      @Override
      public void g(final h_2 stmt, final UserConfig value) {
        if (value.getUserId() == null) {
          stmt.q1(1);
        } else {
          stmt.O0(1, value.getUserId());
        }
        if (value.getPhoneNum() == null) {
          stmt.q1(2);
        } else {
          stmt.O0(2, value.getPhoneNum());
        }
        if (value.getEmailAddr() == null) {
          stmt.q1(3);
        } else {
          stmt.O0(3, value.getEmailAddr());
        }
        if (value.getUserName() == null) {
          stmt.q1(4);
        } else {
          stmt.O0(4, value.getUserName());
        }
        if (value.getGender() == null) {
          stmt.q1(5);
        } else {
          stmt.O0(5, value.getGender());
        }
        if (value.getBirthday() == null) {
          stmt.q1(6);
        } else {
          stmt.O0(6, value.getBirthday());
        }
        if (value.getHeight() == null) {
          stmt.q1(7);
        } else {
          stmt.O0(7, value.getHeight());
        }
        if (value.getWeight() == null) {
          stmt.q1(8);
        } else {
          stmt.O0(8, value.getWeight());
        }
        if (value.getAvatars() == null) {
          stmt.q1(9);
        } else {
          stmt.O0(9, value.getAvatars());
        }
        final int _tmp = value.isCallRemind() ? 1 : 0;
        stmt.X0(10, _tmp);
        final int _tmp_1 = value.isTimeFormat() ? 1 : 0;
        stmt.X0(11, _tmp_1);
        final int _tmp_2 = value.isSedentaryRemind() ? 1 : 0;
        stmt.X0(12, _tmp_2);
        final int _tmp_3 = value.isWaterRemind() ? 1 : 0;
        stmt.X0(13, _tmp_3);
        final int _tmp_4 = value.isDisturbMode() ? 1 : 0;
        stmt.X0(14, _tmp_4);
        final int _tmp_5 = value.isHeartRateDetect() ? 1 : 0;
        stmt.X0(15, _tmp_5);
        final int _tmp_6 = value.isOxygenDetect() ? 1 : 0;
        stmt.X0(16, _tmp_6);
        final int _tmp_7 = value.isBrightScreen() ? 1 : 0;
        stmt.X0(17, _tmp_7);
        // The 18th placeholder is the WHERE clause and takes the same userId as the SET, so a row
        // is matched by the object's own id, and that id cannot be changed through this update. A
        // null id compares as NULL and matches no row.
        if (value.getUserId() == null) {
          stmt.q1(18);
        } else {
          stmt.O0(18, value.getUserId());
        }
      }
    };
    // Each single-flag statement has two placeholders: 1 is the new flag value and 2 is the userId
    // to match.
    this.__preparedStmtOfUpdateCallRemind = new z2_2(__db) {
      @Override
      public String d() {
        return "update UserConfig set callRemind=? where userId=?";
      }
    };
    this.__preparedStmtOfUpdateTimeFormat = new z2_2(__db) {
      @Override
      public String d() {
        return "update UserConfig set timeFormat=? where userId=?";
      }
    };
    this.__preparedStmtOfUpdateSedentaryRemind = new z2_2(__db) {
      @Override
      public String d() {
        return "update UserConfig set sedentaryRemind=? where userId=?";
      }
    };
    this.__preparedStmtOfUpdateWaterRemind = new z2_2(__db) {
      @Override
      public String d() {
        return "update UserConfig set waterRemind=? where userId=?";
      }
    };
    this.__preparedStmtOfUpdateDisturbMode = new z2_2(__db) {
      @Override
      public String d() {
        return "update UserConfig set disturbMode=? where userId=?";
      }
    };
    this.__preparedStmtOfUpdateHeartRateDetect = new z2_2(__db) {
      @Override
      public String d() {
        return "update UserConfig set heartRateDetect=? where userId=?";
      }
    };
    this.__preparedStmtOfUpdateOxygenDetect = new z2_2(__db) {
      @Override
      public String d() {
        return "update UserConfig set oxygenDetect=? where userId=?";
      }
    };
    this.__preparedStmtOfUpdateBrightScreen = new z2_2(__db) {
      @Override
      public String d() {
        return "update UserConfig set brightScreen=? where userId=?";
      }
    };
  }

  /**
   * Writes one row with insert-or-replace semantics, so a row with a conflicting key is
   * overwritten.
   */
  @Override
  public void insert(final UserConfig userConfig) {
    __db.d();
    __db.e();
    try {
      __insertionAdapterOfUserConfig.i(userConfig);
      __db.I();
    } finally {
      __db.k();
    }
  }

  /**
   * Same insert-or-replace as insert, but the Long from k is returned to the caller.
   */
  @Override
  public Long insertAndReturnId(final UserConfig userConfig) {
    __db.d();
    __db.e();
    try {
      final Long _result = __insertionAdapterOfUserConfig.k(userConfig);
      __db.I();
      return _result;
    } finally {
      __db.k();
    }
  }

  /**
   * Only one object is passed, so _total is the result of a single h call added to 0.
   */
  @Override
  public Integer updateConfigCount(final UserConfig userConfigs) {
    __db.d();
    __db.e();
    try {
      int _total = 0;
      _total += __updateAdapterOfUserConfig.h(userConfigs);
      __db.I();
      return _total;
    } finally {
      __db.k();
    }
  }

  /**
   * Sets one flag for the row with the given userId and leaves every other column untouched.
   */
  @Override
  public void updateCallRemind(final Boolean callRemind, final String userId) {
    __db.d();
    final h_2 _stmt = __preparedStmtOfUpdateCallRemind.a();
    int _argIndex = 1;
    final Integer _tmp;
    // A null Boolean binds SQL NULL to the column rather than 0, unlike insert and the full
    // update, which always write 0 or 1.
    if (callRemind == null) {
      _tmp = null;
    } else {
      _tmp = callRemind ? 1 : 0;
    }
    if (_tmp == null) {
      _stmt.q1(_argIndex);
    } else {
      _stmt.X0(_argIndex, _tmp);
    }
    _argIndex = 2;
    // With a null userId the WHERE clause compares against NULL, which is never true in SQL, so no
    // row changes.
    if (userId == null) {
      _stmt.q1(_argIndex);
    } else {
      _stmt.O0(_argIndex, userId);
    }
    __db.e();
    try {
      _stmt.R();
      __db.I();
    } finally {
      // Both calls sit in finally so they run on every path, including when R throws. _stmt is
      // fully bound before e() and passed to f only after k().
      __db.k();
      __preparedStmtOfUpdateCallRemind.f(_stmt);
    }
  }

  /**
   * Same steps as updateCallRemind, applied to the timeFormat column.
   */
  @Override
  public void updateTimeFormat(final Boolean timeFormat, final String userId) {
    __db.d();
    final h_2 _stmt = __preparedStmtOfUpdateTimeFormat.a();
    int _argIndex = 1;
    final Integer _tmp;
    if (timeFormat == null) {
      _tmp = null;
    } else {
      _tmp = timeFormat ? 1 : 0;
    }
    if (_tmp == null) {
      _stmt.q1(_argIndex);
    } else {
      _stmt.X0(_argIndex, _tmp);
    }
    _argIndex = 2;
    if (userId == null) {
      _stmt.q1(_argIndex);
    } else {
      _stmt.O0(_argIndex, userId);
    }
    __db.e();
    try {
      _stmt.R();
      __db.I();
    } finally {
      __db.k();
      __preparedStmtOfUpdateTimeFormat.f(_stmt);
    }
  }

  /**
   * Same steps as updateCallRemind, applied to the sedentaryRemind column.
   */
  @Override
  public void updateSedentaryRemind(final Boolean sedentaryRemind, final String userId) {
    __db.d();
    final h_2 _stmt = __preparedStmtOfUpdateSedentaryRemind.a();
    int _argIndex = 1;
    final Integer _tmp;
    if (sedentaryRemind == null) {
      _tmp = null;
    } else {
      _tmp = sedentaryRemind ? 1 : 0;
    }
    if (_tmp == null) {
      _stmt.q1(_argIndex);
    } else {
      _stmt.X0(_argIndex, _tmp);
    }
    _argIndex = 2;
    if (userId == null) {
      _stmt.q1(_argIndex);
    } else {
      _stmt.O0(_argIndex, userId);
    }
    __db.e();
    try {
      _stmt.R();
      __db.I();
    } finally {
      __db.k();
      __preparedStmtOfUpdateSedentaryRemind.f(_stmt);
    }
  }

  /**
   * Same steps as updateCallRemind, applied to the waterRemind column.
   */
  @Override
  public void updateWaterRemind(final Boolean waterRemind, final String userId) {
    __db.d();
    final h_2 _stmt = __preparedStmtOfUpdateWaterRemind.a();
    int _argIndex = 1;
    final Integer _tmp;
    if (waterRemind == null) {
      _tmp = null;
    } else {
      _tmp = waterRemind ? 1 : 0;
    }
    if (_tmp == null) {
      _stmt.q1(_argIndex);
    } else {
      _stmt.X0(_argIndex, _tmp);
    }
    _argIndex = 2;
    if (userId == null) {
      _stmt.q1(_argIndex);
    } else {
      _stmt.O0(_argIndex, userId);
    }
    __db.e();
    try {
      _stmt.R();
      __db.I();
    } finally {
      __db.k();
      __preparedStmtOfUpdateWaterRemind.f(_stmt);
    }
  }

  /**
   * Same steps as updateCallRemind, applied to the disturbMode column.
   */
  @Override
  public void updateDisturbMode(final Boolean disturbMode, final String userId) {
    __db.d();
    final h_2 _stmt = __preparedStmtOfUpdateDisturbMode.a();
    int _argIndex = 1;
    final Integer _tmp;
    if (disturbMode == null) {
      _tmp = null;
    } else {
      _tmp = disturbMode ? 1 : 0;
    }
    if (_tmp == null) {
      _stmt.q1(_argIndex);
    } else {
      _stmt.X0(_argIndex, _tmp);
    }
    _argIndex = 2;
    if (userId == null) {
      _stmt.q1(_argIndex);
    } else {
      _stmt.O0(_argIndex, userId);
    }
    __db.e();
    try {
      _stmt.R();
      __db.I();
    } finally {
      __db.k();
      __preparedStmtOfUpdateDisturbMode.f(_stmt);
    }
  }

  /**
   * Same steps as updateCallRemind, applied to the heartRateDetect column.
   */
  @Override
  public void updateHeartRateDetect(final Boolean heartRateDetect, final String userId) {
    __db.d();
    final h_2 _stmt = __preparedStmtOfUpdateHeartRateDetect.a();
    int _argIndex = 1;
    final Integer _tmp;
    if (heartRateDetect == null) {
      _tmp = null;
    } else {
      _tmp = heartRateDetect ? 1 : 0;
    }
    if (_tmp == null) {
      _stmt.q1(_argIndex);
    } else {
      _stmt.X0(_argIndex, _tmp);
    }
    _argIndex = 2;
    if (userId == null) {
      _stmt.q1(_argIndex);
    } else {
      _stmt.O0(_argIndex, userId);
    }
    __db.e();
    try {
      _stmt.R();
      __db.I();
    } finally {
      __db.k();
      __preparedStmtOfUpdateHeartRateDetect.f(_stmt);
    }
  }

  /**
   * Same steps as updateCallRemind, applied to the oxygenDetect column.
   */
  @Override
  public void updateOxygenDetect(final Boolean oxygenDetect, final String userId) {
    __db.d();
    final h_2 _stmt = __preparedStmtOfUpdateOxygenDetect.a();
    int _argIndex = 1;
    final Integer _tmp;
    if (oxygenDetect == null) {
      _tmp = null;
    } else {
      _tmp = oxygenDetect ? 1 : 0;
    }
    if (_tmp == null) {
      _stmt.q1(_argIndex);
    } else {
      _stmt.X0(_argIndex, _tmp);
    }
    _argIndex = 2;
    if (userId == null) {
      _stmt.q1(_argIndex);
    } else {
      _stmt.O0(_argIndex, userId);
    }
    __db.e();
    try {
      _stmt.R();
      __db.I();
    } finally {
      __db.k();
      __preparedStmtOfUpdateOxygenDetect.f(_stmt);
    }
  }

  /**
   * Same steps as updateCallRemind, applied to the brightScreen column.
   */
  @Override
  public void updateBrightScreen(final Boolean brightScreen, final String userId) {
    __db.d();
    final h_2 _stmt = __preparedStmtOfUpdateBrightScreen.a();
    int _argIndex = 1;
    final Integer _tmp;
    if (brightScreen == null) {
      _tmp = null;
    } else {
      _tmp = brightScreen ? 1 : 0;
    }
    if (_tmp == null) {
      _stmt.q1(_argIndex);
    } else {
      _stmt.X0(_argIndex, _tmp);
    }
    _argIndex = 2;
    if (userId == null) {
      _stmt.q1(_argIndex);
    } else {
      _stmt.O0(_argIndex, userId);
    }
    __db.e();
    try {
      _stmt.R();
      __db.I();
    } finally {
      __db.k();
      __preparedStmtOfUpdateBrightScreen.f(_stmt);
    }
  }

  @Override
  public UserConfig getByUserId(final String id) {
    // Reads every column. The double space before "=" has no effect in SQLite.
    final String _sql = "SELECT * FROM UserConfig WHERE userId  = ?";
    final u2_2 _statement = u2_2.f(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.q1(_argIndex);
    } else {
      _statement.O0(_argIndex, id);
    }
    __db.d();
    final Cursor _cursor = c_2.d(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUserId = b_2.e(_cursor, "userId");
      final int _cursorIndexOfPhoneNum = b_2.e(_cursor, "phoneNum");
      final int _cursorIndexOfEmailAddr = b_2.e(_cursor, "emailAddr");
      final int _cursorIndexOfUserName = b_2.e(_cursor, "userName");
      final int _cursorIndexOfGender = b_2.e(_cursor, "gender");
      final int _cursorIndexOfBirthday = b_2.e(_cursor, "birthday");
      final int _cursorIndexOfHeight = b_2.e(_cursor, "height");
      final int _cursorIndexOfWeight = b_2.e(_cursor, "weight");
      final int _cursorIndexOfAvatars = b_2.e(_cursor, "avatars");
      final int _cursorIndexOfCallRemind = b_2.e(_cursor, "callRemind");
      final int _cursorIndexOfTimeFormat = b_2.e(_cursor, "timeFormat");
      final int _cursorIndexOfSedentaryRemind = b_2.e(_cursor, "sedentaryRemind");
      final int _cursorIndexOfWaterRemind = b_2.e(_cursor, "waterRemind");
      final int _cursorIndexOfDisturbMode = b_2.e(_cursor, "disturbMode");
      final int _cursorIndexOfHeartRateDetect = b_2.e(_cursor, "heartRateDetect");
      final int _cursorIndexOfOxygenDetect = b_2.e(_cursor, "oxygenDetect");
      final int _cursorIndexOfBrightScreen = b_2.e(_cursor, "brightScreen");
      final UserConfig _result;
      // Only the first row is read and any further rows are ignored. An empty result returns null
      // rather than a blank UserConfig.
      if (_cursor.moveToFirst()) {
        _result = new UserConfig();
        final String _tmpUserId;
        // String columns keep SQL NULL as Java null rather than turning it into an empty string.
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
        // Height and weight are stored and read as text, not as numbers.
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
        _tmp = _cursor.getInt(_cursorIndexOfCallRemind);
        // Any nonzero stored value reads as true: 1 and 2 both give true, and only 0 gives false.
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
      // Runs even when reading a column throws, so the cursor is closed and the statement released
      // on every path.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Every column is either a string or a boolean converted inline above, so no type converters are
   * needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

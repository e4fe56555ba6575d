/*
 * Maps LightFilter rows to objects and back for Room. The two adapters built in the constructor
 * own the insert and delete SQL and bind each field to its column. insert and delete run them
 * inside a transaction so that a failure rolls back. getLightFilters reads the table through a
 * cursor, using the same converter in the reverse direction.
 */
package com.ralraro.room.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.ralraro.model.InstalledApp;
import com.ralraro.model.LightFilter;
import com.ralraro.room.converter.PairConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * LightFilterDao over the LightFilter table of RalraroDatabase_Impl. start and end go through
 * PairConverter; the embedded InstalledApp fills appPackage and name.
 */
public final class LightFilterDao_Impl implements LightFilterDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfLightFilter;

  /**
   * One converter serves both directions, so a pair written by bind reads back through fromString
   * in getLightFilters.
   */
  private final PairConverter __pairConverter = new PairConverter();

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfLightFilter;

  public LightFilterDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLightFilter = new EntityInsertionAdapter<LightFilter>(__db) {
      // The query uses OR REPLACE, so inserting a filter whose id already exists overwrites that
      // row instead of failing.
      @Override
      public String createQuery() {
        // An id of 0 is bound as null, so SQLite picks the next id.
        return "INSERT OR REPLACE INTO `LightFilter`(`id`,`lightLevel`,`start`,`end`,`date`,`appPackage`,`name`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LightFilter value) {
        // Placeholder 1 feeds nullif, so an id of 0 lets SQLite assign one; the binding order must
        // match the column list in the query.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getLightLevel());
        stmt.bindString(3, __pairConverter.toString(value.getStart()));
        stmt.bindString(4, __pairConverter.toString(value.getEnd()));
        stmt.bindLong(5, value.getDate());
        // The embedded app's two fields fill the last two columns.
        final InstalledApp _tmpApp = value.getApp();
        stmt.bindString(6, _tmpApp.getAppPackage());
        stmt.bindString(7, _tmpApp.getName());
      }
    };
    this.__deletionAdapterOfLightFilter = new EntityDeletionOrUpdateAdapter<LightFilter>(__db) {
      @Override
      public String createQuery() {
        // Matches on id alone, so the filter's other fields are ignored and an unknown id deletes
        // nothing.
        return "DELETE FROM `LightFilter` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LightFilter value) {
        stmt.bindLong(1, value.getId());
      }
    };
  }

  @Override
  public long insert(LightFilter lightFilter) {
    __db.beginTransaction();
    try {
      // Returns the row id of the written row; endTransaction in finally rolls back when
      // setTransactionSuccessful was not reached.
      long _result = __insertionAdapterOfLightFilter.insertAndReturnId(lightFilter);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(LightFilter lightFilter) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfLightFilter.handle(lightFilter);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<LightFilter> getLightFilters() {
    // Returns the newest date first. SQLite matches table names regardless of case, so lightfilter
    // finds the LightFilter table.
    final String _sql = "SELECT * FROM lightfilter order by date desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Each column index is looked up once before the loop, and a missing column throws at once.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfLightLevel = _cursor.getColumnIndexOrThrow("lightLevel");
      final int _cursorIndexOfStart = _cursor.getColumnIndexOrThrow("start");
      final int _cursorIndexOfEnd = _cursor.getColumnIndexOrThrow("end");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final int _cursorIndexOfAppPackage = _cursor.getColumnIndexOrThrow("appPackage");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      // Sized from the row count; an empty table gives an empty list.
      final List<LightFilter> _result = new ArrayList<LightFilter>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final InstalledApp _tmpApp = new InstalledApp(_cursor.getString(_cursorIndexOfAppPackage),
            _cursor.getString(_cursorIndexOfName));
        final LightFilter _item = new LightFilter(_cursor.getInt(_cursorIndexOfId),
            _tmpApp,
            _cursor.getInt(_cursorIndexOfLightLevel),
            __pairConverter.fromString(_cursor.getString(_cursorIndexOfStart)),
            __pairConverter.fromString(_cursor.getString(_cursorIndexOfEnd)),
            _cursor.getLong(_cursorIndexOfDate));
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query happen even when reading a row throws.
      _cursor.close();
      _statement.release();
    }
  }
}

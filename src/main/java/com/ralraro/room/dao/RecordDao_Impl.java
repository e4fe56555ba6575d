/*
 * Stores, deletes and lists Record rows through Room. The constructor prepares an insertion
 * adapter for all ten columns and a deletion adapter keyed on id; insert and delete each wrap
 * their adapter in a transaction. getRecords and getRecordsByType only build their SELECT and hand
 * it to the private query. From then on query owns the statement: it maps each row to a Record and
 * releases the statement when done.
 */
package com.ralraro.room.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.ralraro.model.Record;

import java.util.ArrayList;
import java.util.List;

/**
 * RecordDao over the Record table of RalraroDatabase_Impl. Booleans are stored as 0 or 1.
 */
public final class RecordDao_Impl implements RecordDao {
  /**
   * Shared by both adapters and by query; transactions begin and end on it.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfRecord;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfRecord;

  public RecordDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // SQL compiled once per adapter; bind fills the ten placeholders in column-list order.
    this.__insertionAdapterOfRecord = new EntityInsertionAdapter<Record>(__db) {
      @Override
      public String createQuery() {
        // An id of 0 is bound as null, so SQLite picks the next id.
        return "INSERT OR REPLACE INTO `Record`(`id`,`name`,`uri`,`number`,`time`,`duration`,`locked`,`password`,`type`,`isImportant`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Record value) {
        stmt.bindLong(1, value.getId());
        stmt.bindString(2, value.getName());
        stmt.bindString(3, value.getUri());
        stmt.bindString(4, value.getNumber());
        stmt.bindLong(5, value.getTime());
        stmt.bindLong(6, value.getDuration());
        stmt.bindLong(7, value.getLocked() ? 1 : 0);
        // password may be null and is then stored as SQL NULL.
        if (value.getPassword() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getPassword());
        }
        stmt.bindLong(9, value.getType());
        stmt.bindLong(10, value.isImportant() ? 1 : 0);
      }
    };
    // Matches by id only, so any Record carrying the stored id deletes that row.
    this.__deletionAdapterOfRecord = new EntityDeletionOrUpdateAdapter<Record>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Record` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Record value) {
        stmt.bindLong(1, value.getId());
      }
    };
  }

  @Override
  public long insert(Record record) {
    // On an exception the transaction ends without being marked successful, so the insert is
    // rolled back; the returned value is the row id SQLite used.
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfRecord.insertAndReturnId(record);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(Record record) {
    __db.beginTransaction();
    try {
      // A record whose id is absent deletes nothing and raises no error.
      __deletionAdapterOfRecord.handle(record);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Record> getRecords() {
    // Newest time first; no arguments, so the pooled statement holds no bindings.
    final String _sql = "SELECT * FROM record order by time desc";
    return query(RoomSQLiteQuery.acquire(_sql, 0));
  }

  @Override
  public List<Record> getRecordsByType(int callType) {
    final String _sql = "SELECT * FROM record where type = ? order by time desc";
    // One placeholder, e.g. callType 2 returns only rows whose type is 2, newest time first, or an
    // empty list when none match.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, callType);
    return query(_statement);
  }

  /**
   * Takes ownership of _statement and releases it in finally, so callers must not touch it
   * afterwards. Columns are found by name once, and a missing one throws IllegalArgumentException.
   */
  private List<Record> query(RoomSQLiteQuery _statement) {
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfUri = _cursor.getColumnIndexOrThrow("uri");
      final int _cursorIndexOfNumber = _cursor.getColumnIndexOrThrow("number");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
      final int _cursorIndexOfLocked = _cursor.getColumnIndexOrThrow("locked");
      final int _cursorIndexOfPassword = _cursor.getColumnIndexOrThrow("password");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfIsImportant = _cursor.getColumnIndexOrThrow("isImportant");
      // Pre-sized to the row count; no rows gives an empty list.
      final List<Record> _result = new ArrayList<Record>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        // locked and isImportant read as true for any non-zero value.
        final Record _item = new Record(_cursor.getInt(_cursorIndexOfId),
            _cursor.getString(_cursorIndexOfName),
            _cursor.getString(_cursorIndexOfUri),
            _cursor.getString(_cursorIndexOfNumber),
            _cursor.getLong(_cursorIndexOfTime),
            _cursor.getInt(_cursorIndexOfDuration),
            _cursor.getInt(_cursorIndexOfLocked) != 0,
            _cursor.getString(_cursorIndexOfPassword),
            _cursor.getInt(_cursorIndexOfType),
            _cursor.getInt(_cursorIndexOfIsImportant) != 0);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs even when mapping throws, so the cursor closes and the statement returns to Room's
      // pool.
      _cursor.close();
      _statement.release();
    }
  }
}

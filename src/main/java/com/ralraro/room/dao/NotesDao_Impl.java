/*
 * Stores, deletes and lists Note rows through Room's RoomDatabase. The constructor builds two
 * statement adapters once: the insertion adapter writes all twelve columns, and the deletion
 * adapter matches on id alone. insert and delete each run their adapter inside a transaction of
 * their own, while getNotes reads every row straight into new Note objects. getNotes finds each
 * column by name, so it does not depend on the table's column order.
 */
package com.ralraro.room.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.ralraro.model.Note;

import java.util.ArrayList;
import java.util.List;

/**
 * NotesDao over the Note table of RalraroDatabase_Impl. Booleans are stored as 0 or 1.
 */
public final class NotesDao_Impl implements NotesDao {
  /**
   * The database that both adapters and the query run on; it also owns the transactions that
   * insert and delete open and close.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfNote;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfNote;

  public NotesDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The adapter's SQL is compiled once and its statement reused; bind fills the twelve
    // placeholders in the same order as the column list.
    this.__insertionAdapterOfNote = new EntityInsertionAdapter<Note>(__db) {
      @Override
      public String createQuery() {
        // An id of 0 is bound as null, so SQLite picks the next id.
        return "INSERT OR REPLACE INTO `Note`(`id`,`noteType`,`name`,`text`,`color`,`font`,`date`,`source`,`locked`,`password`,`isRemindRequired`,`remindTime`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Note value) {
        // With OR REPLACE, an id that already exists replaces that row instead of failing the
        // insert.
        stmt.bindLong(1, value.getId());
        stmt.bindString(2, value.getNoteType());
        stmt.bindString(3, value.getName());
        stmt.bindString(4, value.getText());
        stmt.bindLong(5, value.getColor());
        stmt.bindString(6, value.getFont());
        stmt.bindLong(7, value.getDate());
        stmt.bindString(8, value.getSource());
        stmt.bindLong(9, value.getLocked() ? 1 : 0);
        stmt.bindString(10, value.getPassword());
        stmt.bindLong(11, value.isRemindRequired() ? 1 : 0);
        stmt.bindLong(12, value.getRemindTime());
      }
    };
    // Only the id is bound, so a Note whose other fields differ from the stored row still deletes
    // it.
    this.__deletionAdapterOfNote = new EntityDeletionOrUpdateAdapter<Note>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Note` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Note value) {
        stmt.bindLong(1, value.getId());
      }
    };
  }

  @Override
  public long insert(Note note) {
    // If insertAndReturnId throws, setTransactionSuccessful is skipped and endTransaction rolls
    // the insert back. The result is the row id SQLite used, e.g. 7 when it assigned id 7 to a
    // Note passed with id 0.
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfNote.insertAndReturnId(note);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(Note note) {
    __db.beginTransaction();
    try {
      // An id that matches no row removes nothing and raises no error.
      __deletionAdapterOfNote.handle(note);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Note> getNotes() {
    // Largest date first; the lower-case table name still matches Note because SQLite names ignore
    // case.
    final String _sql = "SELECT * FROM note order by date desc";
    // No arguments to bind; the statement comes from Room's pool and has to be released.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Indices are looked up by name once per query; a missing column throws
      // IllegalArgumentException.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfNoteType = _cursor.getColumnIndexOrThrow("noteType");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfText = _cursor.getColumnIndexOrThrow("text");
      final int _cursorIndexOfColor = _cursor.getColumnIndexOrThrow("color");
      final int _cursorIndexOfFont = _cursor.getColumnIndexOrThrow("font");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final int _cursorIndexOfSource = _cursor.getColumnIndexOrThrow("source");
      final int _cursorIndexOfLocked = _cursor.getColumnIndexOrThrow("locked");
      final int _cursorIndexOfPassword = _cursor.getColumnIndexOrThrow("password");
      final int _cursorIndexOfIsRemindRequired = _cursor.getColumnIndexOrThrow("isRemindRequired");
      final int _cursorIndexOfRemindTime = _cursor.getColumnIndexOrThrow("remindTime");
      // Pre-sized to the row count; an empty table yields an empty list, never null.
      final List<Note> _result = new ArrayList<Note>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        // Any non-zero locked or isRemindRequired value reads as true.
        final Note _item = new Note(_cursor.getInt(_cursorIndexOfId),
            _cursor.getString(_cursorIndexOfNoteType),
            _cursor.getString(_cursorIndexOfName),
            _cursor.getString(_cursorIndexOfText),
            _cursor.getInt(_cursorIndexOfColor),
            _cursor.getString(_cursorIndexOfFont),
            _cursor.getLong(_cursorIndexOfDate),
            _cursor.getString(_cursorIndexOfSource),
            _cursor.getInt(_cursorIndexOfLocked) != 0,
            _cursor.getString(_cursorIndexOfPassword),
            _cursor.getInt(_cursorIndexOfIsRemindRequired) != 0,
            _cursor.getLong(_cursorIndexOfRemindTime));
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs even when mapping throws: the cursor closes, then the statement goes back to Room's
      // pool.
      _cursor.close();
      _statement.release();
    }
  }
}

/*
 * Concrete Room database for three tables: Record, Note and LightFilter. createOpenHelper installs
 * a RoomOpenHelper delegate that creates, drops and validates those tables; on open, it stores the
 * connection and starts invalidation tracking before user callbacks run. The InvalidationTracker
 * watches the same three tables, and clearAllTables empties them in one transaction. Each DAO is
 * created lazily, at most once per database object.
 */
package com.ralraro.room;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.ralraro.room.dao.LightFilterDao;
import com.ralraro.room.dao.LightFilterDao_Impl;
import com.ralraro.room.dao.NotesDao;
import com.ralraro.room.dao.NotesDao_Impl;
import com.ralraro.room.dao.RecordDao;
import com.ralraro.room.dao.RecordDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

public class RalraroDatabase_Impl extends RalraroDatabase {
  /**
   * These fields are volatile so that a thread reading a non-null value on the getters' unlocked
   * fast path sees a fully built DAO.
   */
  private volatile RecordDao _recordDao;

  private volatile NotesDao _notesDao;

  private volatile LightFilterDao _lightFilterDao;

  /**
   * The RoomOpenHelper callback carries table creation, migration checks and identity-hash
   * verification. The helper itself comes from whichever SupportSQLiteOpenHelper.Factory the
   * configuration holds.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The integer passed to the Delegate becomes the callback's schema version. The open helper
    // compares it with the version stored in the file to choose between create, upgrade or a plain
    // open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(21) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Record` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `uri` TEXT NOT NULL, `number` TEXT NOT NULL, `time` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `locked` INTEGER NOT NULL, `password` TEXT, `type` INTEGER NOT NULL, `isImportant` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Note` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `noteType` TEXT NOT NULL, `name` TEXT NOT NULL, `text` TEXT NOT NULL, `color` INTEGER NOT NULL, `font` TEXT NOT NULL, `date` INTEGER NOT NULL, `source` TEXT NOT NULL, `locked` INTEGER NOT NULL, `password` TEXT NOT NULL, `isRemindRequired` INTEGER NOT NULL, `remindTime` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `LightFilter` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `lightLevel` INTEGER NOT NULL, `start` TEXT NOT NULL, `end` TEXT NOT NULL, `date` INTEGER NOT NULL, `appPackage` TEXT NOT NULL, `name` TEXT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"1586a078eab218b073d1c1c53968e050\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `Record`");
        _db.execSQL("DROP TABLE IF EXISTS `Note`");
        _db.execSQL("DROP TABLE IF EXISTS `LightFilter`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // The capacity matches the ten columns put below. In each Column, the last argument 1
        // marks id as the first primary-key column, and 0 means the column is not part of the key.
        final HashMap<String, TableInfo.Column> _columnsRecord = new HashMap<String, TableInfo.Column>(10);
        _columnsRecord.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsRecord.put("name", new TableInfo.Column("name", "TEXT", true, 0));
        _columnsRecord.put("uri", new TableInfo.Column("uri", "TEXT", true, 0));
        _columnsRecord.put("number", new TableInfo.Column("number", "TEXT", true, 0));
        _columnsRecord.put("time", new TableInfo.Column("time", "INTEGER", true, 0));
        _columnsRecord.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0));
        _columnsRecord.put("locked", new TableInfo.Column("locked", "INTEGER", true, 0));
        _columnsRecord.put("password", new TableInfo.Column("password", "TEXT", false, 0));
        _columnsRecord.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
        _columnsRecord.put("isImportant", new TableInfo.Column("isImportant", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRecord = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRecord = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRecord = new TableInfo("Record", _columnsRecord, _foreignKeysRecord, _indicesRecord);
        final TableInfo _existingRecord = TableInfo.read(_db, "Record");
        if (! _infoRecord.equals(_existingRecord)) {
          throw new IllegalStateException("Migration didn't properly handle Record(com.ralraro.model.Record).\n"
                  + " Expected:\n" + _infoRecord + "\n"
                  + " Found:\n" + _existingRecord);
        }
        final HashMap<String, TableInfo.Column> _columnsNote = new HashMap<String, TableInfo.Column>(12);
        _columnsNote.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsNote.put("noteType", new TableInfo.Column("noteType", "TEXT", true, 0));
        _columnsNote.put("name", new TableInfo.Column("name", "TEXT", true, 0));
        _columnsNote.put("text", new TableInfo.Column("text", "TEXT", true, 0));
        _columnsNote.put("color", new TableInfo.Column("color", "INTEGER", true, 0));
        _columnsNote.put("font", new TableInfo.Column("font", "TEXT", true, 0));
        _columnsNote.put("date", new TableInfo.Column("date", "INTEGER", true, 0));
        _columnsNote.put("source", new TableInfo.Column("source", "TEXT", true, 0));
        _columnsNote.put("locked", new TableInfo.Column("locked", "INTEGER", true, 0));
        // Unlike Record's password, this column is NOT NULL, so the flag is true. Changing one
        // side without the other fails validation.
        _columnsNote.put("password", new TableInfo.Column("password", "TEXT", true, 0));
        _columnsNote.put("isRemindRequired", new TableInfo.Column("isRemindRequired", "INTEGER", true, 0));
        _columnsNote.put("remindTime", new TableInfo.Column("remindTime", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNote = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNote = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNote = new TableInfo("Note", _columnsNote, _foreignKeysNote, _indicesNote);
        final TableInfo _existingNote = TableInfo.read(_db, "Note");
        if (! _infoNote.equals(_existingNote)) {
          throw new IllegalStateException("Migration didn't properly handle Note(com.ralraro.model.Note).\n"
                  + " Expected:\n" + _infoNote + "\n"
                  + " Found:\n" + _existingNote);
        }
        final HashMap<String, TableInfo.Column> _columnsLightFilter = new HashMap<String, TableInfo.Column>(7);
        _columnsLightFilter.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsLightFilter.put("lightLevel", new TableInfo.Column("lightLevel", "INTEGER", true, 0));
        _columnsLightFilter.put("start", new TableInfo.Column("start", "TEXT", true, 0));
        _columnsLightFilter.put("end", new TableInfo.Column("end", "TEXT", true, 0));
        _columnsLightFilter.put("date", new TableInfo.Column("date", "INTEGER", true, 0));
        _columnsLightFilter.put("appPackage", new TableInfo.Column("appPackage", "TEXT", true, 0));
        _columnsLightFilter.put("name", new TableInfo.Column("name", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLightFilter = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLightFilter = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLightFilter = new TableInfo("LightFilter", _columnsLightFilter, _foreignKeysLightFilter, _indicesLightFilter);
        final TableInfo _existingLightFilter = TableInfo.read(_db, "LightFilter");
        if (! _infoLightFilter.equals(_existingLightFilter)) {
          throw new IllegalStateException("Migration didn't properly handle LightFilter(com.ralraro.model.LightFilter).\n"
                  + " Expected:\n" + _infoLightFilter + "\n"
                  + " Found:\n" + _existingLightFilter);
        }
      }
    }, "1586a078eab218b073d1c1c53968e050", "4adcb8889179c6a210b957b4c027eea2");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // These names must match the CREATE TABLE names exactly, because only tables listed here
    // report changes to observers.
    return new InvalidationTracker(this, "Record","Note","LightFilter");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `Record`");
      _db.execSQL("DELETE FROM `Note`");
      _db.execSQL("DELETE FROM `LightFilter`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public RecordDao getRecordDao() {
    if (_recordDao != null) {
      return _recordDao;
    } else {
      synchronized(this) {
        if(_recordDao == null) {
          _recordDao = new RecordDao_Impl(this);
        }
        return _recordDao;
      }
    }
  }

  @Override
  public NotesDao getNotesDao() {
    if (_notesDao != null) {
      return _notesDao;
    } else {
      synchronized(this) {
        if(_notesDao == null) {
          _notesDao = new NotesDao_Impl(this);
        }
        return _notesDao;
      }
    }
  }

  @Override
  public LightFilterDao getLightFilterDao() {
    if (_lightFilterDao != null) {
      return _lightFilterDao;
    } else {
      synchronized(this) {
        if(_lightFilterDao == null) {
          _lightFilterDao = new LightFilterDao_Impl(this);
        }
        return _lightFilterDao;
      }
    }
  }
}

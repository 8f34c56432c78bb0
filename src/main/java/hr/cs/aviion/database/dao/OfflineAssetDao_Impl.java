/*
 * Stores ProgramEntry objects in the offline_asset table through Room, with one insert adapter and
 * six shared statements built on the RoomDatabase passed to the constructor. Inserts take a whole
 * entry, but every delete and update statement selects rows by reference_id, so once inserted a
 * row is addressed by that value. Writes run in a transaction that commits only when the statement
 * returns, and reads copy cursor rows into new ProgramEntry objects by column name before closing
 * the cursor and releasing the query. Fields map to columns by position: code to id, name to
 * reference_id, through priority to download_progress and active to downloading.
 */
package hr.cs.aviion.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import hr.cs.aviion.database.converter.DateConverter;
import hr.cs.aviion.database.model.ProgramEntry;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class OfflineAssetDao_Impl implements OfflineAssetDao {
  /**
   * Database whose transactions wrap every write below.
   */
  private final RoomDatabase __db;
  
  /**
   * Insert adapter whose column list and bind order are fixed in the constructor.
   */
  private final EntityInsertionAdapter<ProgramEntry> __insertionAdapterOfProgramEntry;
  
  /**
   * Each shared statement below is compiled once and reused: its method acquires it, binds the
   * arguments fresh, runs it, and releases it in a finally block.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByReferenceId;
  
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;
  
  private final SharedSQLiteStatement __preparedStmtOfUpdateDownloadProgress;
  
  private final SharedSQLiteStatement __preparedStmtOfUpdateDownloadState;
  
  private final SharedSQLiteStatement __preparedStmtOfClearDownloading;
  
  private final SharedSQLiteStatement __preparedStmtOfMarkDownloading;
  
  public OfflineAssetDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfProgramEntry = new EntityInsertionAdapter<ProgramEntry>(__db) {
      public String createQuery() {
        // Seventeen placeholders follow this column list, and bind() fills them in the same order.
        // nullif turns a code of 0 into NULL for id, letting SQLite pick the id when id is an
        // integer primary key. OR ABORT makes a constraint conflict throw rather than overwrite.
        return "INSERT OR ABORT INTO `offline_asset` (`id`,`reference_id`,`title`,`original_title`,`description`,`category`,`rating`,`type`,`stream_url`,`bookmark`,`filepath`,`auth_token`,`customer_reference_id`,`insert_date`,`expire_date`,`download_progress`,`downloading`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }
      
      public void bind(SupportSQLiteStatement stmt, ProgramEntry value) {
        // Placeholder 1 is id, taken from code; a code of 0 inserts without an id.
        stmt.bindLong(1, value.code);
        // Nullable strings are bound as SQL NULL when null; the same pattern covers each string
        // column up to customer_reference_id.
        if (value.name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.name);
        }
        if (value.shortName == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.shortName);
        }
        if (value.genre == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.genre);
        }
        if (value.logo == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.logo);
        }
        if (value.url == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.url);
        }
        if (value.language == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.language);
        }
        if (value.country == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.country);
        }
        if (value.color == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.color);
        }
        // bookmark here and download_progress below are bound with bindLong and have no NULL
        // branch, unlike the strings and dates.
        stmt.bindLong(10, value.position);
        if (value.sourceKey == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.sourceKey);
        }
        if (value.note == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.note);
        }
        if (value.label == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.label);
        }
        Long _tmp;
        // Both dates are stored as epoch milliseconds through DateConverter, with null kept as
        // NULL; a startTime 2000 ms after the epoch is stored as 2000.
        _tmp = DateConverter.toTimestamp(value.startTime);
        if (_tmp == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, _tmp);
        }
        Long _tmp_1;
        _tmp_1 = DateConverter.toTimestamp(value.endTime);
        if (_tmp_1 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, _tmp_1);
        }
        stmt.bindLong(16, value.priority);
        final int _tmp_2;
        // active goes to downloading as 1 or 0, the same encoding markDownloading and
        // clearDownloading write directly.
        _tmp_2 = value.active ? 1 : 0;
        stmt.bindLong(17, _tmp_2);
      }
    };
    this.__preparedStmtOfDeleteByReferenceId = new SharedSQLiteStatement(__db) {
      public String createQuery() {
        // Removes every row whose reference_id equals the bound value, not only the first.
        return " DELETE FROM offline_asset WHERE reference_id = ? ";
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      public String createQuery() {
        return " DELETE FROM offline_asset ";
      }
    };
    this.__preparedStmtOfUpdateDownloadProgress = new SharedSQLiteStatement(__db) {
      public String createQuery() {
        // Changes only download_progress and leaves downloading as it is.
        return " UPDATE offline_asset SET download_progress = ? WHERE reference_id = ? ";
      }
    };
    this.__preparedStmtOfUpdateDownloadState = new SharedSQLiteStatement(__db) {
      public String createQuery() {
        // Sets download_progress and downloading in one statement, so both change together or not
        // at all.
        return " UPDATE offline_asset SET download_progress = ?, downloading =? WHERE reference_id = ? ";
      }
    };
    this.__preparedStmtOfClearDownloading = new SharedSQLiteStatement(__db) {
      public String createQuery() {
        // Writes 0 to downloading, which a read turns into active false.
        return " UPDATE offline_asset set downloading = 0 WHERE reference_id = ? ";
      }
    };
    this.__preparedStmtOfMarkDownloading = new SharedSQLiteStatement(__db) {
      public String createQuery() {
        // Writes 1 to downloading, which a read turns into active true.
        return " UPDATE offline_asset set downloading = 1 WHERE reference_id = ? ";
      }
    };
  }
  
  public void insert(ProgramEntry programEntry) {
    // Room's check that this blocking call is not made inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A throwing insert skips setTransactionSuccessful, so endTransaction rolls it back and the
      // exception reaches the caller.
      __insertionAdapterOfProgramEntry.insert(programEntry);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
  
  public ProgramEntry getByReferenceId(String referenceId) {
    final String _sql = " SELECT * FROM offline_asset WHERE reference_id = ? ";
    // One argument slot for reference_id; the pooled query goes back through release() in the
    // finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null referenceId binds NULL, which never equals anything in SQL, so the lookup returns
    // null even if a row has a NULL reference_id.
    if (referenceId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, referenceId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are found by name before reading, and a missing column throws; the index
      // names follow the ProgramEntry fields, not the columns.
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "reference_id");
      final int _cursorIndexOfShortName = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfGenre = CursorUtil.getColumnIndexOrThrow(_cursor, "original_title");
      final int _cursorIndexOfLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
      final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "rating");
      final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_url");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "bookmark");
      final int _cursorIndexOfSourceKey = CursorUtil.getColumnIndexOrThrow(_cursor, "filepath");
      final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "auth_token");
      final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "customer_reference_id");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "insert_date");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expire_date");
      final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "download_progress");
      final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "downloading");
      final ProgramEntry _result;
      // Only the first matching row is read; moveToFirst is false when nothing matches, giving
      // null.
      if(_cursor.moveToFirst()) {
        _result = new ProgramEntry();
        _result.code = _cursor.getInt(_cursorIndexOfCode);
        _result.name = _cursor.getString(_cursorIndexOfName);
        _result.shortName = _cursor.getString(_cursorIndexOfShortName);
        _result.genre = _cursor.getString(_cursorIndexOfGenre);
        _result.logo = _cursor.getString(_cursorIndexOfLogo);
        _result.url = _cursor.getString(_cursorIndexOfUrl);
        _result.language = _cursor.getString(_cursorIndexOfLanguage);
        _result.country = _cursor.getString(_cursorIndexOfCountry);
        _result.color = _cursor.getString(_cursorIndexOfColor);
        // bookmark is read with getLong into position, matching the bindLong used on insert.
        _result.position = _cursor.getLong(_cursorIndexOfPosition);
        _result.sourceKey = _cursor.getString(_cursorIndexOfSourceKey);
        _result.note = _cursor.getString(_cursorIndexOfNote);
        _result.label = _cursor.getString(_cursorIndexOfLabel);
        final Long _tmp;
        // isNull is checked first so a NULL date becomes a null Date; a stored 2000 becomes a Date
        // 2000 ms after the epoch.
        if (_cursor.isNull(_cursorIndexOfStartTime)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfStartTime);
        }
        _result.startTime = DateConverter.toDate(_tmp);
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfEndTime)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfEndTime);
        }
        _result.endTime = DateConverter.toDate(_tmp_1);
        // download_progress is read with getInt into priority.
        _result.priority = _cursor.getInt(_cursorIndexOfPriority);
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfActive);
        // Any nonzero downloading value reads as true.
        _result.active = _tmp_2 != 0;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
  
  public void markDownloading(String referenceId) {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released after endTransaction in the finally block, so
    // the statement is returned even if the update throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfMarkDownloading.acquire();
    int _argIndex = 1;
    // A null referenceId binds NULL and matches no row, so the call changes nothing and raises no
    // error.
    if (referenceId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, referenceId);
    }
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the count of changed rows, which is discarded; zero matches
      // still commit normally.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfMarkDownloading.release(_stmt);
    }
  }
  
  public void clearDownloading(String referenceId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearDownloading.acquire();
    int _argIndex = 1;
    if (referenceId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, referenceId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearDownloading.release(_stmt);
    }
  }
  
  public void deleteByReferenceId(String referenceId) {
    __db.assertNotSuspendingTransaction();
    // Follows the same acquire, bind, run, release order as markDownloading; releasing even on
    // failure lets later calls acquire the statement again.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByReferenceId.acquire();
    int _argIndex = 1;
    if (referenceId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, referenceId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByReferenceId.release(_stmt);
    }
  }
  
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Nothing to bind; every offline_asset row is removed in one committed transaction.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }
  
  public void updateDownloadProgress(String referenceId, int downloadProgress) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDownloadProgress.acquire();
    int _argIndex = 1;
    // Progress goes to placeholder 1 and reference_id to 2, matching SET before WHERE; progress 75
    // for reference abc sets download_progress to 75 on every row whose reference_id is abc.
    _stmt.bindLong(_argIndex, downloadProgress);
    _argIndex = 2;
    if (referenceId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, referenceId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      // Released after endTransaction so the next progress update can acquire the shared statement
      // again.
      __db.endTransaction();
      __preparedStmtOfUpdateDownloadProgress.release(_stmt);
    }
  }
  
  public void updateDownloadState(String referenceId, int downloadProgress, boolean downloading) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDownloadState.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, downloadProgress);
    _argIndex = 2;
    final int _tmp;
    // downloading is converted to 1 or 0 before binding; a call with abc, 40 and true binds 40, 1
    // and abc, so matching rows get download_progress 40 and downloading 1.
    _tmp = downloading ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 3;
    if (referenceId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, referenceId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateDownloadState.release(_stmt);
    }
  }
  
  public List<ProgramEntry> getAll() {
    // No ORDER BY, so rows come back in SQLite's scan order.
    final String _sql = " SELECT * FROM offline_asset ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "reference_id");
      final int _cursorIndexOfShortName = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfGenre = CursorUtil.getColumnIndexOrThrow(_cursor, "original_title");
      final int _cursorIndexOfLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
      final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "rating");
      final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_url");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "bookmark");
      final int _cursorIndexOfSourceKey = CursorUtil.getColumnIndexOrThrow(_cursor, "filepath");
      final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "auth_token");
      final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "customer_reference_id");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "insert_date");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expire_date");
      final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "download_progress");
      final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "downloading");
      // Sized to the row count; an empty table gives an empty list, never null.
      final List<ProgramEntry> _result = new ArrayList<ProgramEntry>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ProgramEntry _item;
        _item = new ProgramEntry();
        _item.code = _cursor.getInt(_cursorIndexOfCode);
        _item.name = _cursor.getString(_cursorIndexOfName);
        _item.shortName = _cursor.getString(_cursorIndexOfShortName);
        _item.genre = _cursor.getString(_cursorIndexOfGenre);
        _item.logo = _cursor.getString(_cursorIndexOfLogo);
        _item.url = _cursor.getString(_cursorIndexOfUrl);
        _item.language = _cursor.getString(_cursorIndexOfLanguage);
        _item.country = _cursor.getString(_cursorIndexOfCountry);
        _item.color = _cursor.getString(_cursorIndexOfColor);
        _item.position = _cursor.getLong(_cursorIndexOfPosition);
        _item.sourceKey = _cursor.getString(_cursorIndexOfSourceKey);
        _item.note = _cursor.getString(_cursorIndexOfNote);
        _item.label = _cursor.getString(_cursorIndexOfLabel);
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfStartTime)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfStartTime);
        }
        _item.startTime = DateConverter.toDate(_tmp);
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfEndTime)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfEndTime);
        }
        _item.endTime = DateConverter.toDate(_tmp_1);
        _item.priority = _cursor.getInt(_cursorIndexOfPriority);
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfActive);
        _item.active = _tmp_2 != 0;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}

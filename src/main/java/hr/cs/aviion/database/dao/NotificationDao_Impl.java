/*
 * Stores Record objects in the notification table through Room, using insert, update and delete
 * adapters and a shared DELETE statement, all bound to the RoomDatabase given to the constructor.
 * Each write runs in a transaction that is marked successful only after its statement returns, so
 * endTransaction rolls back a write that throws. Each read binds its arguments into a pooled
 * RoomSQLiteQuery, copies cursor rows into new Record objects by column name, then closes the
 * cursor and releases the query. Fields map to columns by position: version to id, title to
 * reference_id, subtitle to title, and so on through description to channel_reference_id.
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
import hr.cs.aviion.database.model.Record;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class NotificationDao_Impl implements NotificationDao {
  /**
   * Database that owns every adapter and statement below; each write begins, commits and ends its
   * transaction on it.
   */
  private final RoomDatabase __db;
  
  private final EntityInsertionAdapter<Record> __insertionAdapterOfRecord;
  
  private final EntityDeletionOrUpdateAdapter<Record> __deletionAdapterOfRecord;
  
  /**
   * Update adapter that rewrites all nine columns of the row whose id equals the Record's version.
   */
  private final EntityDeletionOrUpdateAdapter<Record> __updateAdapterOfRecord;
  
  /**
   * Kept for deleteAll, which acquires it before each run and releases it afterwards so the
   * compiled statement can be reused.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;
  
  public NotificationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRecord = new EntityInsertionAdapter<Record>(__db) {
      public String createQuery() {
        // The nine placeholders follow the column list, and bind() fills them in that order.
        // nullif turns a bound 0 into NULL for id, so a Record whose version is 0 is inserted
        // without an id, which SQLite assigns itself when id is an integer primary key. OR ABORT
        // makes a constraint conflict throw instead of replacing the existing row.
        return "INSERT OR ABORT INTO `notification` (`id`,`reference_id`,`title`,`description`,`image_path`,`insert_date`,`is_seen`,`action`,`channel_reference_id`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }
      
      public void bind(SupportSQLiteStatement stmt, Record value) {
        // Placeholder 1 is the id column, taken from version; version 7 targets id 7, while
        // version 0 becomes NULL through nullif.
        stmt.bindLong(1, value.version);
        // Each nullable string is bound as SQL NULL when it is null instead of being passed to
        // bindString; the same pattern repeats for every string column.
        if (value.title == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.title);
        }
        if (value.subtitle == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.subtitle);
        }
        if (value.category == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.category);
        }
        if (value.source == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.source);
        }
        Long _tmp;
        // The Date is stored as epoch milliseconds, so a Date 1500 ms after the epoch is written
        // as 1500 and a null Date as NULL.
        _tmp = DateConverter.toTimestamp(value.timestamp);
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp);
        }
        final int _tmp_1;
        // SQLite has no boolean type, so expired is written to is_seen as 1 for true and 0 for
        // false.
        _tmp_1 = value.expired ? 1 : 0;
        stmt.bindLong(7, _tmp_1);
        if (value.link == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.link);
        }
        if (value.description == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.description);
        }
      }
    };
    this.__deletionAdapterOfRecord = new EntityDeletionOrUpdateAdapter<Record>(__db) {
      public String createQuery() {
        // Only id is matched, taken from version; the other fields of the Record passed in play no
        // part.
        return "DELETE FROM `notification` WHERE `id` = ?";
      }
      
      public void bind(SupportSQLiteStatement stmt, Record value) {
        stmt.bindLong(1, value.version);
      }
    };
    this.__updateAdapterOfRecord = new EntityDeletionOrUpdateAdapter<Record>(__db) {
      public String createQuery() {
        // OR ABORT makes a constraint conflict throw, which rolls back the transaction in
        // update().
        return "UPDATE OR ABORT `notification` SET `id` = ?,`reference_id` = ?,`title` = ?,`description` = ?,`image_path` = ?,`insert_date` = ?,`is_seen` = ?,`action` = ?,`channel_reference_id` = ? WHERE `id` = ?";
      }
      
      public void bind(SupportSQLiteStatement stmt, Record value) {
        stmt.bindLong(1, value.version);
        if (value.title == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.title);
        }
        if (value.subtitle == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.subtitle);
        }
        if (value.category == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.category);
        }
        if (value.source == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.source);
        }
        Long _tmp;
        _tmp = DateConverter.toTimestamp(value.timestamp);
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp);
        }
        final int _tmp_1;
        _tmp_1 = value.expired ? 1 : 0;
        stmt.bindLong(7, _tmp_1);
        if (value.link == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.link);
        }
        if (value.description == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.description);
        }
        // Binding version again keeps SET id and WHERE id equal, so the id never changes; for
        // version 7 the statement sets id = 7 where id = 7, and a version matching no row updates
        // nothing.
        stmt.bindLong(10, value.version);
      }
    };
    // Statement is created but never kept or used
    new SharedSQLiteStatement(__db) {
      public String createQuery() {
        return " DELETE FROM notification WHERE reference_id = ? ";
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      public String createQuery() {
        // Has no WHERE clause, so it removes every notification row.
        return " DELETE FROM notification ";
      }
    };
  }
  
  public void insert(Record notification) {
    // Room's check that this blocking call is not made from inside a suspending transaction; it
    // runs before the transaction starts.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
      // insert back; the exception still reaches the caller.
      __insertionAdapterOfRecord.insert(notification);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
  
  public void delete(Record notification) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle() binds and runs the DELETE for this one Record; when no row has that id, nothing
      // is deleted and no error is raised.
      __deletionAdapterOfRecord.handle(notification);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
  
  public void update(Record notification) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfRecord.handle(notification);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
  
  public List<Record> getAll() {
    // Newest insert_date first; SQLite sorts NULL lowest, so rows without an insert_date come
    // last.
    final String _sql = " SELECT * FROM notification ORDER BY insert_date DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false skips Room's optional cursor copy and null passes no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once before the loop, so the table's column order
      // does not matter, and a missing column throws here. The index variable names follow the
      // Record fields, not the columns.
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "reference_id");
      final int _cursorIndexOfSubtitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "image_path");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "insert_date");
      final int _cursorIndexOfExpired = CursorUtil.getColumnIndexOrThrow(_cursor, "is_seen");
      final int _cursorIndexOfLink = CursorUtil.getColumnIndexOrThrow(_cursor, "action");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_reference_id");
      // Sized to the row count up front; an empty table gives an empty list, never null.
      final List<Record> _result = new ArrayList<Record>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Record _item;
        _item = new Record();
        _item.version = _cursor.getInt(_cursorIndexOfVersion);
        _item.title = _cursor.getString(_cursorIndexOfTitle);
        _item.subtitle = _cursor.getString(_cursorIndexOfSubtitle);
        _item.category = _cursor.getString(_cursorIndexOfCategory);
        _item.source = _cursor.getString(_cursorIndexOfSource);
        final Long _tmp;
        // isNull is checked first so a NULL insert_date becomes a null Date rather than whatever
        // getLong returns for NULL; a stored 1500 comes back as a Date 1500 ms after the epoch.
        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfTimestamp);
        }
        _item.timestamp = DateConverter.toDate(_tmp);
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfExpired);
        // Any nonzero is_seen value reads as true, not only 1.
        _item.expired = _tmp_1 != 0;
        _item.link = _cursor.getString(_cursorIndexOfLink);
        _item.description = _cursor.getString(_cursorIndexOfDescription);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Both run even when reading a row throws, and the cursor is closed before _statement.release() is
      // called.
      _cursor.close();
      _statement.release();
    }
  }
  
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is taken before the transaction begins and given back in the finally
    // block after endTransaction, even if the delete throws.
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
  
  public Record getByReferenceId(String referenceId) {
    // Only the first matching row is read, so when several rows share a reference_id, the one
    // returned depends on SQLite's scan order.
    final String _sql = " SELECT * FROM notification WHERE reference_id = ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null referenceId binds NULL, and reference_id = NULL is never true in SQL, so the call
    // returns null even if some row has a NULL reference_id.
    if (referenceId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, referenceId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "reference_id");
      final int _cursorIndexOfSubtitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "image_path");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "insert_date");
      final int _cursorIndexOfExpired = CursorUtil.getColumnIndexOrThrow(_cursor, "is_seen");
      final int _cursorIndexOfLink = CursorUtil.getColumnIndexOrThrow(_cursor, "action");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_reference_id");
      final Record _result;
      // moveToFirst is false when nothing matched, giving a null result instead of an exception.
      if(_cursor.moveToFirst()) {
        _result = new Record();
        _result.version = _cursor.getInt(_cursorIndexOfVersion);
        _result.title = _cursor.getString(_cursorIndexOfTitle);
        _result.subtitle = _cursor.getString(_cursorIndexOfSubtitle);
        _result.category = _cursor.getString(_cursorIndexOfCategory);
        _result.source = _cursor.getString(_cursorIndexOfSource);
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfTimestamp);
        }
        _result.timestamp = DateConverter.toDate(_tmp);
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfExpired);
        _result.expired = _tmp_1 != 0;
        _result.link = _cursor.getString(_cursorIndexOfLink);
        _result.description = _cursor.getString(_cursorIndexOfDescription);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
  
  public List<Record> getBySeen(boolean isSeen) {
    // No ORDER BY, so rows come back in whatever order SQLite scans them.
    final String _sql = " SELECT * FROM notification WHERE is_seen = ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp;
    // true binds 1 and false binds 0, so only rows storing exactly 1 or 0 match; a row holding 2
    // reads back as expired in getAll but is returned here for neither value.
    _tmp = isSeen ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "reference_id");
      final int _cursorIndexOfSubtitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "image_path");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "insert_date");
      final int _cursorIndexOfExpired = CursorUtil.getColumnIndexOrThrow(_cursor, "is_seen");
      final int _cursorIndexOfLink = CursorUtil.getColumnIndexOrThrow(_cursor, "action");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_reference_id");
      final List<Record> _result = new ArrayList<Record>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Record _item;
        _item = new Record();
        _item.version = _cursor.getInt(_cursorIndexOfVersion);
        _item.title = _cursor.getString(_cursorIndexOfTitle);
        _item.subtitle = _cursor.getString(_cursorIndexOfSubtitle);
        _item.category = _cursor.getString(_cursorIndexOfCategory);
        _item.source = _cursor.getString(_cursorIndexOfSource);
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfTimestamp);
        }
        _item.timestamp = DateConverter.toDate(_tmp_1);
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfExpired);
        _item.expired = _tmp_2 != 0;
        _item.link = _cursor.getString(_cursorIndexOfLink);
        _item.description = _cursor.getString(_cursorIndexOfDescription);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}

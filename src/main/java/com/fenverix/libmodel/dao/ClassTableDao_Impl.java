/*
 * Reads and writes ClassTable rows in the class_table table through Room's RoomDatabase. The
 * constructor builds three reusable statement helpers: an insert adapter, an update adapter and a
 * shared delete-all statement. Each write method wraps one helper call in its own transaction. It
 * marks the transaction successful only after the helper returns and ends it in finally, so an
 * exception rolls the change back. Reads acquire a pooled RoomSQLiteQuery, map each cursor row
 * into a new ClassTable by column name, and close the cursor and release the query in finally; the
 * model's section property lives in the day column.
 */
package com.fenverix.libmodel.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.fenverix.libmodel.model.ClassTable;

import java.util.ArrayList;
import java.util.List;

public final class ClassTableDao_Impl implements ClassTableDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ClassTable> __insertionAdapterOfClassTable;

  private final EntityDeletionOrUpdateAdapter<ClassTable> __updateAdapterOfClassTable;

  /**
   * Compiled once and shared by both delete-all methods; each acquire must be paired with a
   * release so later calls can reuse the cached statement.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllStatement;

  public ClassTableDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfClassTable = new EntityInsertionAdapter<ClassTable>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns a fresh rowid; any nonzero id
        // is inserted as given, and a duplicate is ignored.
        return "INSERT OR IGNORE INTO `class_table` (`id`,`create_time`,`text`,`week`,`background_color`,`background_type`,`day`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ClassTable value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getCreateTime());
        // Nullable strings need an explicit bindNull, while id, create_time and background_type
        // are primitives bound directly with bindLong.
        if (value.getText() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getText());
        }
        if (value.getWeek() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getWeek());
        }
        if (value.getBackgroundColor() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getBackgroundColor());
        }
        stmt.bindLong(6, value.getBackgroundType());
        // The section property is written to the day column, and both read methods map day back
        // through setSection.
        if (value.getSection() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getSection());
        }
      }
    };
    this.__updateAdapterOfClassTable = new EntityDeletionOrUpdateAdapter<ClassTable>(__db) {
      @Override
      public String createQuery() {
        // The id is both a SET value and the WHERE key, so a row is rewritten in place under its
        // current id; OR ABORT makes a constraint failure throw instead of being skipped.
        return "UPDATE OR ABORT `class_table` SET `id` = ?,`create_time` = ?,`text` = ?,`week` = ?,`background_color` = ?,`background_type` = ?,`day` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ClassTable value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getCreateTime());
        if (value.getText() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getText());
        }
        if (value.getWeek() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getWeek());
        }
        if (value.getBackgroundColor() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getBackgroundColor());
        }
        stmt.bindLong(6, value.getBackgroundType());
        if (value.getSection() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getSection());
        }
        // Position 8 is the WHERE key, so an object with id 7 rewrites only the row whose id is 7,
        // and nothing changes when no such row exists.
        stmt.bindLong(8, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAllStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from class_table";
        return _query;
      }
    };
  }

  @Override
  public long insertClassTable(final ClassTable table) {
    // Checks that this blocking call is not made from inside a suspending (coroutine) transaction
    // before it opens its own.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the new rowid; because the insert is OR IGNORE, a row skipped on conflict gives -1
      // instead of an exception.
      long _result = __insertionAdapterOfClassTable.insertAndReturnId(table);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertClassTableList(final List<ClassTable> tables) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Gives one id per input element in list order, with -1 for each ignored element; all
      // inserts commit together or not at all.
      List<Long> _result = __insertionAdapterOfClassTable.insertAndReturnIdsList(tables);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateTable(final ClassTable table) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // handle returns the number of rows changed: 1 when a row with the object's id exists, 0
      // otherwise.
      _total += __updateAdapterOfClassTable.handle(table);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateTables(final List<ClassTable> table) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Updates each element in order inside one transaction; if any element throws, the
      // transaction ends without being marked successful and none of the updates persist.
      __updateAdapterOfClassTable.handleMultiple(table);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteAllClassTable() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released in finally after it ends, so the cached
    // statement is freed even when execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllStatement.acquire();
    __db.beginTransaction();
    try {
      // Returns how many rows were deleted, which is 0 when the table is already empty.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllStatement.release(_stmt);
    }
  }

  @Override
  public int deleteAllTable() {
    // Runs the same shared delete statement as deleteAllClassTable and returns the same count.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllStatement.acquire();
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllStatement.release(_stmt);
    }
  }

  @Override
  public List<ClassTable> loadAllTable() {
    final String _sql = "select * from class_table";
    // Takes zero bind arguments; the pooled query must be released once the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false skips copying the cursor into memory, and null means no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name rather than by position, so this throws if a column is
      // missing from the result.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
      final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
      final int _cursorIndexOfWeek = CursorUtil.getColumnIndexOrThrow(_cursor, "week");
      final int _cursorIndexOfBackgroundColor = CursorUtil.getColumnIndexOrThrow(_cursor, "background_color");
      final int _cursorIndexOfBackgroundType = CursorUtil.getColumnIndexOrThrow(_cursor, "background_type");
      final int _cursorIndexOfSection = CursorUtil.getColumnIndexOrThrow(_cursor, "day");
      // Presized to the row count; an empty table yields an empty list, never null.
      final List<ClassTable> _result = new ArrayList<ClassTable>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ClassTable _item;
        _item = new ClassTable();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final long _tmpCreateTime;
        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        _item.setCreateTime(_tmpCreateTime);
        final String _tmpText;
        _tmpText = _cursor.getString(_cursorIndexOfText);
        _item.setText(_tmpText);
        final String _tmpWeek;
        _tmpWeek = _cursor.getString(_cursorIndexOfWeek);
        _item.setWeek(_tmpWeek);
        final String _tmpBackgroundColor;
        _tmpBackgroundColor = _cursor.getString(_cursorIndexOfBackgroundColor);
        _item.setBackgroundColor(_tmpBackgroundColor);
        final int _tmpBackgroundType;
        _tmpBackgroundType = _cursor.getInt(_cursorIndexOfBackgroundType);
        _item.setBackgroundType(_tmpBackgroundType);
        final String _tmpSection;
        _tmpSection = _cursor.getString(_cursorIndexOfSection);
        _item.setSection(_tmpSection);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public ClassTable loadTableById(final int id) {
    final String _sql = "select * from class_table where id = ?";
    // Takes one argument, the id bound at position 1.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
      final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
      final int _cursorIndexOfWeek = CursorUtil.getColumnIndexOrThrow(_cursor, "week");
      final int _cursorIndexOfBackgroundColor = CursorUtil.getColumnIndexOrThrow(_cursor, "background_color");
      final int _cursorIndexOfBackgroundType = CursorUtil.getColumnIndexOrThrow(_cursor, "background_type");
      final int _cursorIndexOfSection = CursorUtil.getColumnIndexOrThrow(_cursor, "day");
      final ClassTable _result;
      // Only the first row is read; when no row has this id the method returns null, so callers
      // must check for it.
      if (_cursor.moveToFirst()) {
        _result = new ClassTable();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
        final long _tmpCreateTime;
        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        _result.setCreateTime(_tmpCreateTime);
        final String _tmpText;
        _tmpText = _cursor.getString(_cursorIndexOfText);
        _result.setText(_tmpText);
        final String _tmpWeek;
        _tmpWeek = _cursor.getString(_cursorIndexOfWeek);
        _result.setWeek(_tmpWeek);
        final String _tmpBackgroundColor;
        _tmpBackgroundColor = _cursor.getString(_cursorIndexOfBackgroundColor);
        _result.setBackgroundColor(_tmpBackgroundColor);
        final int _tmpBackgroundType;
        _tmpBackgroundType = _cursor.getInt(_cursorIndexOfBackgroundType);
        _result.setBackgroundType(_tmpBackgroundType);
        final String _tmpSection;
        _tmpSection = _cursor.getString(_cursorIndexOfSection);
        _result.setSection(_tmpSection);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}

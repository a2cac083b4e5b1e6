/*
 * Stores and reads CalendarNote rows in the `calendar` table through a RoomDatabase. Writes go
 * through three helpers built once in the constructor and reused: an insert adapter, an update
 * adapter and a shared delete statement. Each write method opens a transaction, runs one helper
 * and marks the transaction successful before ending it, so a failure rolls the write back. Each
 * read method binds its arguments to a pooled RoomSQLiteQuery, looks up the eight column indexes
 * once, copies each cursor row into a new CalendarNote, and closes the cursor and releases the
 * query in a finally block.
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

import com.fenverix.libmodel.model.CalendarNote;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CalendarNoteDao_Impl implements CalendarNoteDao {
  // Database that every method below uses for transactions and queries; the adapters and the
  // shared statement are tied to it in the constructor.
  private final RoomDatabase __db;

  // Builds and binds the INSERT statement used by both insert methods, so the column order in its
  // query and in its bind method must stay in step.
  private final EntityInsertionAdapter<CalendarNote> __insertionAdapterOfCalendarNote;

  // Builds and binds the UPDATE statement used by both update methods; it matches rows by the
  // note's id.
  private final EntityDeletionOrUpdateAdapter<CalendarNote> __updateAdapterOfCalendarNote;

  // Holds the single "delete from calendar" statement, which is handed out by acquire and must be
  // given back with release.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllCalendar;

  public CalendarNoteDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCalendarNote = new EntityInsertionAdapter<CalendarNote>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE makes a row that breaks a constraint be skipped instead of raising an error.
        // nullif(?, 0) turns an id of 0 into NULL, so a new note with id 0 is stored as having no
        // id given and does not clash with a row whose id is 0.
        return "INSERT OR IGNORE INTO `calendar` (`id`,`create_time`,`text`,`week`,`background_color`,`background_color_type`,`day`,`habit_list`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CalendarNote value) {
        // Placeholders are 1-based and follow the column list above: 1 id, 2 create_time, 3 text,
        // 4 week, 5 background_color, 6 background_color_type, 7 day, 8 habit_list.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getCreateTime());
        // String fields may be null, so each one is bound as SQL NULL when missing. Passing null
        // to bindString is not allowed.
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
        // The type and the day are primitive ints, so they are always bound as numbers and never
        // as NULL.
        stmt.bindLong(6, value.getBackgroundType());
        stmt.bindLong(7, value.getDay());
        if (value.getHabitList() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getHabitList());
        }
      }
    };
    this.__updateAdapterOfCalendarNote = new EntityDeletionOrUpdateAdapter<CalendarNote>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint failure stop this statement with an error. Because the
        // caller's transaction then ends without being marked successful, the change is rolled
        // back. The id appears twice: once in SET and once in WHERE.
        return "UPDATE OR ABORT `calendar` SET `id` = ?,`create_time` = ?,`text` = ?,`week` = ?,`background_color` = ?,`background_color_type` = ?,`day` = ?,`habit_list` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CalendarNote value) {
        // Bound in the same order as the insert adapter. Position 1 writes the id back unchanged,
        // so an update never moves a row to a new id.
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
        stmt.bindLong(7, value.getDay());
        if (value.getHabitList() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getHabitList());
        }
        // The ninth placeholder is the WHERE id, which picks the row to change. A note whose id
        // has no stored row changes nothing.
        stmt.bindLong(9, value.getId());
      }
    };
    // Built once and reused. It has no parameters, so the same compiled statement serves every
    // call to deleteAllCalendar.
    this.__preparedStmtOfDeleteAllCalendar = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from calendar";
        return _query;
      }
    };
  }

  // Inserts one note and returns the new row id. Because of OR IGNORE, a skipped row is reported
  // by the adapter as an id of -1 rather than as an exception, so callers must check for it.
  @Override
  public long insertCalendar(final CalendarNote note) {
    // Blocking calls are not allowed inside a suspending transaction; this check fails fast
    // instead of risking a deadlock on the database connection.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfCalendarNote.insertAndReturnId(note);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Inserts every note in one transaction and returns one id per note, in the same order as the
  // input. Skipped rows show as -1, and an empty list returns an empty list.
  @Override
  public List<Long> insertCalendarList(final List<CalendarNote> notes) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      List<Long> _result = __insertionAdapterOfCalendarNote.insertAndReturnIdsList(notes);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Returns how many rows were changed: 1 when a row with the note's id exists, 0 when none does.
  // The running total is needed because the adapter's handle call reports a count per entity.
  @Override
  public int updateCalendar(final CalendarNote note) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      _total +=__updateAdapterOfCalendarNote.handle(note);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  // Updates every note in the list inside a single transaction, so an aborting row undoes the rows
  // updated before it. Per-row counts are not returned.
  @Override
  public void updateCalendarList(final List<CalendarNote> noteList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfCalendarNote.handleMultiple(noteList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Removes every row and returns how many were deleted, 0 for an empty table.
  @Override
  public int deleteAllCalendar() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction starts and released only after
    // endTransaction in the finally block. This keeps it out of other callers' hands while it
    // runs, and it is returned even if the delete throws.
    SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllCalendar.acquire();
    __db.beginTransaction();
    try {
      int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllCalendar.release(_stmt);
    }
  }

  // The time range is half-open: with start 100 and end 200, a row with create_time 100 is
  // returned and one with 200 is not. If start is not less than end, the list is empty.
  @Override
  public List<CalendarNote> loadAllCalendarByTime(final long start, final long end) {
    final String _sql = "select * from calendar where create_time >= ? and create_time < ?";
    // The pooled query is sized for exactly two arguments. It must be released once the cursor is
    // done, which the finally block below does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, start);
    _argIndex = 2;
    _statement.bindLong(_argIndex, end);
    __db.assertNotSuspendingTransaction();
    // Runs the query without a cancellation signal. The rows are read on the calling thread.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are resolved once, before the loop. A missing column throws here rather
      // than returning a half-filled note.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
      final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
      final int _cursorIndexOfWeek = CursorUtil.getColumnIndexOrThrow(_cursor, "week");
      final int _cursorIndexOfBackgroundColor = CursorUtil.getColumnIndexOrThrow(_cursor, "background_color");
      final int _cursorIndexOfBackgroundType = CursorUtil.getColumnIndexOrThrow(_cursor, "background_color_type");
      final int _cursorIndexOfDay = CursorUtil.getColumnIndexOrThrow(_cursor, "day");
      final int _cursorIndexOfHabitList = CursorUtil.getColumnIndexOrThrow(_cursor, "habit_list");
      // The list starts at the cursor's row count, so adding rows does not make it grow.
      final List<CalendarNote> _result = new ArrayList<CalendarNote>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CalendarNote _item;
        _item = new CalendarNote();
        final int _tmpId;
        // The id is read as an int even though the insert binds it as a long. Ids above the int
        // range would not come back intact.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final long _tmpCreateTime;
        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        _item.setCreateTime(_tmpCreateTime);
        final String _tmpText;
        // getString gives null for a NULL column, so the nullable fields come back null just as
        // they were bound.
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
        final int _tmpDay;
        _tmpDay = _cursor.getInt(_cursorIndexOfDay);
        _item.setDay(_tmpDay);
        final String _tmpHabitList;
        _tmpHabitList = _cursor.getString(_cursorIndexOfHabitList);
        _item.setHabitList(_tmpHabitList);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns every stored note in one list, or an empty list when the table is empty. The query has
  // no ORDER BY, so callers must not rely on row order.
  @Override
  public List<CalendarNote> loadAllCalendarList() {
    final String _sql = "select * from calendar";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
      final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
      final int _cursorIndexOfWeek = CursorUtil.getColumnIndexOrThrow(_cursor, "week");
      final int _cursorIndexOfBackgroundColor = CursorUtil.getColumnIndexOrThrow(_cursor, "background_color");
      final int _cursorIndexOfBackgroundType = CursorUtil.getColumnIndexOrThrow(_cursor, "background_color_type");
      final int _cursorIndexOfDay = CursorUtil.getColumnIndexOrThrow(_cursor, "day");
      final int _cursorIndexOfHabitList = CursorUtil.getColumnIndexOrThrow(_cursor, "habit_list");
      final List<CalendarNote> _result = new ArrayList<CalendarNote>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CalendarNote _item;
        _item = new CalendarNote();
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
        final int _tmpDay;
        _tmpDay = _cursor.getInt(_cursorIndexOfDay);
        _item.setDay(_tmpDay);
        final String _tmpHabitList;
        _tmpHabitList = _cursor.getString(_cursorIndexOfHabitList);
        _item.setHabitList(_tmpHabitList);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Looks up one note by id and returns null when no row matches.
  @Override
  public CalendarNote loadCalendarById(final int noteId) {
    final String _sql = "select * from calendar where id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, noteId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
      final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
      final int _cursorIndexOfWeek = CursorUtil.getColumnIndexOrThrow(_cursor, "week");
      final int _cursorIndexOfBackgroundColor = CursorUtil.getColumnIndexOrThrow(_cursor, "background_color");
      final int _cursorIndexOfBackgroundType = CursorUtil.getColumnIndexOrThrow(_cursor, "background_color_type");
      final int _cursorIndexOfDay = CursorUtil.getColumnIndexOrThrow(_cursor, "day");
      final int _cursorIndexOfHabitList = CursorUtil.getColumnIndexOrThrow(_cursor, "habit_list");
      final CalendarNote _result;
      // Only the first row is read. Since ids are matched exactly, at most one row is expected,
      // and a missing row leads to the null branch.
      if(_cursor.moveToFirst()) {
        _result = new CalendarNote();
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
        final int _tmpDay;
        _tmpDay = _cursor.getInt(_cursorIndexOfDay);
        _result.setDay(_tmpDay);
        final String _tmpHabitList;
        _tmpHabitList = _cursor.getString(_cursorIndexOfHabitList);
        _result.setHabitList(_tmpHabitList);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Finds notes whose text contains the keyword anywhere. For example, "milk" matches "buy milk
  // today". The keyword is bound as a value rather than built into the SQL string, but any % or _
  // inside it still acts as a LIKE wildcard.
  @Override
  public List<CalendarNote> loadCalendarByKeyWord(final String keyWord) {
    final String _sql = "select * from calendar where text like '%' || ? || '%'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null keyword is bound as NULL. The concatenation then becomes NULL, LIKE never matches,
    // and the result is an empty list rather than every note.
    if (keyWord == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyWord);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
      final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
      final int _cursorIndexOfWeek = CursorUtil.getColumnIndexOrThrow(_cursor, "week");
      final int _cursorIndexOfBackgroundColor = CursorUtil.getColumnIndexOrThrow(_cursor, "background_color");
      final int _cursorIndexOfBackgroundType = CursorUtil.getColumnIndexOrThrow(_cursor, "background_color_type");
      final int _cursorIndexOfDay = CursorUtil.getColumnIndexOrThrow(_cursor, "day");
      final int _cursorIndexOfHabitList = CursorUtil.getColumnIndexOrThrow(_cursor, "habit_list");
      final List<CalendarNote> _result = new ArrayList<CalendarNote>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CalendarNote _item;
        _item = new CalendarNote();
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
        final int _tmpDay;
        _tmpDay = _cursor.getInt(_cursorIndexOfDay);
        _item.setDay(_tmpDay);
        final String _tmpHabitList;
        _tmpHabitList = _cursor.getString(_cursorIndexOfHabitList);
        _item.setHabitList(_tmpHabitList);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns every note whose id is at least orderId. For example, with ids 3, 7 and 9 stored and
  // orderId 7, the notes with ids 7 and 9 come back. No ORDER BY is given, so the order of the
  // list is not fixed.
  @Override
  public List<CalendarNote> loadMarkList(final int orderId) {
    final String _sql = "select * from calendar where id >= ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The int is widened to a long for binding, so negative or zero values are compared as they
    // are and return all rows with larger ids.
    _statement.bindLong(_argIndex, orderId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
      final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
      final int _cursorIndexOfWeek = CursorUtil.getColumnIndexOrThrow(_cursor, "week");
      final int _cursorIndexOfBackgroundColor = CursorUtil.getColumnIndexOrThrow(_cursor, "background_color");
      final int _cursorIndexOfBackgroundType = CursorUtil.getColumnIndexOrThrow(_cursor, "background_color_type");
      final int _cursorIndexOfDay = CursorUtil.getColumnIndexOrThrow(_cursor, "day");
      final int _cursorIndexOfHabitList = CursorUtil.getColumnIndexOrThrow(_cursor, "habit_list");
      final List<CalendarNote> _result = new ArrayList<CalendarNote>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CalendarNote _item;
        _item = new CalendarNote();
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
        final int _tmpDay;
        _tmpDay = _cursor.getInt(_cursorIndexOfDay);
        _item.setDay(_tmpDay);
        final String _tmpHabitList;
        _tmpHabitList = _cursor.getString(_cursorIndexOfHabitList);
        _item.setHabitList(_tmpHabitList);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor before releasing the statement frees the rows first. The pooled query
      // can then be reused by later reads.
      _cursor.close();
      _statement.release();
    }
  }
}

/*
 * Maps CalendarItem objects to and from rows of the SQLite table calendar through one
 * RoomDatabase, offering reads of every row, of a create_time range, of one id and of a text
 * search, plus a batch insert, a single-row update and a delete of all rows. The constructor
 * builds three reusable statement holders that share the database handle. Each read acquires a
 * pooled RoomSQLiteQuery, binds its arguments from index 1, copies the eight columns of each
 * cursor row into a new item, then closes the cursor and releases the query in a finally block.
 * Each write runs in its own transaction that commits only if no exception escapes.
 */
package app.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.data.model.CalendarItem;

import java.util.ArrayList;
import java.util.List;

public final class CalendarDaoImpl implements CalendarDao {
    /**
     * Database handle shared by both adapters, the delete statement and every query; each
     * transaction in this class begins and ends on it.
     */
    public final RoomDatabase __db;

    /**
     * Supplies the INSERT text and the per-item binding used by insertAll; as a shared Room
     * statement, its compiled form is reused across calls.
     */
    public final EntityInsertionAdapter<CalendarItem> __insertionAdapterOfCalendarItem;

    /**
     * Runs the UPDATE keyed on id that update relies on; its handle call returns how many rows
     * changed.
     */
    public final EntityDeletionOrUpdateAdapter<CalendarItem> __deletionAdapterOfCalendarItem;

    /**
     * Shared statement that empties the table; deleteAll must release it after use so the next
     * caller can reuse it.
     */
    public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public CalendarDaoImpl(RoomDatabase database) {
        this.__db = database;
        this.__insertionAdapterOfCalendarItem = new EntityInsertionAdapter<CalendarItem>(database) {
            @Override
            public String createQuery() {
                // nullif turns an id of 0 into NULL, so a new item with id 0 does not insert a
                // literal 0 key; any other id is inserted as given. OR ABORT makes a constraint
                // conflict throw instead of replacing or skipping the row.
                return "INSERT OR ABORT INTO `calendar` (`id`,`create_time`,`text`,`week`,`background_color`,`background_color_type`,`day`,`habit_list`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CalendarItem value) {
                // Positions follow the column list in createQuery, 1 for id through 8 for
                // habit_list; reordering either side would put values in the wrong columns.
                stmt.bindLong(1, value.getId());
                stmt.bindLong(2, value.getCreateTime());
                // Nullable strings are bound as SQL NULL when absent, because bindString rejects
                // null.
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
                // Primitive fields cannot be null, so they are bound directly as integers.
                stmt.bindLong(6, value.getBackgroundColorType());
                stmt.bindLong(7, value.getDay());
                if (value.getHabitList() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getHabitList());
                }
            }
        };
        this.__deletionAdapterOfCalendarItem = new EntityDeletionOrUpdateAdapter<CalendarItem>(database) {
            @Override
            public String createQuery() {
                // Every column, id included, is rewritten. Position 9 in the WHERE clause gets the
                // same id as position 1, so the key itself stays unchanged.
                return "UPDATE OR ABORT `calendar` SET `id` = ?,`create_time` = ?,`text` = ?,`week` = ?,`background_color` = ?,`background_color_type` = ?,`day` = ?,`habit_list` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CalendarItem value) {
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
                stmt.bindLong(6, value.getBackgroundColorType());
                stmt.bindLong(7, value.getDay());
                if (value.getHabitList() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getHabitList());
                }
                // Binds the WHERE id. An item whose id matches no row changes nothing, and handle
                // then reports 0.
                stmt.bindLong(9, value.getId());
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // No WHERE clause and no arguments, so every row is removed.
                final String _query = "delete from calendar";
                return _query;
            }
        };
    }

    @Override
    public List<CalendarItem> getAll() {
        // There is no ORDER BY, so list order is whatever SQLite returns; an empty table yields an
        // empty list, not null.
        final String _sql = "select * from calendar";
        // Zero bind arguments. The query object comes from Room's pool and goes back through
        // release in the finally block.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Room throws here if this blocking call runs inside a suspending transaction.
        __db.assertNotSuspendingTransaction();
        // Runs the query without copying the cursor and with no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column indices are looked up once by name before the loop; a missing column throws
            // here instead of reading wrong data.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
            final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
            final int _cursorIndexOfWeek = CursorUtil.getColumnIndexOrThrow(_cursor, "week");
            final int _cursorIndexOfBackgroundColor = CursorUtil.getColumnIndexOrThrow(_cursor, "background_color");
            final int _cursorIndexOfBackgroundColorType = CursorUtil.getColumnIndexOrThrow(_cursor, "background_color_type");
            final int _cursorIndexOfDay = CursorUtil.getColumnIndexOrThrow(_cursor, "day");
            final int _cursorIndexOfHabitList = CursorUtil.getColumnIndexOrThrow(_cursor, "habit_list");
            // Sized to the row count so the list does not have to grow while rows are added.
            final List<CalendarItem> _result = new ArrayList<CalendarItem>(_cursor.getCount());
            // The cursor starts before the first row, so each pass maps exactly one row and the
            // loop ends after the last.
            while (_cursor.moveToNext()) {
                final CalendarItem _item;
                _item = new CalendarItem();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item.setId(_tmpId);
                final long _tmpCreateTime;
                _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
                _item.setCreateTime(_tmpCreateTime);
                final String _tmpText;
                // getString returns null for a NULL column, which matches the null binds used by
                // the insert.
                _tmpText = _cursor.getString(_cursorIndexOfText);
                _item.setText(_tmpText);
                final String _tmpWeek;
                _tmpWeek = _cursor.getString(_cursorIndexOfWeek);
                _item.setWeek(_tmpWeek);
                final String _tmpBackgroundColor;
                _tmpBackgroundColor = _cursor.getString(_cursorIndexOfBackgroundColor);
                _item.setBackgroundColor(_tmpBackgroundColor);
                final int _tmpBackgroundColorType;
                _tmpBackgroundColorType = _cursor.getInt(_cursorIndexOfBackgroundColorType);
                _item.setBackgroundColorType(_tmpBackgroundColorType);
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
            // Closing and releasing in finally frees both the cursor and the pooled query even if
            // mapping throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<CalendarItem> getBetween(final long start, final long end) {
        // Half-open range on create_time: with start 1000 and end 2000, a row at 1000 is included
        // and one at 2000 is not, so adjacent ranges never share a row. If start is not below end,
        // the result is empty.
        final String _sql = "select * from calendar where create_time >= ? and create_time < ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        // Arguments bind in placeholder order, start at 1 and end at 2; swapping them empties the
        // result.
        _statement.bindLong(_argIndex, start);
        _argIndex = 2;
        _statement.bindLong(_argIndex, end);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
            final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
            final int _cursorIndexOfWeek = CursorUtil.getColumnIndexOrThrow(_cursor, "week");
            final int _cursorIndexOfBackgroundColor = CursorUtil.getColumnIndexOrThrow(_cursor, "background_color");
            final int _cursorIndexOfBackgroundColorType = CursorUtil.getColumnIndexOrThrow(_cursor, "background_color_type");
            final int _cursorIndexOfDay = CursorUtil.getColumnIndexOrThrow(_cursor, "day");
            final int _cursorIndexOfHabitList = CursorUtil.getColumnIndexOrThrow(_cursor, "habit_list");
            final List<CalendarItem> _result = new ArrayList<CalendarItem>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final CalendarItem _item;
                _item = new CalendarItem();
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
                final int _tmpBackgroundColorType;
                _tmpBackgroundColorType = _cursor.getInt(_cursorIndexOfBackgroundColorType);
                _item.setBackgroundColorType(_tmpBackgroundColorType);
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

    @Override
    public List<Long> insertAll(final List<CalendarItem> calendarList) {
        // Same blocking-call check as the reads, done before the transaction opens.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Returns the row id SQLite reports for each inserted item, in list order; an empty
            // list inserts nothing and returns an empty list.
            final List<Long> _result = __insertionAdapterOfCalendarItem.insertAndReturnIdsList(calendarList);
            // Reached only if every insert succeeded. If any insert throws, this line is skipped
            // and endTransaction rolls back the whole batch, so a batch is all or nothing.
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int update(final CalendarItem calendar) {
        __db.assertNotSuspendingTransaction();
        // Accumulates the changed-row count from handle: 1 when a row with the item's id exists, 0
        // otherwise.
        int _total = 0;
        __db.beginTransaction();
        try {
            _total +=__deletionAdapterOfCalendarItem.handle(calendar);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int deleteAll() {
        __db.assertNotSuspendingTransaction();
        // Acquires the shared statement before the transaction opens; the matching release comes
        // after endTransaction in the finally block.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            // Returns the number of rows deleted; an already empty table gives 0.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            // Releasing last hands the statement back for reuse only after the transaction has
            // closed.
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    /**
     * Returns null, not an exception, when no row has the given id.
     */
    @Override
    public CalendarItem getById(final int id) {
        final String _sql = "select * from calendar where id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The int id is widened to long for binding.
        _statement.bindLong(_argIndex, id);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
            final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
            final int _cursorIndexOfWeek = CursorUtil.getColumnIndexOrThrow(_cursor, "week");
            final int _cursorIndexOfBackgroundColor = CursorUtil.getColumnIndexOrThrow(_cursor, "background_color");
            final int _cursorIndexOfBackgroundColorType = CursorUtil.getColumnIndexOrThrow(_cursor, "background_color_type");
            final int _cursorIndexOfDay = CursorUtil.getColumnIndexOrThrow(_cursor, "day");
            final int _cursorIndexOfHabitList = CursorUtil.getColumnIndexOrThrow(_cursor, "habit_list");
            final CalendarItem _result;
            // moveToFirst is false for an empty result, which selects the null branch; only the
            // first row is mapped and any others are ignored.
            if (_cursor.moveToFirst()) {
                _result = new CalendarItem();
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
                final int _tmpBackgroundColorType;
                _tmpBackgroundColorType = _cursor.getInt(_cursorIndexOfBackgroundColorType);
                _result.setBackgroundColorType(_tmpBackgroundColorType);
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

    @Override
    public List<CalendarItem> searchByKeyword(final String keyword) {
        // Substring match on text: keyword "gym" matches "go to gym daily". Any % or _ in the
        // keyword act as LIKE wildcards, SQLite's LIKE ignores ASCII case by default, and rows
        // whose text is NULL never match.
        final String _sql = "select * from calendar where text like '%' || ? || '%'";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null keyword is bound as NULL, which makes the concatenated pattern NULL, so no row
        // matches and the list is empty.
        if (keyword == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, keyword);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
            final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
            final int _cursorIndexOfWeek = CursorUtil.getColumnIndexOrThrow(_cursor, "week");
            final int _cursorIndexOfBackgroundColor = CursorUtil.getColumnIndexOrThrow(_cursor, "background_color");
            final int _cursorIndexOfBackgroundColorType = CursorUtil.getColumnIndexOrThrow(_cursor, "background_color_type");
            final int _cursorIndexOfDay = CursorUtil.getColumnIndexOrThrow(_cursor, "day");
            final int _cursorIndexOfHabitList = CursorUtil.getColumnIndexOrThrow(_cursor, "habit_list");
            final List<CalendarItem> _result = new ArrayList<CalendarItem>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final CalendarItem _item;
                _item = new CalendarItem();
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
                final int _tmpBackgroundColorType;
                _tmpBackgroundColorType = _cursor.getInt(_cursorIndexOfBackgroundColorType);
                _item.setBackgroundColorType(_tmpBackgroundColorType);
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
}
